/*
 * Drives AccountAuthenticator and its AuthenticatorActivity against a SteamCommunityServer that
 * serves the test profiles. The tests cover adding an account, updating and confirming
 * credentials, issuing auth tokens, opening the website and trimming custom URLs. The server runs
 * once for the whole class, and its URL is published through the steam.community.url system
 * property. Each test takes the authenticator from a freshly created AccountAuthenticatorService.
 * When a flow needs the user, the authenticator answers with an intent, and the open helper turns
 * that intent into a running activity.
 */
package org.tornerex.program.android.sync.steam.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.EditText;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.tornerex.program.android.sync.steam.GlobalConstants;
import org.tornerex.program.android.sync.steam.R;
import org.tornerex.program.android.sync.steam.security.SteamAuthProtocol;

import stubs.SteamCommunityServer;

@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {

  static SteamCommunityServer server;

  /**
   * It is built from the app's own name and type constants, so it matches the account the
   * authenticator adds.
   */
  Account account = new Account(GlobalConstants.ACCOUNT_NAME, GlobalConstants.ACCOUNT_TYPE);

  AccountAuthenticator authenticator;

  AccountManager accountManager;

  @BeforeClass
  public static void startServer() throws Exception {
    // The server serves the profile files of this folder, and getUrl gives the address that the
    // code under test reads from the property set next.
    server = new SteamCommunityServer(0, new File("stubs/data/steamcommunity"));
    System.setProperty("steam.community.url", server.getUrl());
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    // Clearing the property stops later test classes from reaching a server that is no longer
    // running.
    System.clearProperty("steam.community.url");
  }

  @Before
  public void setUp() {
    // setupService runs onCreate, which points Settings at the service and creates the
    // authenticator. onBind must then return that authenticator's binder.
    AccountAuthenticatorService service = Robolectric.setupService(AccountAuthenticatorService.class);
    assertNotNull(service.onBind(new Intent("android.accounts.AccountAuthenticator")));
    // The package-private field gives direct access to the authenticator the service created.
    authenticator = service.authenticator;
    accountManager = AccountManager.get(service);
  }

  AuthenticatorActivity open(Bundle answer) {
    // The answer carries the activity to show under KEY_INTENT, and building the activity from
    // that intent keeps its extras.
    Intent intent = answer.getParcelable(AccountManager.KEY_INTENT);
    return Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
  }

  @Test
  public void addAccountStoresTheCustomUrlAndStartsTheSync() {
    // addAccount does not add anything itself; it answers with the login activity's intent.
    AuthenticatorActivity activity = open(authenticator.addAccount(null, GlobalConstants.ACCOUNT_TYPE, null, null, null));
    ((EditText) activity.findViewById(R.id.tf_custom_url)).setText("http://steamcommunity.com/id/alice/");
    activity.findViewById(R.id.button_add_account).performClick();

    // The expected state is one account, with password and auth token both alice, automatic
    // contacts sync on, a periodic sync every 3600 seconds and one immediate sync request.
    assertEquals(1, accountManager.getAccountsByType(GlobalConstants.ACCOUNT_TYPE).length);
    assertEquals("alice", accountManager.getPassword(account));
    assertEquals("alice", accountManager.peekAuthToken(account, GlobalConstants.AUTHTOKEN_TYPE));
    assertTrue(ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY));
    assertEquals(3600, ContentResolver.getPeriodicSyncs(account, ContactsContract.AUTHORITY).get(0).period);
    assertEquals(1, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests);
    // The activity finishes with RESULT_OK and returns the account name "Steam Account".
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals("Steam Account", shadowOf(activity).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void visitWebsiteOpensTheBrowser() {
    AuthenticatorActivity activity = open(authenticator.addAccount(null, GlobalConstants.ACCOUNT_TYPE, null, null, null));
    activity.findViewById(R.id.button_visit_steam_website).performClick();

    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    // The button opens the site's https root in a browser.
    assertEquals("https://steamcommunity.com/", browser.getDataString());
  }

  @Test
  public void updateCredentialsStoresTheNewTokenAndPassword() {
    // The account already exists with the password "old", and setCustomUrl supplies the name the
    // activity confirms.
    accountManager.addAccountExplicitly(account, "old", null);
    SteamAuthenticator.setCustomUrl("/id/alice");
    AuthenticatorActivity activity = open(authenticator.updateCredentials(null, account, GlobalConstants.AUTHTOKEN_TYPE, null));
    // Confirming replaces "old" with the name, which becomes both password and token.
    activity.findViewById(R.id.button_update_credentials).performClick();

    assertEquals("alice", accountManager.getPassword(account));
    assertEquals("alice", accountManager.peekAuthToken(account, GlobalConstants.AUTHTOKEN_TYPE));
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  @Test
  public void confirmCredentialsAsksTheServerOrOpensTheActivity() {
    // With a password in the options, the server is asked directly. The password stays alice while
    // the custom URL changes: alice gives true and nobody gives false.
    Bundle options = new Bundle();
    options.putString(AccountManager.KEY_PASSWORD, "alice");
    SteamAuthenticator.setCustomUrl("alice");
    assertTrue(authenticator.confirmCredentials(null, account, options).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
    SteamAuthenticator.setCustomUrl("nobody");
    assertFalse(authenticator.confirmCredentials(null, account, options).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));

    // Without options, the answer is the activity instead, which ends at once with
    // RESULT_CANCELED.
    AuthenticatorActivity confirm = open(authenticator.confirmCredentials(null, account, null));
    assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    assertTrue(confirm.isFinishing());
  }

  @Test
  public void getAuthTokenAnswersOnlyAVerifiedPasswordWithTheAccount() {
    // An unknown token type gets an error message in the result bundle.
    assertNotNull(authenticator.getAuthToken(null, account, "other", null).getString(AccountManager.KEY_ERROR_MESSAGE));

    // With the account stored and alice found on the server, the token alice is returned directly.
    accountManager.addAccountExplicitly(account, "alice", null);
    SteamAuthenticator.setCustomUrl("alice");
    assertEquals("alice", authenticator.getAuthToken(null, account, GlobalConstants.AUTHTOKEN_TYPE, null)
        .getString(AccountManager.KEY_AUTHTOKEN));

    // Once the custom URL no longer resolves, the answer is the login activity in its
    // update-credentials form.
    SteamAuthenticator.setCustomUrl("nobody");
    AuthenticatorActivity login = open(authenticator.getAuthToken(null, account, GlobalConstants.AUTHTOKEN_TYPE, null));
    assertNotNull(login.findViewById(R.id.button_update_credentials));

    // Only the app's token type has a label, and no features are reported for the account.
    assertEquals("Steam friends", authenticator.getAuthTokenLabel(GlobalConstants.AUTHTOKEN_TYPE));
    assertNull(authenticator.getAuthTokenLabel("other"));
    assertFalse(authenticator.hasFeatures(null, account, new String[] { "any" }).getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
  }

  /**
   * Every form shown here reduces to the bare name: a plain name, an /id/ prefix, a full URL with
   * or without a trailing slash, and backslash separators.
   */
  @Test
  public void trimCustomUrlKeepsOnlyTheName() {
    SteamAuthProtocol protocol = new SteamAuthProtocol();
    assertEquals("alice", protocol.trimCustomUrl("alice"));
    assertEquals("alice", protocol.trimCustomUrl("/id/alice"));
    assertEquals("alice", protocol.trimCustomUrl("http://steamcommunity.com/id/alice"));
    assertEquals("alice", protocol.trimCustomUrl("http://steamcommunity.com/id/alice/"));
    assertEquals("alice", protocol.trimCustomUrl("id\\alice"));
  }

  @Test
  public void credentialsKnownRefusesAnEmptyCustomUrl() {
    // An empty custom URL counts as having no credentials.
    SteamAuthenticator.setCustomUrl("");
    assertFalse(SteamAuthenticator.credentialsKnown());
  }

}
