package org.tornerex.program.android.sync.steam.authenticator;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.tornerex.android.Settings;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;
import org.tornerex.program.android.sync.steam.R;

/**
 * Handles the addAccount, confirmCredentials, updateCredentials and getAuthToken actions sent by
 * AccountAuthenticator.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity implements WSViewClickableInterface {
	
	boolean addAccount = false;
	
	public int ACTIVITY_CALL_BROWSER = 2;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Settings.setApplication(getBaseContext());
		
		addAccount = false;
		String action = getIntent().getStringExtra("action");
		// The "action" extra is required here; a missing one throws at equals.
		if (action.equals("addAccount")) {
			// run the account setup, not verification
			addAccount = true;
			
			setContentView(R.layout.add_account);
			
			// add the click handlers
	    WSViewClickableListener listener = new WSViewClickableListener(this);
	    
	    findViewById(R.id.button_add_account).setOnClickListener(listener);
	    findViewById(R.id.button_visit_steam_website).setOnClickListener(listener);
	    
		}
		else if (action.equals("confirmCredentials")) {
			// No layout is shown: the result is handed to the caller and the activity finishes.
			final boolean result = SteamAuthenticator.confirmCredentials();
			
			Bundle bundle = new Bundle();
			bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, result);
			setAccountAuthenticatorResult(bundle);
			if (result) {
				setResult(RESULT_OK);
			}
			else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
		else if (action.equals("updateCredentials") || action.equals("getAuthToken")) {
      
			setContentView(R.layout.update_credentials);
      
      // add the click handlers
      WSViewClickableListener listener = new WSViewClickableListener(this);
      
      findViewById(R.id.button_update_credentials).setOnClickListener(listener);
      
		}
		
		
	}
	
	public void createAccount(){
		AccountManager am = AccountManager.get(this);
		
		
		
		int sdkVersion = Build.VERSION.SDK_INT;
		// API level 7 and below use the alarm-based periodic sync; 8 and up use the
		// ContentResolver variant.
		if (sdkVersion <= Build.VERSION_CODES.ECLAIR_MR1){ // older API levels
			AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
			SteamAuthenticator.createAccount(am, alarmManager, this.getBaseContext()); // run every hour
		}
		else if (sdkVersion >= Build.VERSION_CODES.FROYO){
			SteamAuthenticator.createAccount(am, this.getContentResolver());
		}
		
		
		
		Intent intent = SteamAuthenticator.getAccountIntent(am);
		// Handing the extras to the authenticator result is what completes the AccountManager
		// request that opened this activity.
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		finish();
		
		
	}
	
	@Override
	public boolean onClick(View view) {
		boolean status = false;
		int viewID = view.getId();
		
		if (viewID == R.id.button_add_account|| viewID == R.id.button_update_credentials) {
			
		  // get the custom URL, if it exists
		  try {
  		  // The update_credentials layout has no custom URL field, so this lookup fails there and
  		  // the catch below skips it.
  		  EditText customUrlEdittext = (EditText)findViewById(R.id.tf_custom_url);
  		  String customUrl = customUrlEdittext.getText().toString();
  		  
  		  SteamAuthenticator.setCustomUrl(customUrl);
		  }
		  catch (Throwable t) {
		    // ignore an error like "this field doesn't exist" for the update_credentials layout
		  }
		  
		  setContentView(R.layout.verifying);
		  
		  // verify the credentials
		  SteamAuthenticator.confirmCredentials(); // the result isn't needed here
		  
		  // addAccount is set only in onCreate for the "addAccount" action, so every other layout
		  // takes the update path.
		  if (addAccount) {
  		  // run the account setup, not verification
  		  createAccount();
		  }
		  else {
		    updateAccount();
		  }
		  
			// createAccount and updateAccount already call finish; the second call has no further
			// effect.
			finish();

			status = true;
		}
		else if (viewID == R.id.button_visit_steam_website) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://steamcommunity.com/"));
			startActivity(browserIntent);
			
			status = true;
		}
		
		
		return status;
	}
	
	public void updateAccount(){
	  AccountManager am = AccountManager.get(this);
	  
	  SteamAuthenticator.updateAccount(am);
	  
    Intent intent = SteamAuthenticator.getAccountIntent(am);
    setAccountAuthenticatorResult(intent.getExtras());
    setResult(RESULT_OK, intent);
    finish();
    
	}
	
}
