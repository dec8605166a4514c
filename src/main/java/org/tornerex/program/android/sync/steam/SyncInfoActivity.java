/*
 * Screen with one button that opens the system sync settings, plus an options menu that leads to
 * the preferences screen or the shared About screen. The button's listener is given this activity
 * as its WSViewClickableInterface, and onClick reports whether it handled the clicked view.
 */
package org.tornerex.program.android.sync.steam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import org.tornerex.android.WSAboutScreen;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;
import org.tornerex.program.android.sync.steam.authenticator.AuthenticatorPreferences;

public class SyncInfoActivity extends Activity implements WSViewClickableInterface {

  @Override
  public boolean onClick(View view) {

    boolean clicked = false;

    int viewID = view.getId();
    // Only the accounts button is handled; any other view leaves clicked false.
    if (viewID == R.id.button_open_accounts) {
      // click on the accounts button, so open up accounts

      Intent accounts = new Intent(Settings.ACTION_SYNC_SETTINGS);
      startActivity(accounts);

      clicked = true;
    }

    return clicked;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sync_info_activity);

    // get the main button
    Button button = (Button) findViewById(R.id.button_open_accounts);
    // The listener is built with this activity, which implements WSViewClickableInterface, as its
    // argument.
    button.setOnClickListener(new WSViewClickableListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.sync_info_activity, menu);
    // Returning true makes the inflated menu show.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Handle item selection
    switch (item.getItemId()) {
      case R.id.menu_settings:
        showSettings();
        return true;
      case R.id.menu_about:
        showAbout();
        return true;
      // Returning false for unknown items leaves them to the platform's default menu handling.
      default:
        return false;
    }
  }

  /**
   * Open the setting screen
   */
  public void showSettings() {

    // Uses the base context to start the preferences screen explicitly by class.
    Intent settings = new Intent(getBaseContext(), AuthenticatorPreferences.class);
    startActivity(settings);

  }

  /**
   * Open the shared About screen
   */
  public void showAbout() {
    Intent about = new Intent(getBaseContext(), WSAboutScreen.class);
    startActivity(about);

  }

}
