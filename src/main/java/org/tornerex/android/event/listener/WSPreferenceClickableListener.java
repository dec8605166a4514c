/*
 * Adapts Android's preference click callback to a WSPreferenceClickableInterface and hands the
 * click on with its preference.
 */
package org.tornerex.android.event.listener;

import android.preference.Preference;

import org.tornerex.android.event.WSPreferenceClickableInterface;

/**
 * Hands Android's preference clicks on to a WSPreferenceClickableInterface.
 */
public class WSPreferenceClickableListener implements Preference.OnPreferenceClickListener {

  WSPreferenceClickableInterface target;

  public WSPreferenceClickableListener(WSPreferenceClickableInterface target) {
    this.target = target;
  }

  public boolean onPreferenceClick(Preference preference) {
    // Returning true tells Android the click was handled, so the preference's own click handling
    // does not run.
    return target.onClick(preference);
  }

}
