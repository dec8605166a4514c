/*
 * Checks SyncInfoActivity: its button opens the system sync settings, and its options menu leads
 * to AuthenticatorPreferences and the shared About screen.
 */
package org.tornerex.program.android.sync.steam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.tornerex.android.WSAboutScreen;
import org.tornerex.program.android.sync.steam.authenticator.AuthenticatorPreferences;

@RunWith(RobolectricTestRunner.class)
public class SyncInfoActivityTest {

  SyncInfoActivity activity = Robolectric.buildActivity(SyncInfoActivity.class).setup().get();

  @Test
  public void openAccountsButtonOpensTheSyncSettings() {
    Button button = (Button) activity.findViewById(R.id.button_open_accounts);
    assertEquals("Open accounts and sync", button.getText().toString());
    button.performClick();
    // Robolectric records the started intent instead of launching it, so its action is read from
    // the record.
    assertEquals("android.settings.SYNC_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void menuOpensTheSettingsAndAboutScreens() {
    Menu menu = new RoboMenu(activity);
    // The options menu is filled by calling onCreateOptionsMenu directly on a RoboMenu.
    activity.onCreateOptionsMenu(menu);
    assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
    assertEquals("About", menu.findItem(R.id.menu_about).getTitle().toString());

    shadowOf(activity).clickMenuItem(R.id.menu_settings);
    assertEquals(AuthenticatorPreferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    shadowOf(activity).clickMenuItem(R.id.menu_about);
    Intent about = shadowOf(activity).getNextStartedActivity();
    // The About screen is built from the recorded intent, and the first view of its content must
    // show the about_message string.
    WSAboutScreen screen = Robolectric.buildActivity(WSAboutScreen.class, about).setup().get();
    TextView message = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(screen.getString(R.string.about_message), message.getText().toString());
  }

}
