/*
 * Constants for the summary row kind: its content item type plus the shared data1 and data14
 * columns.
 */
package org.tornerex.program.android.sync.steam.datatype;

public interface SummaryData {
  public static final String CONTENT_ITEM_TYPE = "org.tornerex.program.android.sync.data.summary";
  public static final String DATA = "data1";
  public static final String LABEL = "data14";
}
