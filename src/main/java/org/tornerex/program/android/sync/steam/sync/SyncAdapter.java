package org.tornerex.program.android.sync.steam.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContacts.Entity;

import java.util.Calendar;

import org.tornerex.program.android.sync.steam.BatchOperation;
import org.tornerex.program.android.sync.steam.ContactOperations;
import org.tornerex.program.android.sync.steam.GlobalConstants;
import org.tornerex.program.android.sync.steam.R;
import org.tornerex.program.android.sync.steam.SteamFriend;
import org.tornerex.program.android.sync.steam.SteamQuery;
import org.tornerex.program.android.sync.steam.datatype.CustomUrlData;
import org.tornerex.program.android.sync.steam.datatype.FavoriteGameData;
import org.tornerex.program.android.sync.steam.datatype.HeadlineData;
import org.tornerex.program.android.sync.steam.datatype.HoursPlayedData;
import org.tornerex.program.android.sync.steam.datatype.MemberSinceData;
import org.tornerex.program.android.sync.steam.datatype.MostPlayedGameData;
import org.tornerex.program.android.sync.steam.datatype.MostPlayedGameHoursData;
import org.tornerex.program.android.sync.steam.datatype.OnlineStateData;
import org.tornerex.program.android.sync.steam.datatype.PrimaryGroupData;
import org.tornerex.program.android.sync.steam.datatype.StatusData;
import org.tornerex.program.android.sync.steam.datatype.SteamRatingData;
import org.tornerex.program.android.sync.steam.datatype.SummaryData;
import org.tornerex.program.android.sync.steam.datatype.UserIdData;
import org.tornerex.program.android.sync.steam.datatype.WebsiteData;
import org.tornerex.program.android.sync.steam.datatype.WebsiteTitleData;

public class SyncAdapter
    extends AbstractThreadedSyncAdapter {
  
  AccountManager accountManager;
  
  Context context;
  
  public SyncAdapter(Context context,boolean autoInitialize) {
    super(context, autoInitialize);
    this.context = context;
    accountManager = AccountManager.get(context);
  }
  
  @Override
  public void onPerformSync(Account account,Bundle extras,String authority,ContentProviderClient provider,
      SyncResult syncResult) {
    
    try {
      SteamFriend[] friends = SteamQuery.getFriends();
      
      // Sync the contacts
      syncContacts(context,account.name,friends);
    }
    catch (Throwable thr) {
      // Any failure while fetching or writing is counted as an I/O error, so the sync framework
      // treats the run as failed instead of the exception escaping the sync thread.
      ++syncResult.stats.numIoExceptions;
    }
    
  }
  
  /**
   * Add a contact into the sync manager
   * 
   * @param context
   * @param accountName
   */
  public static void addContact(Context context,String accountName, SteamFriend friend, long rawGroupId, long rawStatusId,
      BatchOperation batchOperations) {
    // Put the data in the contacts provider
    
    int rawContactId = -1; // need this for inserting in a raw contact (the higher contacts - not a aggregated
    // contact). Can't have a "main" contact yet since we're not adding a super contact.
    ContactOperations contactOp = ContactOperations.createNewContact(context, rawContactId, accountName,
        batchOperations);
    contactOp.addUserId(friend.getUserID());
    contactOp.addUsername(friend.getUsername());
    contactOp.addOnlineState(friend.getOnlineState());
    contactOp.addPhoto(friend.getPhoto());
    contactOp.addCustomUrl(friend.getCustomUrl());
    contactOp.addMemberSince(friend.getMemberSince());
    // Numeric fields are turned into strings with string concatenation because the data rows store
    // text.
    contactOp.addSteamRating(""+friend.getSteamRating());
    contactOp.addHoursPlayed(""+friend.getHoursPlayed());
    contactOp.addHeadline(friend.getHeadline());
    contactOp.addLocation(friend.getLocation());
    contactOp.addRealName(friend.getRealName());
    contactOp.addSummary(friend.getSummary());
    contactOp.addMostPlayedGame(friend.getMostPlayedGame());
    contactOp.addMostPlayedGameHours(""+friend.getMostPlayedGameHours());
    contactOp.addWebsite(friend.getWebsite());
    contactOp.addWebsiteTitle(friend.getWebsiteTitle());
    contactOp.addPrimaryGroup(friend.getPrimaryGroup());
    contactOp.addFavoriteGame(friend.getFavoriteGame());
    contactOp.addStatus(friend.getStateMessage());
    
    // Add the contact to the group
    contactOp.addGroupMembership(rawGroupId);
  }
  
  /* The problem here is we can't create the status icon until the Contact is
   * added to the batch operation. And we don't have the contact so we can't
   * add it.
   * 
   * So, we need to, for each contact, check if it has a status data row. If
   * yes then we should be OK.
   */
  
  /**
   * Add a group into the sync manager
   * 
   * @param context
   * @param accountName
   */
  public static void addGroup(Context context,String accountName, BatchOperation batchOperation) {
    // Put the data in the contacts provider
    ContactOperations contactOp = ContactOperations.createNewGroup(
        context, -1, accountName, batchOperation);
    String title = context.getString(R.string.contact_group_title);
    String notes = context.getString(R.string.contact_group_notes);
    contactOp.addGroup(title, notes);
  }
  
  /**
   * Delete a raw contact from the sync manager
   * 
   * @param context
   * @param rawContactId
   */
  public static void deleteContact(Context context,long rawContactId, BatchOperation batchOperation) {
    // Marks the delete as coming from the sync adapter, so the provider removes the row instead of
    // only flagging it for a later sync.
    boolean isSyncOperation = true;
    Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
    batchOperation.add(ContactOperations.addDeleteOperation(rawContactUri, isSyncOperation).build());
  }
  
  /**
   * Get the ID of the group specific to our Sync Manager
   * 
   * @param resolver
   * 
   * @return
   */
  public static long getGroupID(ContentResolver resolver) {
    long rawGroupID = -1; // represents an error
    
    Cursor c = null;
    try {
      // Find the group ID
      String[] projection = new String[] { Groups._ID };
      // The group is matched only by this fixed account type and name. The first matching row
      // wins.
      String selection = Groups.ACCOUNT_TYPE + "='" + GlobalConstants.ACCOUNT_TYPE + "'" + " AND "
          + Groups.ACCOUNT_NAME + "='" + GlobalConstants.ACCOUNT_NAME + "'";
      c = resolver.query(Groups.CONTENT_URI, projection, selection, null, null);
      
      if (c != null) {
        if (c.moveToFirst()) {
          rawGroupID = c.getLong(0);
        }
      }
    }
    finally {
      if (c != null) {
        c.close();
      }
    }
    
    return rawGroupID;
  }
  
  /**
   * Get the raw contact ID given the sync mimetype ID
   * 
   * @param resolver
   * @param userID
   * 
   * @return
   */
  public static long getRawContactID(ContentResolver resolver,long userID) {
    long rawContactID = 0;
    
    Cursor c = null;
    try {
      // Find the raw contact ID
      String[] projection = new String[] { RawContacts.Data.RAW_CONTACT_ID };
      // Contacts are matched by the user ID stored in DATA1 of the userId data row, so the user ID
      // must stay in DATA1 for existing contacts to be found again.
      String selection = RawContacts.ACCOUNT_TYPE + "='" + GlobalConstants.ACCOUNT_TYPE + "'" + " AND "
          + Data.MIMETYPE + "='" + UserIdData.CONTENT_ITEM_TYPE + "'" + " AND " + Data.DATA1 + "="
          + userID;
      c = resolver.query(Data.CONTENT_URI, projection, selection, null, null);
      
      if (c != null) {
        if (c.moveToFirst()) {
          rawContactID = c.getLong(0);
        }
      }
    }
    finally {
      if (c != null) {
        c.close();
      }
    }
    
    return rawContactID;
  }
  
  /**
   * Get the ID of the status data row into which the status icon may be inserted
   * 
   * @param resolver
   * @param rawContactId
   * 
   * @return
   */
  public static long getStatusDataID(ContentResolver resolver,long rawContactId) {
    // -1 is returned when no status row exists or when the query fails.
    long rawStatusId = -1;
    
    // A raw contact ID of -1 means there is no contact, so the query is skipped.
    if (rawContactId == -1) {
      return rawStatusId;
    }
    
    Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
    Uri entityUri = Uri.withAppendedPath(rawContactUri, Entity.CONTENT_DIRECTORY);
    
    Cursor c1 = null;
    try {
      // Find the status data row
      String[] projection = new String[] { Entity.DATA_ID, Entity.MIMETYPE };
      
      String selection = Entity.MIMETYPE + "='" + StatusData.CONTENT_ITEM_TYPE + "'";
      c1 = resolver.query(entityUri, projection, selection, null, null);
      
      if (c1 != null) {
        // The first status row found is used; any later ones are ignored.
        while (c1.moveToNext()) {
          String mimeType = c1.getString(1);
          
          if (mimeType.equals(StatusData.CONTENT_ITEM_TYPE)) {
            rawStatusId = c1.getLong(0);
            break;
          }
        }
      }
      
    }
    catch (Throwable e) {
    }
    finally {
      
      if (c1 != null) {
        c1.close();
      }
    }
    
    return rawStatusId;
  }
  
  /**
   * Take a list of updated contacts and apply those changes to the contacts on the device.
   * 
   * This method contains the logic for comparing old/new sync states and choosing to add new ones or update
   * existing ones. This method encourages a minimalist approach where the app only updates what's changed on the
   * device: most of the contacts are left untouched, some are updated, and a few added.
   * 
   * @param context
   * @param accountName
   * @param friendArray
   */
  public synchronized static void syncContacts(Context context,String accountName, SteamFriend[] friendArray) {
    // A null or empty friend list returns before any group or contact is touched. An empty result
    // therefore never deletes anything.
    if (friendArray == null || friendArray.length <= 0) {
      return; // no contacts
    }
    
    ContentResolver resolver = context.getContentResolver();
    
    BatchOperation batchOperation = new BatchOperation(context, resolver);
    
    // Get the group ID or add the group if it does not exist
    long rawGroupID = getGroupID(resolver);
    
    // getGroupID returns -1 when no group matches. The group is queued to be created and the ID is
    // looked up again.
    if (rawGroupID == -1) {
      addGroup(context, accountName, batchOperation);
      
      // get the group ID again
      
      rawGroupID = getGroupID(resolver);
    }
    
    // Go through all the given friends
    int numFriends = friendArray.length;
    for (int friendCount = 0; friendCount < numFriends; friendCount++) {
      SteamFriend friend = friendArray[friendCount];
      
      long userID = friend.getUserID();
      
      // Get the RawContactId if the contact already exists
      long rawContactId = getRawContactID(resolver, userID);
      
      long rawStatusId = getStatusDataID(resolver, rawContactId);
      
      // getRawContactID returns 0 when no contact carries this user ID row, so 0 means the friend
      // is new.
      if (rawContactId != 0) {
        // Update the existing contact
        updateContact(context, resolver, accountName, friend, rawContactId, rawGroupID, rawStatusId, batchOperation);
      }
      else {
        // Add the contact, as it does not exist
        addContact(context, accountName, friend, rawGroupID, rawStatusId, batchOperation);
        
        // We need to execute the last update here so we can add
        // the status icon
        batchOperation.execute();
        
        // Which needs the status data ID which we cannot
        // get unless we refer to the above update changes
        
        // Get the raw contact ID again given the batch operation
        rawContactId = getRawContactID(resolver, userID);
        // This lookup must follow the execute above. Before it, the new contact has no rows and no
        // status row ID can be found.
        rawStatusId = getStatusDataID(resolver, rawContactId);
        
        // Now we can create a new contact in the Operation to add
        // a status icon
        ContactOperations contactOp = new ContactOperations(context, batchOperation);
        contactOp.addStatusIcon(friend.getStateMessage(), rawStatusId);
        
      }
      
      // A sync adapter should batch operations on multiple contacts,
      // because it will make a dramatic performance difference.
      if (batchOperation.size() >= 50) {
        batchOperation.execute();
      }
    }
    
    // Apply remaining batch operations in queue
    batchOperation.execute();
    
  }
  
  /**
   * Update an existing contact. Used for syncing existing contacts
   * 
   * @param context
   * @param resolver
   * @param accountName
   * @param friend
   * @param rawContactId
   * @param rawGroupId
   * @param rawStatusId
   * @param batchOperation
   */
  public static void updateContact(Context context,ContentResolver resolver,String accountName, SteamFriend friend,
      long rawContactId, long rawGroupId, long rawStatusId, BatchOperation batchOperation) {
    
    // For each field we want to update, find whether or not there is already
    // a row for it. If so, we update that row with the new value. If it's NOT
    // already there, we add it. This protects us from having multiple copies
    // of a contact's detail rows.
    long userID = -1;
    String usernameVal = null;
    String onlineStateVal = null;
    String stateMessageVal = null;
    boolean photoUpdated = false;
    String customUrlVal = null;
    String memberSince = null;
    String steamRating = null;
    String hoursPlayed = null;
    String headline = null;
    String location = null;
    String realName = null;
    String summary = null;
    String mostPlayedGame = null;
    String mostPlayedGameHours = null;
    String website = null;
    String websiteTitle = null;
    String primaryGroup = null;
    String favoriteGame = null;
    
    long groupId = -1;
    
    // All updates queue into the shared batch; nothing is written until the batch executes.
    ContactOperations contactOp = ContactOperations.updateExistingContact(context, rawContactId, batchOperation);
    
    
    Cursor photoBugC = null;
    
    String[] projectionBug = new String[] { Data._ID };
    String selectionBug = Data.RAW_CONTACT_ID + "=" + rawContactId + " AND " + Data.MIMETYPE + "='"
        + Photo.CONTENT_ITEM_TYPE + "'";
    photoBugC = resolver.query(Data.CONTENT_URI, projectionBug, selectionBug, null, null);
    
    // Photo rows are deleted only when more than one exists. The batch is then applied right away,
    // so the full data query below no longer sees the removed rows.
    if (photoBugC.getCount() > 1) {
      while (photoBugC.moveToNext()) {
        long dataId = photoBugC.getLong(0);
        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, dataId);
        contactOp.deletePhoto(uri);
      }
      
      // Remove the duplicate photos
      batchOperation.execute();
    }
    
    photoBugC.close();
    
    
    Cursor c = null;
    
    String[] projection = new String[] { Data._ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4,
        Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.SYNC1 };
    // Every data row of this raw contact is read in one query and sorted by mimetype below.
    String selection = Data.RAW_CONTACT_ID + "=" + rawContactId;
    c = resolver.query(Data.CONTENT_URI, projection, selection, null, null);
    
    try {
      //Loop through all the raw fields downloaded
      while (c.moveToNext()) {
        long dataId = c.getLong(0);
        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, dataId);
        
        // Each mimetype branch records the stored value. A non-null value (or a set flag) marks
        // the field as present, so it is not added again after the loop.
        String mimeType = c.getString(1);
        
        if (mimeType.equals(UserIdData.CONTENT_ITEM_TYPE)) {
          userID = c.getLong(2);
          contactOp.updateUserId(friend.getUserID(), userID, uri);
        }
        else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
          usernameVal = c.getString(2);
          contactOp.updateUsername(friend.getUsername(), usernameVal, uri);
        }
        else if (mimeType.equals(OnlineStateData.CONTENT_ITEM_TYPE)) {
          onlineStateVal = c.getString(2);
          contactOp.updateOnlineState(friend.getOnlineState(), onlineStateVal, uri);
        }
        else if (mimeType.equals(CustomUrlData.CONTENT_ITEM_TYPE)) {
          customUrlVal = c.getString(2);
          contactOp.updateCustomUrl(friend.getCustomUrl(), customUrlVal, uri);
        }
        else if (mimeType.equals(MemberSinceData.CONTENT_ITEM_TYPE)) {
          memberSince = c.getString(2);
          contactOp.updateMemberSince(friend.getMemberSince(), memberSince, uri);
        }
        else if (mimeType.equals(SteamRatingData.CONTENT_ITEM_TYPE)) {
          steamRating = c.getString(2);
          contactOp.updateSteamRating(""+friend.getSteamRating(), steamRating, uri);
        }
        else if (mimeType.equals(HoursPlayedData.CONTENT_ITEM_TYPE)) {
          hoursPlayed = c.getString(2);
          contactOp.updateHoursPlayed(""+friend.getHoursPlayed(), hoursPlayed, uri);
        }
        else if (mimeType.equals(HeadlineData.CONTENT_ITEM_TYPE)) {
          headline = c.getString(2);
          contactOp.updateHeadline(friend.getHeadline(), headline, uri);
        }
        else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
          // DATA2 is the postal type and DATA3 its label. Only the custom type carrying the
          // location label is updated.
          int type = c.getInt(3);
          String label = c.getString(4);
          
          // Assigned before the type check, so any postal row counts as an existing location.
          location = c.getString(2);
          if (type == StructuredPostal.TYPE_CUSTOM && label.equals(context.getString(R.string.label_location))) {
            location = c.getString(2);
            contactOp.updateLocation(friend.getLocation(), location, uri);
          }
        }
        else if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
          realName = c.getString(2);
          contactOp.updateRealName(friend.getRealName(), realName, uri);
        }
        else if (mimeType.equals(SummaryData.CONTENT_ITEM_TYPE)) {
          summary = c.getString(2);
          contactOp.updateSummary(friend.getSummary(), summary, uri);
        }
        else if (mimeType.equals(MostPlayedGameData.CONTENT_ITEM_TYPE)) {
          mostPlayedGame = c.getString(2);
          contactOp.updateMostPlayedGame(friend.getMostPlayedGame(), mostPlayedGame, uri);
        }
        else if (mimeType.equals(MostPlayedGameHoursData.CONTENT_ITEM_TYPE)) {
          mostPlayedGameHours = c.getString(2);
          contactOp.updateMostPlayedGameHours(""+friend.getMostPlayedGameHours(), mostPlayedGameHours, uri);
        }
        else if (mimeType.equals(WebsiteData.CONTENT_ITEM_TYPE)) {
          website = c.getString(2);
          contactOp.updateWebsite(friend.getWebsite(), website, uri);
        }
        else if (mimeType.equals(WebsiteTitleData.CONTENT_ITEM_TYPE)) {
          websiteTitle = c.getString(2);
          contactOp.updateWebsiteTitle(friend.getWebsiteTitle(), websiteTitle, uri);
        }
        else if (mimeType.equals(PrimaryGroupData.CONTENT_ITEM_TYPE)) {
          primaryGroup = c.getString(2);
          contactOp.updatePrimaryGroup(friend.getPrimaryGroup(), primaryGroup, uri);
        }
        else if (mimeType.equals(FavoriteGameData.CONTENT_ITEM_TYPE)) {
          favoriteGame = c.getString(2);
          contactOp.updateFavoriteGame(friend.getFavoriteGame(), favoriteGame, uri);
        }
        else if (mimeType.equals(StatusData.CONTENT_ITEM_TYPE)) {
          stateMessageVal = c.getString(2);
          contactOp.updateStatus(friend.getStateMessage(), stateMessageVal, uri);
          // The status icon is updated together with the status text, using the status row ID
          // found by the caller.
          contactOp.updateStatusIcon(friend.getStateMessage(), stateMessageVal, rawStatusId);
        }
        else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
          // Only recorded. An existing membership is left unchanged rather than moved to the
          // current group.
          groupId = c.getLong(2);
        }
        else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
          // The photo is refetched only when its SYNC1 timestamp is more than 23 hours old. For
          // example, a photo synced 24 hours ago gives a diff of 86,400,000 ms, which exceeds
          // 82,800,000.
          long synctime = -1;
          boolean newPhoto = false;
          try {
            synctime = Long.parseLong(c.getString(12));
            
            long now = Calendar.getInstance().getTimeInMillis();
            long diff = now - synctime;
            // 23 hours in milliseconds: 23 × 3,600,000 = 82,800,000.
            long time23hours = 23 * 60 * 60 * 1000;
            if (diff > time23hours) {
              newPhoto = true;
            }
          }
          catch (NumberFormatException nfe) {
            newPhoto = false;
          }
          
          if (newPhoto == true) {
            contactOp.updatePhoto(friend.getPhoto(), uri);
          }
          
          // Set for every photo row, refreshed or not, so that the step after the loop does not
          // add a second photo.
          photoUpdated = true;
        }
      }
    }
    finally {
      c.close();
    }
    
    // Add any fields we didn't see before
    if (userID == -1) {
      contactOp.addUserId(friend.getUserID());
    }
    if (usernameVal == null) {
      contactOp.addUsername(friend.getUsername());
    }
    if (onlineStateVal == null) {
      contactOp.addOnlineState(friend.getOnlineState());
    }
    if (customUrlVal == null) {
      contactOp.addCustomUrl(friend.getCustomUrl());
    }
    if (memberSince == null) {
      contactOp.addMemberSince(friend.getMemberSince());
    }
    if (steamRating == null) {
      contactOp.addSteamRating(""+friend.getSteamRating());
    }
    if (hoursPlayed == null) {
      contactOp.addHoursPlayed(""+friend.getHoursPlayed());
    }
    if (headline == null) {
      contactOp.addHeadline(friend.getHeadline());
    }
    if (location == null) {
      contactOp.addLocation(friend.getLocation());
    }
    if (realName == null) {
      contactOp.addRealName(friend.getRealName());
    }
    if (summary == null) {
      contactOp.addSummary(friend.getSummary());
    }
    if (mostPlayedGame == null) {
      contactOp.addMostPlayedGame(friend.getMostPlayedGame());
    }
    if (mostPlayedGameHours == null) {
      contactOp.addMostPlayedGameHours(""+friend.getMostPlayedGameHours());
    }
    if (website == null) {
      contactOp.addWebsite(friend.getWebsite());
    }
    if (websiteTitle == null) {
      contactOp.addWebsiteTitle(friend.getWebsiteTitle());
    }
    if (primaryGroup == null) {
      contactOp.addPrimaryGroup(friend.getPrimaryGroup());
    }
    if (favoriteGame == null) {
      contactOp.addFavoriteGame(friend.getFavoriteGame());
    }
    
    // The status text and its icon are added together, so a contact never gets one without the
    // other.
    if (stateMessageVal == null) {
      contactOp.addStatus(friend.getStateMessage());
      contactOp.addStatusIcon(friend.getStateMessage(), rawStatusId);
    }
    
    // Create a our own group membership - there should only be one of
    // these
    if (groupId == -1) {
      contactOp.addGroupMembership(rawGroupId);
    }
    
    // Add the photo if we don't already have one
    if (photoUpdated == false) {
      contactOp.addPhoto(friend.getPhoto());
    }
    
  }
  
  
}
