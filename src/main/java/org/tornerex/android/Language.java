package org.tornerex.android;

/**
 * Looks up strings from the application context that Settings holds.
 */
public class Language {

  /**
   * Needs Settings.setApplication to have run in this process, as both services do first.
   */
  public static String get(int resource) {
    return Settings.getApplication().getString(resource);
  }

}
