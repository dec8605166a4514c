/*
 * Adapts Android's preference change callback to a WSPreferenceChangableInterface, so one
 * interface method can accept or refuse each new value.
 */
package org.tornerex.android.event.listener;

import android.preference.Preference;

import org.tornerex.android.event.WSPreferenceChangableInterface;

/**
 * Hands Android's preference changes on to a WSPreferenceChangableInterface.
 */
public class WSPreferenceChangableListener implements Preference.OnPreferenceChangeListener {

  WSPreferenceChangableInterface target;

  public WSPreferenceChangableListener(WSPreferenceChangableInterface target) {
    this.target = target;
  }

  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // The target's answer is handed back unchanged, and Android stores the new value only when it
    // is true.
    return target.onChange(preference, newValue);
  }

}
