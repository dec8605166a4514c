/*
 * Constants for the primary group row kind: its content item type and columns data1 and data14.
 */
package org.tornerex.program.android.sync.steam.datatype;

public interface PrimaryGroupData {
  public static final String CONTENT_ITEM_TYPE = "org.tornerex.program.android.sync.data.primarygroup";
  public static final String DATA = "data1";
  public static final String LABEL = "data14";
}
