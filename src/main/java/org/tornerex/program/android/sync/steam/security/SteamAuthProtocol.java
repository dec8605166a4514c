package org.tornerex.program.android.sync.steam.security;

import org.tornerex.android.Settings;

public class SteamAuthProtocol {

  /**
   * Stays null until it is loaded or set, so getUserUrl() would then build a URL containing
   * "null".
   */
  String customUrl = null;

  /**
  **********************************************************************************************
    Return the customUrl stored in settings (just the last part, without any slashes etc)
  **********************************************************************************************
  **/
  public String getCustomUrl() {
    return customUrl;
  }

  /**
  **********************************************************************************************
    Return the Steam Community address, which the system property steam.community.url replaces
  **********************************************************************************************
  **/
  String getCommunityUrl() {
    return System.getProperty("steam.community.url", "http://steamcommunity.com");
  }

  /**
  **********************************************************************************************
    Return a URL of the user that will fetch their XML info page
  **********************************************************************************************
  **/
  public String getUserUrl() {
    return getCommunityUrl() + "/id/" + customUrl + "/?xml=1";
    // http://steamcommunity.com/id/<URL Name>/?xml=1
  }

  /**
  **********************************************************************************************
    Return a URL of the user that will fetch their XML info page
  **********************************************************************************************
  **/
  public String getUserUrl(long userID) {
    return getCommunityUrl() + "/profiles/" + userID + "/?xml=1";
    // http://steamcommunity.com/profiles/<parameter>/?xml=1
  }

  /**
  **********************************************************************************************
    Load info from settings, and apply required decisions
  **********************************************************************************************
  **/
  public void loadFromSettings() {
    if (Settings.hasApplication()) {
      customUrl = Settings.getString("SteamCustomUrl");
    }

    // The value is trimmed after loading too, so a full URL typed into settings still yields only
    // the name.
    customUrl = trimCustomUrl(customUrl);
  }

  /**
  **********************************************************************************************
    Makes sure a customUrl doesn't have any slashes etc, and is just the last part of the URL<br/>
    Any URL (http://steamcommunity.com/id/<URL Name>) or path (/id/<URL Name>) is accepted,
  **********************************************************************************************
  **/
  public String trimCustomUrl(String customUrl) {

    if (customUrl == null) {
      return null;
    }

    int lastSlashPos = customUrl.lastIndexOf('/');
    if (lastSlashPos < 0) {
      // A backslash is only looked for when the string has no forward slash at all.
      lastSlashPos = customUrl.lastIndexOf('\\');
    }

    if (lastSlashPos < 0) {
      return customUrl;
    }

    if (lastSlashPos == customUrl.length() - 1) {
      // The URL ends with a slash, remove that and then try again
      customUrl = customUrl.substring(0, lastSlashPos);

      lastSlashPos = customUrl.lastIndexOf('/');
        if (lastSlashPos < 0) {
          lastSlashPos = customUrl.lastIndexOf('\\');
        }

      if (lastSlashPos < 0) {
        return customUrl;
      }
    }

    // For "/id/name" the last slash is at index 3, so the result is "name".
    return customUrl.substring(lastSlashPos + 1);
  }

  /**
  **********************************************************************************************
    Sets the customUrl
  **********************************************************************************************
  **/
  public void setCustomUrl(String customUrl) {
    // The trimmed value, which may be null, is what gets stored in memory and written to Settings.
    this.customUrl = trimCustomUrl(customUrl);

    Settings.set("SteamCustomUrl", this.customUrl);
  }

}
