package org.tornerex.android.event;

import android.preference.Preference;

/**
 * Receives preference changes handed on by a WSPreferenceChangableListener; returning false
 * refuses the new value.
 */
public interface WSPreferenceChangableInterface {

  /**
   * newValue arrives as the preference's own type, for example a String from a ListPreference.
   */
  public boolean onChange(Preference preference, Object newValue);

}
