/*
 * Static helper built around one shared SteamAuthProtocol, whose custom URL serves as credential,
 * auth token and password. Credentials are checked by connecting to the user URL derived from it,
 * and only HTTP 200 is accepted. Account creation uses a fixed name and type, turns on automatic
 * contacts sync, requests an initial sync, and schedules the default periodic interval through one
 * of two SyncIntervalWrapper overloads. Create and update store whatever URL the client holds at
 * that moment, so setCustomUrl or loadFromSettings must have supplied it first.
 */
package org.tornerex.program.android.sync.steam.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.net.HttpURLConnection;
import java.net.URL;

import org.tornerex.program.android.sync.steam.GlobalConstants;
import org.tornerex.program.android.sync.steam.security.SteamAuthProtocol;
import org.tornerex.program.android.sync.steam.sync.SyncIntervalWrapper;

public class SteamAuthenticator {
  
  /**
   * Shared by every static method here and by both activities, so a URL set in one place is seen
   * everywhere in the process.
   */
  public static final SteamAuthProtocol authClient = new SteamAuthProtocol();
  
  public static boolean confirmCredentials(){
    
    boolean status = false;
    HttpURLConnection urlConnection = null;
    
    try {
      // Check the custom URL has been loaded in already
      if (!credentialsKnown()) {
        // Without a URL no request is made.
        return false;
      }
      
      URL url = new URL(getUserUrl());
      
      urlConnection = (HttpURLConnection)url.openConnection();
      urlConnection.connect();
      
      int response = urlConnection.getResponseCode();
      // Only an exact 200 counts; a 404 or 500, for example, gives false.
      status = (response == HttpURLConnection.HTTP_OK);
      
    }
    catch (Throwable t) { }
    finally {
      // On the early return the connection is still null, so nothing is disconnected.
      if (urlConnection != null) urlConnection.disconnect();
    }
    
    return status;
  }
  
  public static Account createAccount(AccountManager am){
    
    final Account account = new Account(GlobalConstants.ACCOUNT_NAME, GlobalConstants.ACCOUNT_TYPE);
    
    // The custom URL is stored as the account password and again as the auth token.
    am.addAccountExplicitly(account, authClient.getCustomUrl(), null);
    am.setAuthToken(account, GlobalConstants.AUTHTOKEN_TYPE, authClient.getCustomUrl());
    
    // Turn on automatic sync for the account, using the identifier set in sync adapter
    ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
    
    // Kick off an initial sync
    Bundle bundle = new Bundle();
    // Extras are empty, so this is a plain sync request.
    ContentResolver.requestSync(account, ContactsContract.AUTHORITY, bundle);
    
    return account;
  }
  
  
  public static void createAccount(AccountManager am, AlarmManager alarmManager, Context context){
    createAccount(am);
    
    SyncIntervalWrapper.addPeriodicSync(context, GlobalConstants.DEFAULT_SYNC_INTERVAL);
    
  }
  
  public static void createAccount(AccountManager am, ContentResolver contentResolver){
    
    Account account = createAccount(am);
    
    // Passes null extras to the periodic schedule with the default interval.
    SyncIntervalWrapper.addPeriodicSync(contentResolver, account, ContactsContract.AUTHORITY, null, GlobalConstants.DEFAULT_SYNC_INTERVAL);
    
  }
  
  /**
   * Check if the credentials have been loaded
   * 
   * @return true if a custom URL is known
   */
  public static boolean credentialsKnown(){
    String customUrl = authClient.getCustomUrl();
    
    // Settings are reloaded only when the held URL is null or empty, so a value set through
    // setCustomUrl is never overwritten here.
    if (customUrl == null || customUrl.equals("")){
      authClient.loadFromSettings();
      
      customUrl = authClient.getCustomUrl();
      if (customUrl == null || customUrl.equals("")){
        return false;
      }
    }
    
    return true;
  }
  
  public static Bundle getAccountBundle(AccountManager am){
    Bundle bundle = new Bundle();
    bundle.putString(AccountManager.KEY_ACCOUNT_NAME, GlobalConstants.ACCOUNT_NAME);
    bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, GlobalConstants.ACCOUNT_TYPE);
    // The same URL goes out as both the token and the password.
    bundle.putString(AccountManager.KEY_AUTHTOKEN, authClient.getCustomUrl());
    bundle.putString(AccountManager.KEY_PASSWORD, authClient.getCustomUrl());
    
    return bundle;
  }
  
  /**
   * Intent form of the same data; the activity passes its extras on as the authenticator result.
   */
  public static Intent getAccountIntent(AccountManager am){
    Intent intent = new Intent();
    intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, GlobalConstants.ACCOUNT_NAME);
    intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, GlobalConstants.ACCOUNT_TYPE);
    intent.putExtra(AccountManager.KEY_AUTHTOKEN, authClient.getCustomUrl());
    intent.putExtra(AccountManager.KEY_PASSWORD, authClient.getCustomUrl());
    
    return intent;
  }
  
  public static void setCustomUrl(String customUrl){
    authClient.setCustomUrl(customUrl);
  }
  
  public static String getUserUrl() {
    return authClient.getUserUrl();
  }
  
  public static String getUserUrl(long userID) {
    return authClient.getUserUrl(userID);
  }
  
  public static void updateAccount(AccountManager am){
    
    // Built from the same constants as at creation, so it names the same account without a lookup.
    final Account account = new Account(GlobalConstants.ACCOUNT_NAME, GlobalConstants.ACCOUNT_TYPE);
    
    am.setAuthToken(account, GlobalConstants.AUTHTOKEN_TYPE, authClient.getCustomUrl());
    am.setPassword(account, authClient.getCustomUrl());
  }
  
}
