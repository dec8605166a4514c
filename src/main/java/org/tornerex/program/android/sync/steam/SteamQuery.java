package org.tornerex.program.android.sync.steam;

import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.tornerex.android.xml.XMLNode;
import org.tornerex.android.xml.XMLReader;
import org.tornerex.program.android.sync.steam.authenticator.SteamAuthenticator;

/**
 * 
 * SteamQuery queries the Steam servers and fills in {@link SteamFriend friend}
 * objects.
 * 
 */
public class SteamQuery {

  /**
   * 
   * Get the list of friends, and fill in their details.
   * @return
   */
  public static SteamFriend[] getFriends() {
    // Every failure path returns an empty array instead of throwing, so callers never receive
    // null.
    try {
      if (!SteamAuthenticator.credentialsKnown()) {
        return new SteamFriend[0];
      }

      // Find the list of friendIDs from the server, and create Friend objects out of them
      XMLNode rootNode = queryServer(SteamAuthenticator.getUserUrl());
      if (rootNode == null) {
        return new SteamFriend[0];
      }

      // check there is some friends info on the server
      if (rootNode != null && rootNode.hasChildren()) {
        XMLNode friendsNode = rootNode.getChild("friends");
        if (friendsNode != null && friendsNode.hasChildren()) {

          // look for some friends on the server
          int count = friendsNode.getChildCount();
          // Sized to every child node, so slots for non-"friend" tags or unparseable IDs stay
          // null; getFriendsDetails counts those as missing.
          SteamFriend[] friends = new SteamFriend[count];

          for (int i = 0; i < count; i++) {
            XMLNode friendNode = friendsNode.getChild(i);

            // A node whose steamID64 child is missing or not a number is skipped and its slot
            // stays null.
            if (friendNode.getTag().equals("friend")) {

              long userID = -1;
              try {
                String userIDString = friendNode.getChild("steamID64").getContent();
                userID = Long.parseLong(userIDString);
              }
              catch (Throwable t) {
                // something wrong with that friendID, skip it
                continue;
              }

              // create the friend, the details are filled in later
              friends[i] = new SteamFriend(userID);
            }

          }

          // Now make sure all the friends have details
          int detailCount = getFriendsDetails(friends);

          // Packs the non-null entries to the front, keeping their order. With count 5 and
          // detailCount 3, the three surviving friends fill slots 0 to 2.
          if (detailCount != count) {
            // some friends had to be obsoleted from the final set
            SteamFriend[] oldFriends = friends;
            friends = new SteamFriend[detailCount];
            int newFriendsCount = 0;
            for (int i = 0; i < count && newFriendsCount < detailCount; i++) {
              SteamFriend friend = oldFriends[i];
              if (friend != null) {
                friends[newFriendsCount] = friend;
                newFriendsCount++;
              }
            }
          }

          return friends;
        }

      }

      return new SteamFriend[0];
    }
    catch (Throwable t) {
      return new SteamFriend[0];
    }
  }

  /**
   * Go through a list of friends and populate the details.
   * Some "friends" can be filtered out as invalid "friends",
   * @param friends
   * @return
   */
  public static int getFriendsDetails(SteamFriend[] friends) {
    // Returns the number of non-null entries left in the array, or 0 if anything escapes the
    // per-field handling.
    try {

      int friendCount = friends.length;
      int newFriendsCount = friendCount;

      for (int i = 0; i < friendCount; i++) {
        SteamFriend friend = friends[i];
        if (friend == null) {
          // entry was skipped when reading the list, so it isn't a valid friend
          newFriendsCount--;
          continue;
        }
        long userID = friend.getUserID();

        // find the details of this friend on the server
        XMLNode friendRootNode = queryServer(SteamAuthenticator.getUserUrl(userID));

        // If the profile query fails, the friend keeps only its ID and still counts as valid.
        if (friendRootNode != null && friendRootNode.hasChildren()) {

          // get the username
          try {
            String username = friendRootNode.getChild("steamID").getContent();
            friend.setUsername(username);
          }
          catch (Throwable t) {
          }

          // get the onlineState
          try {
            String onlineState = friendRootNode.getChild("onlineState").getContent();
            friend.setOnlineState(onlineState);
          }
          catch (Throwable t) {
          }

          // get the stateMessage
          try {
            // Line breaks inside the text become ". " so the field stays on one line.
            String stateMessage = friendRootNode.getChild("stateMessage").getContent().replaceAll("<br />", ". ");
            friend.setStateMessage(stateMessage);
          }
          catch (Throwable t) {
          }

          // get the avatar photo
          try {
            // An invalid or missing avatar address leaves the photo null.
            URL avatarURL = new URL(friendRootNode.getChild("avatarFull").getContent());
            friend.setPhoto(avatarURL);
          }
          catch (Throwable t) {
          }

          // get the customURL
          try {
            String customUrl = friendRootNode.getChild("customURL").getContent();
            friend.setCustomUrl(customUrl);
          }
          catch (Throwable t) {
          }

          // get the memberSince
          try {
            String memberSince = friendRootNode.getChild("memberSince").getContent();
            friend.setMemberSince(memberSince);
          }
          catch (Throwable t) {
          }

          // get the steamRating
          try {
            String steamRatingString = friendRootNode.getChild("steamRating").getContent();
            double steamRating = Double.parseDouble(steamRatingString);
            friend.setSteamRating(steamRating);
          }
          catch (Throwable t) {
          }

          // get the hoursPlayed (2wk)
          try {
            String hoursPlayedString = friendRootNode.getChild("hoursPlayed2Wk").getContent();
            double hoursPlayed = Double.parseDouble(hoursPlayedString);
            friend.setHoursPlayed(hoursPlayed);
          }
          catch (Throwable t) {
          }

          // get the headline
          try {
            String headline = friendRootNode.getChild("headline").getContent().replaceAll("<br />", ". ");
            friend.setHeadline(headline);
          }
          catch (Throwable t) {
          }

          // get the location
          try {
            String location = friendRootNode.getChild("location").getContent();
            friend.setLocation(location);
          }
          catch (Throwable t) {
          }

          // get the real name
          try {
            String realName = friendRootNode.getChild("realname").getContent();
            friend.setRealName(realName);
          }
          catch (Throwable t) {
          }

          // get the summary
          try {
            String summary = friendRootNode.getChild("summary").getContent().replaceAll("<br />", ". ");
            friend.setSummary(summary);
          }
          catch (Throwable t) {
          }

          // get the mostPlayedGame (and hours)
          try {
            XMLNode mostPlayedGameRootNode = friendRootNode.getChild("mostPlayedGames");
            // Only the first mostPlayedGame entry is read. If the hours fail to parse, the game
            // name has already been set.
            XMLNode mostPlayedGameNode = mostPlayedGameRootNode.getChild("mostPlayedGame");

            String mostPlayedGame = mostPlayedGameNode.getChild("gameName").getContent();
            friend.setMostPlayedGame(mostPlayedGame);

            String mostPlayedGameHoursString = mostPlayedGameNode.getChild("hoursOnRecord").getContent();
            double mostPlayedGameHours = Double.parseDouble(mostPlayedGameHoursString);
            friend.setMostPlayedGameHours(mostPlayedGameHours);
          }
          catch (Throwable t) {
          }

          // get the weblink and title
          try {
            XMLNode webLinksNode = friendRootNode.getChild("weblinks");
            // Only the first weblink is used.
            XMLNode webLinkNode = webLinksNode.getChild("weblink");

            String weblink = webLinkNode.getChild("link").getContent();
            friend.setWebsite(weblink);

            String weblinkTitle = webLinkNode.getChild("title").getContent().replaceAll("<br />", ". ");
            friend.setWebsiteTitle(weblinkTitle);
          }
          catch (Throwable t) {
          }

          // get the primary group
          try {
            XMLNode groupsNode = friendRootNode.getChild("groups");
            int groupsCount = groupsNode.getChildCount();
            int groupIndex = 0;
            while (groupIndex < groupsCount) {
              XMLNode groupNode = groupsNode.getChild(groupIndex);
              // A group with no isPrimary attribute throws here, which ends the search and leaves
              // the primary group unset.
              if (groupNode.getTag().equals("group") && groupNode.getAttribute("isPrimary").equals("1")) {
                // found the primary group
                String groupName = groupNode.getChild("groupName").getContent().replaceAll("<br />", ". ");
                friend.setPrimaryGroup(groupName);
                break;
              }
              groupIndex++;
            }

          }
          catch (Throwable t) {
          }

          // get the favorite game
          try {
            XMLNode favoriteGameNode = friendRootNode.getChild("favoriteGame");

            String favoriteGame = favoriteGameNode.getChild("name").getContent();
            friend.setFavoriteGame(favoriteGame);
          }
          catch (Throwable t) {
          }

          // Some "friends" have a private profile, so they can't be used, so remove them now if so
          try {
            XMLNode privacyMessageNode = friendRootNode.getChild("privacyMessage");

            String privacyMessageContent = privacyMessageNode.getContent();
            // Any non-empty privacy message marks the profile as private. The entry is nulled and
            // dropped from the count, so getFriends removes it.
            if (privacyMessageContent != null && !privacyMessageContent.equals("null") && !privacyMessageContent.equals("")) {
              // we have a message, which means we can't use it
              friends[i] = null;
              newFriendsCount--;
            }
          }
          catch (Throwable t) {
          }

        }

      }

      return newFriendsCount;
    }
    catch (Throwable t) {
      return 0;
    }
  }

  /**
   * 
   * Get a {@link XMLNode} document for the given queryUrl from the server. Returns a {@link XMLNode}
   * document on success or <code>null</code> if there is an error.
   * @param queryUrl the URL of the query we are asking the server.
   * @return  a {@link XMLNode} document on success or <code>null</code> if
   * there is an error
   */
  public static XMLNode queryServer(String queryUrl) {
    // Stays null for any non-200 status, network error or parse failure.
    XMLNode xmlDocument = null;
    DefaultHttpClient httpclient = null;

    try {
      HttpGet req = new HttpGet(queryUrl);
      // A new client is created for each query, so nothing is shared between calls.
      httpclient = new DefaultHttpClient();
      HttpResponse response = httpclient.execute(req);
      final int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode == HttpStatus.SC_OK) {
        String responseBody = EntityUtils.toString(response.getEntity());

        xmlDocument = XMLReader.read(responseBody);

      }
    }
    catch (Throwable t) {
    }
    finally {
      if (httpclient != null) httpclient.getConnectionManager().shutdown();
    }

    return xmlDocument;
  }

}
