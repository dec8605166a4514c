/*
 * Tests the AuthenticatorPreferences screen. Its link preferences open the browser, and choosing a
 * PeriodicSync interval stores it and reschedules the account's contacts sync. The choice is
 * refused when no account exists.
 */
package org.tornerex.program.android.sync.steam.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tornerex.program.android.sync.steam.GlobalConstants;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorPreferencesTest {

  AuthenticatorPreferences activity = Robolectric.buildActivity(AuthenticatorPreferences.class).setup().get();

  /**
   * It lists sync periods in seconds, and its first entry is 900.
   */
  ListPreference periodicSync = (ListPreference) activity.findPreference("PeriodicSync");

  Account account = new Account(GlobalConstants.ACCOUNT_NAME, GlobalConstants.ACCOUNT_TYPE);

  /** Chooses an interval in the PeriodicSync list, as a person would. */
  void choose(int index) {
    // Clicking list position 0 opens the PeriodicSync dialog, so that preference is the first on
    // the screen.
    activity.getListView().performItemClick(null, 0, 0);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(dialog).clickOnItem(index);
    // the list posts its dismissal to the dialog's window, which Robolectric does not run
    dialog.dismiss();
    // Idling the main looper runs main-thread work that is still queued, so change handling is
    // finished before the assertions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void linksOpenTheBrowser() {
    // The screen holds three preferences: the interval list and the two links.
    assertEquals(3, activity.getPreferenceScreen().getPreferenceCount());
    // The click listeners are called directly, and Robolectric records the started intent instead
    // of opening a browser.
    activity.findPreference("DonateUrl").getOnPreferenceClickListener().onPreferenceClick(activity.findPreference("DonateUrl"));
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    activity.findPreference("WebsiteUrl").getOnPreferenceClickListener().onPreferenceClick(activity.findPreference("WebsiteUrl"));
    assertEquals("http://www.developer.example/android", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void choosingAnIntervalReschedulesTheAccountsSync() {
    AccountManager.get(activity).addAccountExplicitly(account, "alice", null);
    choose(0);

    assertEquals("900", periodicSync.getValue());
    assertEquals("900", PreferenceManager.getDefaultSharedPreferences(activity).getString("PeriodicSync", null));
    // Exactly one periodic sync is left, so the new period replaced the earlier one instead of
    // being added beside it.
    assertEquals(1, ContentResolver.getPeriodicSyncs(account, "com.android.contacts").size());
    assertEquals(900, ContentResolver.getPeriodicSyncs(account, "com.android.contacts").get(0).period);

    // The non-numeric value "often" leaves the sync at a 3600-second period.
    periodicSync.getOnPreferenceChangeListener().onPreferenceChange(periodicSync, "often");
    assertEquals(3600, ContentResolver.getPeriodicSyncs(account, "com.android.contacts").get(0).period);
  }

  @Test
  public void withoutAnAccountTheChoiceIsRefused() {
    choose(0);

    // With no account the change is refused: the list keeps 3600 and no sync is scheduled.
    assertEquals("3600", periodicSync.getValue());
    assertTrue(ContentResolver.getPeriodicSyncs(account, "com.android.contacts").isEmpty());
  }

}
