/*
 * Checks that SyncIntervalWrapper.addPeriodicSync schedules a repeating RTC_WAKEUP alarm whose
 * broadcast targets SyncIntervalWrapper itself, and that firing that alarm requests a contacts
 * sync only once the app's account exists in the account manager.
 */
package org.tornerex.program.android.sync.steam.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.tornerex.program.android.sync.steam.GlobalConstants;

@RunWith(RobolectricTestRunner.class)
public class SyncIntervalWrapperTest {

  Context context = RuntimeEnvironment.getApplication();

  Account account = new Account(GlobalConstants.ACCOUNT_NAME, GlobalConstants.ACCOUNT_TYPE);

  @Test
  public void alarmBroadcastsToTheReceiverThatRequestsTheSync() throws Exception {
    SyncIntervalWrapper.addPeriodicSync(context, 3600);

    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
        .getNextScheduledAlarm();
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
    // The period is passed in seconds but the alarm holds milliseconds, so 3600 becomes 3,600,000
    // ms.
    assertEquals(3600 * 1000L, alarm.getIntervalMs());
    Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(SyncIntervalWrapper.class.getName(), broadcast.getComponent().getClassName());

    alarm.operation.send();
    // Idling the main looper delivers the sent broadcast to the receiver before the sync status is
    // checked.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // With no account added yet, the receiver records no sync request, so Robolectric has no
    // status for this account and authority.
    assertNull(ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY));

    AccountManager.get(context).addAccountExplicitly(account, "alice", null);
    alarm.operation.send();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // The first send recorded nothing, so this second send after adding the account accounts for
    // the single request.
    assertEquals(1, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests);
  }

}
