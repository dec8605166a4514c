/*
 * Schedules repeated contact syncs in two ways. One is a reflective call to the platform's
 * periodic sync scheduler. The other is a repeating alarm that broadcasts back to this receiver,
 * which then requests a contacts sync for the first account of the app's type.
 */
package org.tornerex.program.android.sync.steam.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.lang.reflect.Method;

import org.tornerex.program.android.sync.steam.GlobalConstants;

public class SyncIntervalWrapper extends BroadcastReceiver {
  
  @SuppressWarnings("rawtypes")
public static void addPeriodicSync(ContentResolver contentResolver,Account account,String authority,Bundle extras, long pollFrequency) {
    
    // Replaced with an empty Bundle so the reflected call is always handed a Bundle, never null.
    if (extras == null) {
    	extras = new Bundle(); 
    }
    
    try {
      Class[] signature = new Class[] { Account.class,
      	        String.class, Bundle.class, long.class };
      
      // Looked up by reflection so this still runs where the method is absent; then
      // NoSuchMethodException makes the call a no-op, and any failure inside invoke is swallowed.
      Method addPeriodicSync = ContentResolver.class.getMethod("addPeriodicSync", signature);

      Object[] paramList = new Object[] {
        	        account, authority, extras, pollFrequency };
      
      try {
    	  addPeriodicSync.invoke(contentResolver, paramList);
      } catch(Throwable t) {
    	  
      }
      
    } catch (NoSuchMethodException nsme) {
    	// Method doesn't exist
    }
	    
	    
  }
  
  public static void addPeriodicSync(Context context,long pollFrequency) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, SyncIntervalWrapper.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 268435456, intent, 0);
    // The first alarm fires 5 seconds from now; pollFrequency is in seconds, so 3600 becomes a
    // 3,600,000 ms repeat interval.
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000L,
        pollFrequency * 1000, pendingIntent);
  }
  
  @Override
  public void onReceive(Context context,Intent intent) {
    Account[] accounts = AccountManager.get(context).getAccountsByType(GlobalConstants.ACCOUNT_TYPE);
    if (accounts == null || accounts.length < 1) {
      return;
    }
    
    // Only the first account found is synced; with no accounts the broadcast does nothing.
    Account account = accounts[0];
    
    ContentResolver.requestSync(account, ContactsContract.AUTHORITY, new Bundle());
  }
  
  
}
