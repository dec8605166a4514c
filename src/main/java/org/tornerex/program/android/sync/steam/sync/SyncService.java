package org.tornerex.program.android.sync.steam.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.tornerex.android.Settings;

/**
 * Hands the sync manager the SyncAdapter that syncs the friends into the contacts.
 */
public class SyncService extends Service {

  SyncAdapter syncAdapter;

  /**
   * Android runs onCreate before onBind, so the adapter exists when the sync manager binds.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // SteamQuery reads the custom URL, and Language the context, from Settings
    Settings.setApplication(this);
    // The application context outlives this service, so the adapter does not hold the service
    // itself.
    syncAdapter = new SyncAdapter(getApplicationContext(), true);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }

}
