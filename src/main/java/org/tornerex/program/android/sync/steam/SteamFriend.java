/*
 * Holds one friend's profile values, filled through setters and read back through getters. Numeric
 * fields start at -1, except most-played hours at 0, and object fields start at null, so an
 * untouched field keeps that starting value. The username, real-name and website setters turn the
 * literal text "null" into a real null.
 */
package org.tornerex.program.android.sync.steam;

import java.net.URL;

public class SteamFriend {

  /**
   * Stays -1 until given by the long constructor or setUserID.
   */
  long userID = -1;

  String username = null;

  String onlineState = null;

  String stateMessage = null;

  URL photo = null;

  String customUrl = null;

  String memberSince = null;

  /**
   * -1 means no rating has been set; the same holds for hoursPlayed below.
   */
  double steamRating = -1;

  double hoursPlayed = -1;

  String headline = null;

  String location = null;

  String realName = null;

  String summary = null;

  String mostPlayedGame = null;

  /**
   * Starts at 0, unlike the other doubles, so an unset value reads as zero hours rather than -1.
   */
  double mostPlayedGameHours = 0;

  String website = null;

  String websiteTitle = null;

  String primaryGroup = null;

  String favoriteGame = null;

  /**
   * Leaves every field at its starting value, including userID at -1.
   */
  public SteamFriend() {
    // default constructor
  }

  public SteamFriend(long userID) {
    this.userID = userID;
  }

  public String getCustomUrl() {
    return customUrl;
  }

  public String getFavoriteGame() {
    return favoriteGame;
  }

  public String getHeadline() {
    return headline;
  }

  public double getHoursPlayed() {
    return hoursPlayed;
  }

  public String getLocation() {
    return location;
  }

  public String getMemberSince() {
    return memberSince;
  }

  public String getMostPlayedGame() {
    return mostPlayedGame;
  }

  public double getMostPlayedGameHours() {
    return mostPlayedGameHours;
  }

  public String getOnlineState() {
    return onlineState;
  }

  public URL getPhoto() {
    return photo;
  }

  public String getPrimaryGroup() {
    return primaryGroup;
  }

  public String getRealName() {
    return realName;
  }

  public String getStateMessage() {
    return stateMessage;
  }

  public double getSteamRating() {
    return steamRating;
  }

  public String getSummary() {
    return summary;
  }

  public long getUserID() {
    return userID;
  }

  public String getUsername() {
    return username;
  }

  public String getWebsite() {
    return website;
  }

  public String getWebsiteTitle() {
    return websiteTitle;
  }

  public void setCustomUrl(String customUrl) {
    this.customUrl = customUrl;
  }

  public void setFavoriteGame(String favoriteGame) {
    this.favoriteGame = favoriteGame;
  }

  public void setHeadline(String headline) {
    this.headline = headline;
  }

  public void setHoursPlayed(double hoursPlayed) {
    this.hoursPlayed = hoursPlayed;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setMemberSince(String memberSince) {
    this.memberSince = memberSince;
  }

  public void setMostPlayedGame(String mostPlayedGame) {
    this.mostPlayedGame = mostPlayedGame;
  }

  public void setMostPlayedGameHours(double mostPlayedGameHours) {
    this.mostPlayedGameHours = mostPlayedGameHours;
  }

  public void setOnlineState(String onlineState) {
    this.onlineState = onlineState;
  }

  public void setPhoto(URL photo) {
    this.photo = photo;
  }

  public void setPrimaryGroup(String primaryGroup) {
    this.primaryGroup = primaryGroup;
  }

  public void setRealName(String realName) {
    // The string "null" is stored as a real null, so setRealName("null") leaves realName null,
    // while setRealName("") stores the empty string and setRealName(null) stores null.
    if (realName != null && realName.equals("null")) {
      this.realName = null;
    }
    else {
      this.realName = realName;
    }
  }

  public void setStateMessage(String stateMessage) {
    this.stateMessage = stateMessage;
  }

  public void setSteamRating(double steamRating) {
    this.steamRating = steamRating;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setUserID(long userID) {
    this.userID = userID;
  }

  public void setUsername(String username) {
    // Same "null"-text rule as setRealName: setUsername("null") stores null and any other value,
    // null included, is stored as given.
    if (username != null && username.equals("null")) {
      this.username = null;
    }
    else {
      this.username = username;
    }
  }

  public void setWebsite(String website) {
    // Only website gets the "null"-text check; setWebsiteTitle stores its argument unchanged.
    if (website != null && website.equals("null")) {
      this.website = null;
    }
    else {
      this.website = website;
    }
  }

  public void setWebsiteTitle(String websiteTitle) {
    this.websiteTitle = websiteTitle;
  }

}
