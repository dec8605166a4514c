/*
 * Constants for the most played game row kind: its content item type, columns data1 and data14.
 */
package org.tornerex.program.android.sync.steam.datatype;

public interface MostPlayedGameData {
  public static final String CONTENT_ITEM_TYPE = "org.tornerex.program.android.sync.data.mostplayedgame";
  public static final String DATA = "data1";
  public static final String LABEL = "data14";
}
