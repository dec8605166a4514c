/*
 * Constants for the custom URL row kind: its content item type and columns data1 and data14.
 */
package org.tornerex.program.android.sync.steam.datatype;

public interface CustomUrlData {
  public static final String CONTENT_ITEM_TYPE = "org.tornerex.program.android.sync.data.customurl";
  public static final String DATA = "data1";
  public static final String LABEL = "data14";
}
