package stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.tornerex.program.android.sync.steam.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the Android device that starts the app, with Robolectric as its host: it starts
 * the Steam Community stand-in and registers the contacts stand-in, then does what the launcher,
 * Settings > Accounts > Add account and the sync manager do, and prints what the app shows and
 * writes. Run as: Device CUSTOM_URL (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

  public static void main(String[] args) {
    System.setProperty("device.customUrl", args[0]);
    Result result = new JUnitCore().run(Device.class);
    for (Failure failure: result.getFailures()) {
      System.out.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  Context context = RuntimeEnvironment.getApplication();

  @Test
  public void start() throws Exception {
    SteamCommunityServer server = new SteamCommunityServer(0, new File("stubs/data/steamcommunity"));
    System.setProperty("steam.community.url", server.getUrl());
    Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);

    Activity launcher = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    System.out.println("Launcher screen: " + texts(launcher.getWindow().getDecorView(), new ArrayList<String>()));

    // Settings > Accounts > Add account, through the account manager, which holds this permission
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
    BlockingQueue<Bundle> answers = new ArrayBlockingQueue<Bundle>(1);
    IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(bind(AccountManager.ACTION_AUTHENTICATOR_INTENT));
    authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
      public void onResult(Bundle value) {
        answers.add(value);
      }
      public void onRequestContinued() {
      }
      public void onError(int errorCode, String errorMessage) {
        System.out.println("Authenticator error " + errorCode + ": " + errorMessage);
      }
    }, "org.tornerex.program.android.sync.steam", null, null, new Bundle());
    Activity login = start((Intent) answers.poll(10, TimeUnit.SECONDS).getParcelable(AccountManager.KEY_INTENT));
    ((EditText) login.findViewById(R.id.tf_custom_url)).setText(System.getProperty("device.customUrl"));
    login.findViewById(R.id.button_add_account).performClick();
    AccountManager accountManager = AccountManager.get(context);
    for (Account account: accountManager.getAccounts()) {
      System.out.println("Account: " + account.name + " (" + account.type + "), password " + accountManager.getPassword(account));
    }
    System.out.println("Add account result: " + (shadowOf(login).getResultCode() == Activity.RESULT_OK ? "OK" : "canceled")
        + " " + shadowOf(login).getResultIntent().getExtras());

    // the sync manager runs each sync that was requested
    ShadowBinder.setCallingUid(Process.SYSTEM_UID);
    for (Account account: accountManager.getAccounts()) {
      ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY);
      if (status != null && status.syncRequests > 0) {
        BlockingQueue<SyncResult> results = new ArrayBlockingQueue<SyncResult>(1);
        ISyncAdapter.Stub.asInterface(bind("android.content.SyncAdapter")).startSync(new ISyncContext.Stub() {
          public void sendHeartbeat() {
          }
          public void onFinished(SyncResult result) {
            results.add(result);
          }
        }, ContactsContract.AUTHORITY, account, new Bundle());
        System.out.println("Sync of " + account.name + ": " + results.poll(60, TimeUnit.SECONDS));
      }
    }

    ContentResolver resolver = context.getContentResolver();
    try (Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA14, Data.DATA3 },
        null, null, Data.RAW_CONTACT_ID + ", " + Data._ID)) {
      long contact = -1;
      while (c.moveToNext()) {
        if (c.getLong(0) != contact) {
          contact = c.getLong(0);
          System.out.println("Contact " + contact + ":");
        }
        System.out.println("  " + c.getString(1) + " | " + c.getString(2) + " | " + (c.getString(3) != null ? c.getString(3) : c.getString(4)));
      }
      System.out.println(c.getCount() + " data rows in the contacts");
    }
    server.stop();
  }

  /** Starts the activity that this intent names, as Android would. */
  Activity start(Intent intent) throws Exception {
    Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(activity, intent).setup().get();
  }

  /** Binds the service that the manifest declares for this action. */
  IBinder bind(String action) throws Exception {
    Intent intent = new Intent(action).setPackage(context.getPackageName());
    ResolveInfo info = context.getPackageManager().queryIntentServices(intent, 0).get(0);
    Service service = Robolectric.setupService(Class.forName(info.serviceInfo.name).asSubclass(Service.class));
    // Unlike Android, where bindService goes through the system and the service's binding
    // lifecycle, this calls onBind directly on a service that Robolectric has created.
    return service.onBind(intent);
  }

  /** The texts that a screen shows. */
  List<String> texts(View view, List<String> texts) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
    return texts;
  }

}
