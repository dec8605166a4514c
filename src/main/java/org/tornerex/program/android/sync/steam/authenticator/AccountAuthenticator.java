/*
 * Connects the app to Android's account framework. Each callback either answers at once in a
 * Bundle or returns a Bundle whose KEY_INTENT starts AuthenticatorActivity, with an "action" extra
 * naming the operation. Credential checks and token values come from SteamAuthenticator's static
 * state, so this class and the activity see the same custom URL.
 */
package org.tornerex.program.android.sync.steam.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.tornerex.program.android.sync.steam.GlobalConstants;
import org.tornerex.program.android.sync.steam.R;

class AccountAuthenticator extends AbstractAccountAuthenticator {
  
  /**
   * Used to build intents, to get the AccountManager and to read string resources.
   */
  Context context;
  
  public AccountAuthenticator(Context context){
    super(context);
    this.context = context;
  }

  @Override
  public Bundle addAccount(AccountAuthenticatorResponse response,
      String accountType, String authTokenType, String[] requiredFeatures,
      Bundle options) {
    Intent intent = new Intent(context, AuthenticatorActivity.class);
    // The activity uses this response to report its result back to the waiting caller.
    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    // AuthenticatorActivity.onCreate reads this extra to pick its layout; "addAccount" shows the
    // setup screen.
    intent.putExtra("action", "addAccount");
    
    Bundle bundle = new Bundle();
    bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    return bundle;
  }

  @Override
  public Bundle confirmCredentials(AccountAuthenticatorResponse response,
      Account account, Bundle options) {
    
    Bundle bundle;
    // When the caller supplies KEY_PASSWORD, the answer comes back directly as KEY_BOOLEAN_RESULT.
    // It is decided by an HTTP check of the stored custom URL, and the password value in options
    // is not read.
    if (options != null && options.containsKey(AccountManager.KEY_PASSWORD)){
      final boolean result = SteamAuthenticator.confirmCredentials();
      bundle = new Bundle();
      bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, result);
      
    }
    else {
      // Otherwise the activity runs the same check and finishes without showing a layout.
      Intent intent = new Intent(context, AuthenticatorActivity.class);
      intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
      intent.putExtra("action", "confirmCredentials");
      intent.putExtra("username", account.name);
      
      bundle = new Bundle();
      bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    }
    
    return bundle;
  }

  @Override
  public Bundle editProperties(AccountAuthenticatorResponse response,
      String accountType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Bundle getAuthToken(AccountAuthenticatorResponse response,
      Account account, String authTokenType, Bundle loginOptions) {
    
    // Only the app's own token type is served; any other type gets an error-message bundle instead
    // of an intent.
    if (!authTokenType.equals(GlobalConstants.AUTHTOKEN_TYPE)) {
      Bundle bundle = new Bundle();
      bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "Invalid authTokenType");
      return bundle;
    }
    
    final AccountManager am = AccountManager.get(context);
    final String password = am.getPassword(account);
    // A stored password plus an HTTP 200 from the user URL returns the token directly, and the
    // custom URL serves as both token and password.
    if (password != null) {
      final boolean verifiedPassword = SteamAuthenticator.confirmCredentials();
      if (verifiedPassword) {
        return SteamAuthenticator.getAccountBundle(am);
      }
    }
    
    // the password was missing or incorrect, so show login UI
    final Intent intent = new Intent(context, AuthenticatorActivity.class);
    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    intent.putExtra("action", "getAuthToken");
    intent.putExtra("username", account.name);
    
    Bundle bundle = new Bundle();
    bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    return bundle;
  }

  @Override
  public String getAuthTokenLabel(String authTokenType) {
    if (authTokenType.equals(GlobalConstants.AUTHTOKEN_TYPE)) {
      return context.getString(R.string.sync_name);
    }
    else {
      // Unknown token types have no label.
      return null;
    }
  }

  @Override
  public Bundle hasFeatures(AccountAuthenticatorResponse response,
      Account account, String[] features) {
    final Bundle result = new Bundle();
    // Reports false for every feature list, including an empty one.
    result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
    return result;
  }

  @Override
  public Bundle updateCredentials(AccountAuthenticatorResponse response,
      Account account, String authTokenType, Bundle loginOptions) {
    
    // For this action the activity shows the update_credentials layout and, on submit, stores the
    // URL through SteamAuthenticator.updateAccount.
    final Intent intent = new Intent(context, AuthenticatorActivity.class);
    intent.putExtra("action", "updateCredentials");
    intent.putExtra("username", account.name);
    
    Bundle bundle = new Bundle();
    bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    return bundle;
  }

}
