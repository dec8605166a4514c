package org.tornerex.program.android.sync.steam.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.tornerex.android.Settings;

/**
 * Hands Android the AccountAuthenticator for this account type.
 */
public class AccountAuthenticatorService extends Service {

  AccountAuthenticator authenticator;

  /**
   * Android runs onCreate before onBind, so the authenticator exists by the time its binder is
   * asked for.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // SteamAuthenticator loads the custom URL from Settings
    Settings.setApplication(this);
    authenticator = new AccountAuthenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }

}
