package org.tornerex.android.event;

import android.preference.Preference;

/**
 * Receives preference clicks handed on by a WSPreferenceClickableListener.
 */
public interface WSPreferenceClickableInterface {

  /**
   * True tells Android the click was handled, as its preference click listener expects.
   */
  public boolean onClick(Preference preference);

}
