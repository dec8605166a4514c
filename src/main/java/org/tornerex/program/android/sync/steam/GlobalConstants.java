/*
 * Shared account, auth-token, callback, MIME-prefix and sync-interval values; the account type and
 * auth-token type hold the same string.
 */
package org.tornerex.program.android.sync.steam;

public class GlobalConstants {

  public static final String ACCOUNT_NAME = "Steam Account";

  public static final String ACCOUNT_TYPE = "org.tornerex.program.android.sync.steam";

  public static final String AUTHTOKEN_TYPE = "org.tornerex.program.android.sync.steam";

  public static final String CALLBACK_URL = "http://app-callback.example";

  public static final long DEFAULT_SYNC_INTERVAL = 3600;

  public static final String MIME_TYPE_PREFIX = "org.tornerex.program.android.sync.data.";

}
