/*
 * Constants for the user ID row kind; its type string alone keeps a capital letter, userId.
 */
package org.tornerex.program.android.sync.steam.datatype;

public interface UserIdData {
  public static final String CONTENT_ITEM_TYPE = "org.tornerex.program.android.sync.data.userId";
  public static final String DATA = "data1";
  public static final String LABEL = "data14";
}
