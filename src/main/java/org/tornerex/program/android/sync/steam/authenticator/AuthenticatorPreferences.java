/*
 * Settings screen built from R.xml.settings. Two link preferences open web pages in the browser,
 * and changing PeriodicSync reschedules periodic sync. The WS listener wrappers route clicks and
 * changes back to onClick and onChange here, which dispatch on the preference key. How the
 * interval is scheduled depends on the API level: the context-only SyncIntervalWrapper overload up
 * to ECLAIR_MR1, and the ContentResolver/account overload from FROYO on.
 */
package org.tornerex.program.android.sync.steam.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.ContactsContract;

import org.tornerex.android.event.WSPreferenceChangableInterface;
import org.tornerex.android.event.WSPreferenceClickableInterface;
import org.tornerex.android.event.listener.WSPreferenceChangableListener;
import org.tornerex.android.event.listener.WSPreferenceClickableListener;
import org.tornerex.program.android.sync.steam.GlobalConstants;
import org.tornerex.program.android.sync.steam.R;
import org.tornerex.program.android.sync.steam.sync.SyncIntervalWrapper;

public class AuthenticatorPreferences extends PreferenceActivity 
implements WSPreferenceClickableInterface, WSPreferenceChangableInterface {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be loaded before findPreference, which looks keys up in it.
		addPreferencesFromResource(R.xml.settings);

		// load up all the clickable preferences
		WSPreferenceClickableListener clickListener = new WSPreferenceClickableListener(this);

		// These keys must match the keys in R.xml.settings.
		Preference prefDonateUrl = findPreference("DonateUrl");
		prefDonateUrl.setOnPreferenceClickListener(clickListener);

		Preference prefWebsiteUrl = findPreference("WebsiteUrl");
		prefWebsiteUrl.setOnPreferenceClickListener(clickListener);
		
		
		// load up all the changeable preferences
		WSPreferenceChangableListener changeListener = new WSPreferenceChangableListener(this);
		
		Preference prefPeriodicSync = findPreference("PeriodicSync");
		prefPeriodicSync.setOnPreferenceChangeListener(changeListener);
		
	}

	
	
	@Override
	public boolean onChange(Preference preference, Object newValue) {
		boolean status = false;
		String key = preference.getKey();
		
		
		
		if (key.equals("PeriodicSync")){
		  // This default survives any parse failure. For example, "abc" makes parseInt throw, the
		  // catch swallows it, and the default interval is used.
		  int intervalSecs = (int)GlobalConstants.DEFAULT_SYNC_INTERVAL;
		  
      try {
        // A Number is truncated by intValue, so 3600.7 becomes 3600; the string "60" goes through
        // parseInt and becomes 60.
        if (newValue instanceof Number){ // preferences may be saved as strings, so also handle the String case below
          intervalSecs = ((Number)newValue).intValue();
        }
        else if (newValue instanceof String) {
          intervalSecs = Integer.parseInt((String)newValue);
        }
        else {
          // Any other type is parsed from its toString form.
          intervalSecs = Integer.parseInt(newValue.toString());
        }
      }
      catch (Throwable t) {
        // Do nothing
      }
      
      
      Context context = this.getBaseContext();
      int sdkVersion = Build.VERSION.SDK_INT;
      // ECLAIR_MR1 is API 7 and FROYO is API 8, so every API level takes one of the two branches.
      if (sdkVersion <= Build.VERSION_CODES.ECLAIR_MR1){ // older API levels
        SyncIntervalWrapper.addPeriodicSync(context, intervalSecs);
      }
      else if (sdkVersion >= Build.VERSION_CODES.FROYO){
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(GlobalConstants.ACCOUNT_TYPE);
        
        // With no account there is nothing to schedule, and the change is reported as not handled.
        if (accounts == null || accounts.length < 1){
          return false;
        }
        
        // Only the first account of this type is rescheduled.
        Account account = accounts[0]; // there should only be one
        
        ContentResolver contentResolver = context.getContentResolver();
        // Reschedules the contacts authority with null extras and the parsed interval in seconds.
        SyncIntervalWrapper.addPeriodicSync(contentResolver, account, ContactsContract.AUTHORITY, null, intervalSecs);
      }
      
      
      
			status = true;
		}
		
		
		return status;
	}

	@Override
	public boolean onClick(Preference preference) {
		boolean status = false;
		String key = preference.getKey();

		// Keys not matched here return false.
		if (key.equals("DonateUrl")) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example/android/donate_steamsync.html"));
			startActivity(browserIntent);

			status = true;
		}
		else if (key.equals("WebsiteUrl")) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.developer.example/android"));
			startActivity(browserIntent);

			status = true;
		}

		return status;
	}


}
