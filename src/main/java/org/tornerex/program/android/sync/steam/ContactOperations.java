/*
 * Builds batched ContactsContract operations that create or update one raw contact and its data
 * rows for a sync account, plus group and status-update rows. A factory picks the mode:
 * createNewContact queues a RawContacts insert whose id later data rows take through a back
 * reference, updateExistingContact keeps a known raw contact id that each data insert carries
 * directly, and createNewGroup prepares an instance for addGroup. The add and update methods
 * refill the shared content values, wrap them in an insert, update or delete builder on a URI
 * flagged as coming from a sync adapter, and append the built operation to the shared
 * BatchOperation. Only the first operation built through the yield field may yield; after that the
 * field stays false. Most add methods skip null or empty input and then queue nothing, and the
 * chainable methods return this so calls can be strung together.
 */
package org.tornerex.program.android.sync.steam;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import org.tornerex.android.Language;
import org.tornerex.program.android.sync.steam.array.ArrayResizer;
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

public class ContactOperations {

    /**
     * Scratch values shared by every add and update method; each clears or overwrites it before
     * building a row, so its contents only matter between being filled and being passed to
     * withValues.
     */
    ContentValues content;
    /**
     * Used here only to read string resources for labels and formatted text.
     */
    Context context;

    /**
     * Queue that receives each built operation; addGroup also executes it.
     */
    BatchOperation batchOperation;

    /**
     * True when data rows must take their raw contact id from the insert at backReference rather
     * than from rawContactId.
     */
    boolean newContact;
    /**
     * Passed to withYieldAllowed for the next operation, then set to false by each method that
     * builds one, so only the first such operation may yield.
     */
    boolean yield = true;

    /**
     * Index in the batch of the RawContacts insert for a new contact: the batch size taken just
     * before that insert is added.
     */
    int backReference;

    /**
     * Raw contact id of an existing contact, copied into each data insert; left at 0 for new
     * contacts.
     */
    long rawContactId = 0;

    /**
     * Builder of the operation most recently queued.
     */
    ContentProviderOperation.Builder operationBuilder;

    /**
     * Base setup only: queues nothing and leaves newContact false and rawContactId 0, so the other
     * constructors call it first.
     */
    public ContactOperations(Context context, BatchOperation batch) {
        content = new ContentValues();
        this.context = context;
        batchOperation = batch;
    }

    public ContactOperations(Context context, int userId, String accountName, BatchOperation batch) {
        this(context, batch);

        // Taken before the add below, so it is the index the RawContacts insert will occupy; with
        // 4 operations already queued it is 4, and data rows later resolve RAW_CONTACT_ID from
        // result 4.
        backReference = batchOperation.size();
        newContact = true;
        // SOURCE_ID ties the raw contact to the remote user id, and the account type and name
        // place it under this sync account.
        content.put(RawContacts.SOURCE_ID, userId);
        content.put(RawContacts.ACCOUNT_TYPE, GlobalConstants.ACCOUNT_TYPE);
        content.put(RawContacts.ACCOUNT_NAME, accountName);
        // Yield is allowed here through a literal true, so the yield field is left untouched by
        // this insert.
        operationBuilder = addInsertOperation(RawContacts.CONTENT_URI, true).withValues(content);
        batch.add(operationBuilder.build());
    }

    public ContactOperations(Context context, int groupId, String accountName, BatchOperation batch, boolean flagToDistinguishGroup) {
        this(context, batch);

        // Records the batch size and marks the instance as new like the contact constructor, but
        // queues nothing itself; addGroup adds the group insert, which lands at this index only if
        // nothing else is queued first.
        backReference = batchOperation.size();
        newContact = true;
    }

    public ContactOperations(Context context, long rawContactId, BatchOperation batch) {
        this(context, batch);

        // Data rows for this instance carry rawContactId directly instead of a back reference.
        newContact = false;
        this.rawContactId = rawContactId;
    }

    /**
     * Adds a CustomUrl
     * @return instance of ContactOperations
     */
    public ContactOperations addCustomUrl(String customUrl) {
        // Cleared first so no key from the previous row leaks into this one; with null or empty
        // input nothing is queued.
        content.clear();

        if (customUrl != null && !customUrl.equals("")) {
            // Custom rows keep the value in DATA1 and a display label in DATA14, and the MIME type
            // tells the provider which custom kind the row is.
            content.put(Data.DATA1, customUrl);
            content.put(Data.DATA14, context.getString(R.string.label_customUrl));
            content.put(ContactsContract.Data.MIMETYPE, CustomUrlData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a delete operation into the batch
     */
    public void addDeleteOperation(Uri protectedUri) {
        // The static helper adds the sync adapter flag to the caller's URI and uses the current
        // yield value.
        operationBuilder = addDeleteOperation(protectedUri, yield);

        yield = false;

        batchOperation.add(operationBuilder.build());
    }

    /**
     * Adds a FavoriteGame
     * @return instance of ContactOperations
     */
    public ContactOperations addFavoriteGame(String favoriteGame) {
        content.clear();

        // An empty string counts as missing, the same as null.
        if (favoriteGame != null && !favoriteGame.equals("")) {
            content.put(Data.DATA1, favoriteGame);
            content.put(Data.DATA14, context.getString(R.string.label_favoriteGame));
            content.put(ContactsContract.Data.MIMETYPE, FavoriteGameData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     *	Add a new group
     *	@param title    The title of the group
     *	@param notes    A description for the group
     *	@return instance of ContactOperations
     */
    public ContactOperations addGroup(String title, String notes) {
        // A group row is written only when both title and notes are non-empty; otherwise content
        // stays empty and the size check below skips the insert.
        content.clear();
        if (title != null && !title.equals("") && notes != null && !notes.equals("")) {
            content.put(Groups.ACCOUNT_TYPE, GlobalConstants.ACCOUNT_TYPE);
            content.put(Groups.ACCOUNT_NAME, GlobalConstants.ACCOUNT_NAME);
            content.put(Groups.TITLE, title);
            content.put(Groups.NOTES, notes);
            // Both flags are stored as "1" so the group is visible and marked for sync.
            content.put(Groups.GROUP_VISIBLE, "1");
            content.put(Groups.SHOULD_SYNC, "1");
        }

        if (content.size() > 0) {
            // Groups go to the Groups table, not Data, so no raw contact id or back reference is
            // attached.
            operationBuilder = addInsertOperation(addCallerIsSyncAdapterParameter(Groups.CONTENT_URI), yield);
            operationBuilder.withValues(content);
            yield = false;

            batchOperation.add(operationBuilder.build());
            //Executes the batch right after the group is added to it.
            batchOperation.execute();
        }

        return this;
    }

    /**
     * Adds a new Group membership
     * @param groupId the row id of the group
     * @return instance of ContactOperations
     */
    public ContactOperations addGroupMembership(long groupId) {
        content.clear();

        // A groupId of -1 stands for no group; content then stays empty and nothing is queued.
        if (groupId != -1) {
            content.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            // GROUP_ROW_ID links this raw contact to the group row with that id.
            content.put(GroupMembership.GROUP_ROW_ID, groupId);
        }

        if (content.size() > 0) {
            addInsertOperation();
        }

        return this;
    }

    /**
     * Adds a Headline
     * @return instance of ContactOperations
     */
    public ContactOperations addHeadline(String headline) {
        content.clear();

        if (headline != null && !headline.equals("")) {
            content.put(Data.DATA1, headline);
            content.put(Data.DATA14, context.getString(R.string.label_headline));
            content.put(ContactsContract.Data.MIMETYPE, HeadlineData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a HoursPlayed
     * @return instance of ContactOperations
     */
    public ContactOperations addHoursPlayed(String hoursPlayed) {
        content.clear();

        // The hours value is stored as text, exactly as received.
        if (hoursPlayed != null && !hoursPlayed.equals("")) {
            content.put(Data.DATA1, hoursPlayed);
            content.put(Data.DATA14, context.getString(R.string.label_hoursPlayed));
            content.put(ContactsContract.Data.MIMETYPE, HoursPlayedData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /** 
     *  Adds an insert operation into the batch 
     */
    public void addInsertOperation() {
        // For an existing contact the id goes straight into the values; this adds a key to
        // content, which the next add method clears.
        if (!newContact) {
            content.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        }
        // Data rows always go to the Data table with the sync adapter flag, and the yield field
        // decides whether this operation may yield.
        operationBuilder = addInsertOperation(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI), yield);
        operationBuilder.withValues(content);
        if (newContact) {
            // For a new contact the provider fills RAW_CONTACT_ID with the id returned by the
            // RawContacts insert at backReference when the batch is applied.
            operationBuilder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backReference);
        }
        yield = false;

        batchOperation.add(operationBuilder.build());
    }

    /**
     * Adds a Location
     * @return instance of ContactOperations
     */
    public ContactOperations addLocation(String location) {
        content.clear();

        if (location != null && !location.equals("")) {
            content.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);

            content.put(StructuredPostal.FORMATTED_ADDRESS, location);
            // The custom type makes the LABEL set next the one shown.
            content.put(StructuredPostal.TYPE, StructuredPostal.TYPE_CUSTOM);
            content.put(StructuredPostal.LABEL, context.getString(R.string.label_location));

            // Splits on comma plus space: "Paris, Ile-de-France, France" gives city, region and
            // country; "Ile-de-France, France" gives region and country; "France" gives country
            // only; "a,b" with no space stays one part and becomes the country.
            String[] locationData = location.split(", ");
            int locationArraySize = locationData.length;
            // With four or more parts none of the branches match, so only the formatted address,
            // type and label are kept.
            if (locationArraySize == 1)
            {
                content.put(StructuredPostal.COUNTRY, locationData[0]);
            }
            else if (locationArraySize == 2)
            {
                content.put(StructuredPostal.REGION, locationData[0]);
                content.put(StructuredPostal.COUNTRY, locationData[1]);
            }
            else if (locationArraySize == 3)
            {
                content.put(StructuredPostal.CITY, locationData[0]);
                content.put(StructuredPostal.REGION, locationData[1]);
                content.put(StructuredPostal.COUNTRY, locationData[2]);
            }
        }

        // Always true once location was non-empty, since the MIME type and address were already
        // set.
        if (content.size() > 0) {
            addInsertOperation();
        }

        return this;
    }

    /**
     * Adds a MemberSince
     * @return instance of ContactOperations
     */
    public ContactOperations addMemberSince(String memberSince) {
        content.clear();

        // The member-since text is stored as received, with no date parsing.
        if (memberSince != null && !memberSince.equals("")) {
            content.put(Data.DATA1, memberSince);
            content.put(Data.DATA14, context.getString(R.string.label_memberSince));
            content.put(ContactsContract.Data.MIMETYPE, MemberSinceData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a MostPlayedGame
     * @return instance of ContactOperations
     */
    public ContactOperations addMostPlayedGame(String mostPlayedGame) {
        content.clear();

        // Same pattern as the other custom rows: value in DATA1, label in DATA14.
        if (mostPlayedGame != null && !mostPlayedGame.equals("")) {
            content.put(Data.DATA1, mostPlayedGame);
            content.put(Data.DATA14, context.getString(R.string.label_mostPlayedGame));
            content.put(ContactsContract.Data.MIMETYPE, MostPlayedGameData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a MostPlayedGameHours
     * @return instance of ContactOperations
     */
    public ContactOperations addMostPlayedGameHours(String mostPlayedGameHours) {
        content.clear();

        if (mostPlayedGameHours != null && !mostPlayedGameHours.equals("")) {
            content.put(Data.DATA1, mostPlayedGameHours);
            content.put(Data.DATA14, context.getString(R.string.label_mostPlayedGameHours));
            content.put(ContactsContract.Data.MIMETYPE, MostPlayedGameHoursData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a OnlineState
     * @return instance of ContactOperations
     */
    public ContactOperations addOnlineState(String onlineState) {
        content.clear();

        if (onlineState != null && !onlineState.equals("")) {
            content.put(Data.DATA1, onlineState);
            content.put(Data.DATA14, context.getString(R.string.label_onlineState));
            content.put(ContactsContract.Data.MIMETYPE, OnlineStateData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a Photo
     * @return instance of ContactOperations
     */
    public ContactOperations addPhoto(URL photoDataURL) {
        content.clear();

        // The download runs on the calling thread; if it fails or cannot be decoded, downloadPhoto
        // returns null and no photo row is queued.
        if (photoDataURL != null && !photoDataURL.toString().equals("")) {
            byte[] photoData = downloadPhoto(photoDataURL);

            if (photoData != null && photoData.length > 0)
            {
                // The current time in milliseconds as text, stored in SYNC1 next to the photo
                // bytes.
                String photoDataNumber = "" + Calendar.getInstance().getTimeInMillis();

                // PHOTO holds the JPEG bytes returned by downloadPhoto, scaled down when either
                // side exceeded 150.
                content.put(Photo.PHOTO, photoData);
                content.put(Photo.SYNC1, photoDataNumber);
                content.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);

                addInsertOperation();
            }
        }
        return this;
    }

    /**
     * Adds a PrimaryGroup
     * @return instance of ContactOperations
     */
    public ContactOperations addPrimaryGroup(String primaryGroup) {
        content.clear();

        if (primaryGroup != null && !primaryGroup.equals("")) {
            content.put(Data.DATA1, primaryGroup);
            content.put(Data.DATA14, context.getString(R.string.label_primaryGroup));
            content.put(ContactsContract.Data.MIMETYPE, PrimaryGroupData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a RealName
     * @return instance of ContactOperations
     */
    public ContactOperations addRealName(String realName) {
        content.clear();

        if (realName != null && !realName.equals("")) {
            // Only DISPLAY_NAME is given; no given or family name columns are set here.
            content.put(StructuredName.DISPLAY_NAME, realName);
            content.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        }

        if (content.size() > 0) {
            addInsertOperation();
        }

        return this;
    }

    /**
     * Adds a Status (note) 
     * @return instance of ContactOperations
     */
    public ContactOperations addStatus(String status) {
        // Unlike the other add methods, this one does not check for null or empty, so a status
        // row is always added.
        content.clear();
        content.put(Data.DATA1, status);
        content.put(Data.DATA14, context.getString(R.string.label_status));
        content.put(ContactsContract.Data.MIMETYPE, StatusData.CONTENT_ITEM_TYPE);

        addInsertOperation();

        return this;
    }

    /**
     * Adds a StatusIcon (note) 
     * @return instance of ContactOperations
     */
    public ContactOperations addStatusIcon(String status, long dataId) {
        content.clear();

        // A dataId of -1 stands for no data row to attach the status to; nothing is queued then.
        if (dataId != -1) {
            // StatusUpdates rows attach to an existing Data row through DATA_ID, and the package,
            // label and icon point at this app's resources.
            content.put(StatusUpdates.DATA_ID, dataId);
            content.put(StatusUpdates.STATUS,status);
            content.put(StatusUpdates.STATUS_RES_PACKAGE, "org.tornerex.program.android.sync.steam");
            content.put(StatusUpdates.STATUS_LABEL,context.getString(R.string.status_label));
            content.put(StatusUpdates.STATUS_ICON, R.drawable.small_icon);
            // The timestamp is the moment this operation is built, not when the batch runs.
            content.put(StatusUpdates.STATUS_TIMESTAMP, System.currentTimeMillis());
        }

        if (content.size() > 0) {
            // Goes to the StatusUpdates table with the sync adapter flag and the current yield
            // value.
            operationBuilder = addInsertOperation(addCallerIsSyncAdapterParameter(StatusUpdates.CONTENT_URI), yield);
            operationBuilder.withValues(content);
            yield = false;
            batchOperation.add(operationBuilder.build());
        }

        return this;
    }

    /**
     * Adds a SteamRating
     * @return instance of ContactOperations
     */
    public ContactOperations addSteamRating(String steamRating) {
        content.clear();

        if (steamRating != null && !steamRating.equals("")) {
            content.put(Data.DATA1, steamRating);
            content.put(Data.DATA14, context.getString(R.string.label_steamRating));
            content.put(ContactsContract.Data.MIMETYPE, SteamRatingData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a Summary
     * @return instance of ContactOperations
     */
    public ContactOperations addSummary(String summary) {
        content.clear();

        if (summary != null && !summary.equals("")) {
            content.put(Data.DATA1, summary);
            content.put(Data.DATA14, context.getString(R.string.label_summary));
            content.put(ContactsContract.Data.MIMETYPE, SummaryData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds an update operation into the batch 
     */
    public void addUpdateOperation(Uri uri) {
        // Writes whatever content holds right now, so callers fill content first; the update
        // methods clear it and put only the changed column.
        operationBuilder = addUpdateOperation(uri, yield).withValues(content);

        yield = false;

        batchOperation.add(operationBuilder.build());
    }

    /**
     * Adds a UserId
     * @return instance of ContactOperations
     */
    public ContactOperations addUserId(long userId) {
        content.clear();

        // Zero is accepted and only negative ids are skipped; the id is stored in DATA1 as a long.
        if (userId >= 0) {
            content.put(Data.DATA1, userId);
            content.put(Data.DATA14, context.getString(R.string.label_userId));
            content.put(ContactsContract.Data.MIMETYPE, UserIdData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a Username 
     * @return instance of ContactOperations
     */
    public ContactOperations addUsername(String username) {
        content.clear();

        // The nickname row uses Nickname.NAME rather than DATA1 with a DATA14 label.
        if (username != null && !username.equals("")) {
            content.put(Nickname.NAME, username);
            content.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);

            // The custom nickname type makes the LABEL set next the one shown.
            content.put(CommonDataKinds.Nickname.TYPE, CommonDataKinds.Nickname.TYPE_CUSTOM);
            content.put(CommonDataKinds.Nickname.LABEL, Language.get(R.string.label_nickname));
        }

        if (content.size() > 0) {
            addInsertOperation();
        }

        return this;
    }

    /**
     * Adds a Website 
     * @return instance of ContactOperations
     */
    public ContactOperations addWebsite(String website) {
        content.clear();

        if (website != null && !website.equals("")) {
            // Website rows use this app's own MIME type, not the built-in website kind.
            content.put(Data.DATA1, website);
            content.put(Data.DATA14, context.getString(R.string.label_website));
            content.put(ContactsContract.Data.MIMETYPE, WebsiteData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    /**
     * Adds a WebsiteTitle
     * @return instance of ContactOperations
     */
    public ContactOperations addWebsiteTitle(String websiteTitle) {
        content.clear();

        if (websiteTitle != null && !websiteTitle.equals("")) {
            // Title of the website, stored as its own custom row separate from the address.
            content.put(Data.DATA1, websiteTitle);
            content.put(Data.DATA14, context.getString(R.string.label_websiteTitle));
            content.put(ContactsContract.Data.MIMETYPE, WebsiteTitleData.CONTENT_ITEM_TYPE);

            addInsertOperation();
        }
        return this;
    }

    public String buildShoutoutMessage(String shoutout, String gameInfo) {
        String statusMessage = null;

        // Four cases: shoutout "gg" with game info "Level 3" gives "'gg' ", the while_watching
        // string, a space and "Level 3"; shoutout alone gives "gg"; game info alone gives the
        // checked_in_at string, a space and the game info; neither gives the no_shoutout_message
        // string.
        if (shoutout != null && !shoutout.equals("")) {
            if (gameInfo != null && !gameInfo.equals("")) {
                statusMessage = "'"+shoutout+"' "+context.getString(R.string.while_watching)+" "+gameInfo;
            } else {
                statusMessage = shoutout;
            }
        } else {
            if (gameInfo != null && !gameInfo.equals("")) {
                statusMessage = context.getString(R.string.checked_in_at)+" "+gameInfo;
            } else {
                statusMessage = context.getString(R.string.no_shoutout_message);
            }
        }

        return statusMessage;
    }

    /**
     * Deletes the photo at the given uri
     * @return instance of ContactOperations
     */
    public ContactOperations deletePhoto(Uri contactImageUrl) {
        // Queues a delete on the given URI with the sync adapter flag; the photo row goes away
        // only when the batch runs.
        addDeleteOperation(contactImageUrl);

        return this;
    }

    /**
     * Downloads and compresses the Photo for use as a photo thumbnail.
     * @return the photo bytes, or null if the photo could not be loaded
     */
    public byte[] downloadPhoto(URL photoDataURL) {
        
        // A null or empty URL returns null without opening a connection.
        if (photoDataURL != null && !photoDataURL.toString().equals("")) {

            boolean isSuccessful = false;
            // Starts with a 1000-byte buffer, the size of one read chunk.
            byte[] photoData = new byte[1000];
            InputStream istr = null;
            
            // download JPEG
            try{
                int bytesReadNum = 0;
                istr = photoDataURL.openStream();
                // Reads in chunks of at most 1000 bytes; bytesReadNum is the offset of the next
                // free byte in photoData.
                int readSize = istr.read(photoData, bytesReadNum, 1000);

                // read returns -1 at end of stream, which ends the loop; a return of 0 also ends
                // it.
                while (readSize > 0)
                {
                    bytesReadNum = bytesReadNum + readSize;
                    
                    // Asks for bytesReadNum + 1000 bytes so the next chunk fits after what has
                    // been read: after reads of 1000 and 600 bytes the buffer is asked for 2600.
                    photoData = ArrayResizer.resize(photoData, bytesReadNum + 1000);
                    
                    readSize = istr.read(photoData, bytesReadNum, 1000);
                }

                // Sized to exactly the bytes read, so a photo that is not scaled is returned
                // without trailing space.
                photoData = ArrayResizer.resize(photoData, bytesReadNum);
                
                // make it smaller
                Bitmap loadedJpg = BitmapFactory.decodeByteArray(photoData, 0, bytesReadNum);
                // decodeByteArray returns null for data it cannot decode; isSuccessful then stays
                // false and the method returns null.
                if (loadedJpg != null)
                {
                    int picWidth = loadedJpg.getWidth();
                    int picHeight = loadedJpg.getHeight();

                    int newPicWidth = picWidth;
                    int newPicHeight = picHeight;
                    // Either side over 150 forces a 150 by 150 scale, so a 300 by 200 image
                    // becomes 150 by 150 and is re-encoded as JPEG at quality 75; an image within
                    // 150 on both sides keeps its downloaded bytes.
                    if (picWidth > 150 || picHeight > 150)
                    {
                        newPicWidth = 150;
                        newPicHeight = 150;
                        loadedJpg = Bitmap.createScaledBitmap(loadedJpg, newPicWidth, newPicHeight, true);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        loadedJpg.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        photoData = stream.toByteArray();
                    }

                    // Marked successful whether or not scaling ran, as long as the bytes decoded.
                    isSuccessful = true;
                }
            }
            catch (Throwable t){
                // any failure leaves the photo unloaded
              }
            finally {
                // A failure while closing is ignored so it cannot change the result.
                try {
                    if (istr != null) istr.close();
                }
                catch (Throwable t) { }
            }

            if (isSuccessful){
                return photoData;
            }
        }
        return null;
    }

    public String formatTimestamp(Calendar timestamp) {
        String day = "";

        // HOUR gives a 12-hour value from 0 to 11, so 0 is shown as 12: 12:05 comes out as "12:05"
        // followed by the PM string. The AM/PM choice comes from HOUR_OF_DAY.
        int thisNumUnit = timestamp.get(Calendar.HOUR);
        if (thisNumUnit == 0)
        {
            thisNumUnit = 12;
        }
        // Builds the hour part; the separator is added here and the minutes follow.
        day = day + thisNumUnit + ":";

        thisNumUnit = timestamp.get(Calendar.MINUTE);
        // Minutes below 10 are padded, so 9 hours and 7 minutes becomes "9:07".
        if (thisNumUnit < 10)
        {
            day = day + "0";
        }
        day = day + thisNumUnit;

        // The AM or PM string is appended straight after the minutes with no space before it, and
        // one space after.
        thisNumUnit = timestamp.get(Calendar.HOUR_OF_DAY);
        if (thisNumUnit >= 12)
        {
            day = day + context.getString(R.string.time_pm) + " ";
        }
        else
        {
            day = day + context.getString(R.string.time_am) + " ";
        }

        // DAY_OF_WEEK uses Calendar's constants, each mapped to its localized day name and a
        // space.
        thisNumUnit = timestamp.get(Calendar.DAY_OF_WEEK);
        if (thisNumUnit == Calendar.MONDAY)
        {
            day = day + context.getString(R.string.day_monday) + " ";
        }
        else if (thisNumUnit == Calendar.TUESDAY)
        {
            day = day + context.getString(R.string.day_tuesday) + " ";
        }
        else if (thisNumUnit == Calendar.WEDNESDAY)
        {
            day = day + context.getString(R.string.day_wednesday) + " ";
        }
        else if (thisNumUnit == Calendar.THURSDAY)
        {
            day = day + context.getString(R.string.day_thursday) + " ";
        }
        else if (thisNumUnit == Calendar.FRIDAY)
        {
            day = day + context.getString(R.string.day_friday) + " ";
        }
        else if (thisNumUnit == Calendar.SATURDAY)
        {
            day = day + context.getString(R.string.day_saturday) + " ";
        }
        else if (thisNumUnit == Calendar.SUNDAY)
        {
            day = day + context.getString(R.string.day_sunday) + " ";
        }

        // DATE is the day of the month, 1 to 31, appended before its suffix.
        thisNumUnit = timestamp.get(Calendar.DATE);
        day = day + thisNumUnit;

        // Suffix by day of month: 1, 21 and 31 take st; 2 and 22 take nd; 3 and 23 take rd; every
        // other day, including 11, 12 and 13, takes th.
        if (thisNumUnit == 1 || thisNumUnit == 21 || thisNumUnit == 31)
        {
            day = day + context.getString(R.string.day_suffix_st) + " ";
        }
        else if (thisNumUnit == 2 || thisNumUnit == 22)
        {
            day = day + context.getString(R.string.day_suffix_nd) + " ";
        }
        else if (thisNumUnit == 3 || thisNumUnit == 23)
        {
            day = day + context.getString(R.string.day_suffix_rd) + " ";
        }
        else
        {
            day = day + context.getString(R.string.day_suffix_th) + " ";
        }

        // MONTH is zero-based in Calendar, so it is compared with the Calendar constants rather
        // than 1 to 12.
        thisNumUnit = timestamp.get(Calendar.MONTH);
        if (thisNumUnit == Calendar.JANUARY)
        {
            day = day + context.getString(R.string.month_january) + " ";
        }
        else if (thisNumUnit == Calendar.FEBRUARY)
        {
            day = day + context.getString(R.string.month_february) + " ";
        }
        else if (thisNumUnit == Calendar.MARCH)
        {
            day = day + context.getString(R.string.month_march) + " ";
        }
        else if (thisNumUnit == Calendar.APRIL)
        {
            day = day + context.getString(R.string.month_april) + " ";
        }
        else if (thisNumUnit == Calendar.MAY)
        {
            day = day + context.getString(R.string.month_may) + " ";
        }
        else if (thisNumUnit == Calendar.JUNE)
        {
            day = day + context.getString(R.string.month_june) + " ";
        }
        else if (thisNumUnit == Calendar.JULY)
        {
            day = day + context.getString(R.string.month_july) + " ";
        }
        else if (thisNumUnit == Calendar.AUGUST)
        {
            day = day + context.getString(R.string.month_august) + " ";
        }
        else if (thisNumUnit == Calendar.SEPTEMBER)
        {
            day = day + context.getString(R.string.month_september) + " ";
        }
        else if (thisNumUnit == Calendar.OCTOBER)
        {
            day = day + context.getString(R.string.month_october) + " ";
        }
        else if (thisNumUnit == Calendar.NOVEMBER)
        {
            day = day + context.getString(R.string.month_november) + " ";
        }
        else if (thisNumUnit == Calendar.DECEMBER)
        {
            day = day + context.getString(R.string.month_december) + " ";
        }

        // The year ends the string with no trailing space; 14:05 on the 22nd gives "2:05", the PM
        // string, the weekday, "22" with nd, the month and the year, each separated by a space.
        thisNumUnit = timestamp.get(Calendar.YEAR);
        day = day + thisNumUnit;

        return day;
    }

    public ContactOperations updateCustomUrl(String customUrl, String oldCustomUrl, Uri contactUri) {
        // Updates only when both values are known and differ; a null on either side leaves the row
        // untouched. Only DATA1 is written, so the label and MIME type stay as first inserted.
        if (customUrl != null && oldCustomUrl != null && !customUrl.equals(oldCustomUrl)) {
            content.clear();
            content.put(Data.DATA1, customUrl);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateFavoriteGame(String favoriteGame, String oldFavoriteGame, Uri contactUri) {
        if (favoriteGame != null && oldFavoriteGame != null && !favoriteGame.equals(oldFavoriteGame)) {
            content.clear();
            content.put(Data.DATA1, favoriteGame);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateHeadline(String headline, String oldHeadline, Uri contactUri) {
        if (headline != null && oldHeadline != null && !headline.equals(oldHeadline)) {
            content.clear();
            content.put(Data.DATA1, headline);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateHoursPlayed(String hoursPlayed, String oldHoursPlayed, Uri contactUri) {
        if (hoursPlayed != null && oldHoursPlayed != null && !hoursPlayed.equals(oldHoursPlayed)) {
            content.clear();
            content.put(Data.DATA1, hoursPlayed);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateLocation(String location, String oldLocation, Uri contactUri) {
        content.clear();

        // Cleared before the check, so the size test below is only non-zero when the new location
        // differs from a known old one.
        if (location != null && oldLocation != null && !location.equals(oldLocation)) {

            content.put(StructuredPostal.FORMATTED_ADDRESS, location);

            // Uses the same comma-plus-space split and the same one, two and three part mapping as
            // addLocation.
            String[] locationData = location.split(", ");
            int locationArraySize = locationData.length;
            if (locationArraySize == 1)
            {
                content.put(StructuredPostal.COUNTRY, locationData[0]);
            }
            else if (locationArraySize == 2)
            {
                content.put(StructuredPostal.REGION, locationData[0]);
                content.put(StructuredPostal.COUNTRY, locationData[1]);
            }
            else if (locationArraySize == 3)
            {
                content.put(StructuredPostal.CITY, locationData[0]);
                content.put(StructuredPostal.REGION, locationData[1]);
                content.put(StructuredPostal.COUNTRY, locationData[2]);
            }

        }

        // Non-zero exactly when the comparison above passed, since the formatted address is always
        // put then.
        if (content.size() > 0) {
            addUpdateOperation(contactUri);
        }

        return this;
    }

    public ContactOperations updateMemberSince(String memberSince, String oldMemberSince, Uri contactUri) {
        if (memberSince != null && oldMemberSince != null && !memberSince.equals(oldMemberSince)) {
            content.clear();
            content.put(Data.DATA1, memberSince);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateMostPlayedGame(String mostPlayedGame, String oldMostPlayedGame, Uri contactUri) {
        if (mostPlayedGame != null && oldMostPlayedGame != null && !mostPlayedGame.equals(oldMostPlayedGame)) {
            content.clear();
            content.put(Data.DATA1, mostPlayedGame);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateMostPlayedGameHours(String mostPlayedGameHours, String oldMostPlayedGameHours, Uri contactUri) {
        if (mostPlayedGameHours != null && oldMostPlayedGameHours != null && !mostPlayedGameHours.equals(oldMostPlayedGameHours)) {
            content.clear();
            content.put(Data.DATA1, mostPlayedGameHours);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateOnlineState(String onlineState, String oldOnlineState, Uri contactUri) {
        if (onlineState != null && oldOnlineState != null && !onlineState.equals(oldOnlineState)) {
            content.clear();
            content.put(Data.DATA1, onlineState);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    /**
     * No old value is compared: any photo that downloads and decodes is written to the row at
     * contactUri.
     */
    public ContactOperations updatePhoto(URL photoDataURL, Uri contactUri) {
        if (photoDataURL != null && !photoDataURL.toString().equals("")) {
            content.clear();

            byte[] photoData = downloadPhoto(photoDataURL);

            if (photoData != null && photoData.length > 0)
            {
                content.put(Photo.PHOTO, photoData);

                addUpdateOperation(contactUri);
            }
        }
        return this;
    }

    public ContactOperations updatePrimaryGroup(String primaryGroup, String oldPrimaryGroup, Uri contactUri) {
        if (primaryGroup != null && oldPrimaryGroup != null && !primaryGroup.equals(oldPrimaryGroup)) {
            content.clear();
            content.put(Data.DATA1, primaryGroup);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateRealName(String realName, String oldRealName, Uri contactUri) {
        content.clear();

        // A changed name writes only DISPLAY_NAME to the existing row.
        if (realName != null && oldRealName != null && !realName.equals(oldRealName)) {
            content.put(StructuredName.DISPLAY_NAME, realName);
        }

        if (content.size() > 0) {
            addUpdateOperation(contactUri);
        }

        return this;
    }

    public ContactOperations updateStatus(String status, String oldStatus, Uri contactUri) {

        // This also runs when either value is null, which can write a null DATA1.
        if (status == null || oldStatus == null || !status.equals(oldStatus)) {

            // Only DATA1 changes; the label and MIME type of the status row stay as inserted.
            content.clear();
            content.put(Data.DATA1, status);

            addUpdateOperation(contactUri);
        }

        return this;
    }

    /**
     * Skips only when both statuses are known and equal; otherwise addStatusIcon queues a new
     * status update, which itself skips when dataId is -1.
     */
    public ContactOperations updateStatusIcon(String status, String oldStatus, long dataId) {
        if (status != null && oldStatus != null && status.equals(oldStatus)) {
            return this;
        }

        addStatusIcon(status, dataId);
        return this;
    }

    public ContactOperations updateSteamRating(String steamRating, String oldSteamRating, Uri contactUri) {
        if (steamRating != null && oldSteamRating != null && !steamRating.equals(oldSteamRating)) {
            content.clear();
            content.put(Data.DATA1, steamRating);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateSummary(String summary, String oldSummary, Uri contactUri) {
        if (summary != null && oldSummary != null && !summary.equals(oldSummary)) {
            content.clear();
            content.put(Data.DATA1, summary);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateUserId(long userId, long oldUserId, Uri contactUri) {
        // Both ids must be zero or more and differ; a negative id on either side skips the update.
        if (userId >= 0 && oldUserId >= 0 && userId != oldUserId) {
            content.clear();
            content.put(Data.DATA1, userId);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateUsername(String username, String oldUsername, Uri contactUri) {
        content.clear();

        // A changed username writes only Nickname.NAME, leaving the custom type and label as
        // inserted.
        if (username != null && oldUsername != null && !username.equals(oldUsername)) {
            content.put(Nickname.NAME, username);
        }

        if (content.size() > 0) {
            addUpdateOperation(contactUri);
        }

        return this;
    }

    public ContactOperations updateWebsite(String website, String oldWebsite, Uri contactUri) {
        if (website != null && oldWebsite != null && !website.equals(oldWebsite)) {
            content.clear();
            content.put(Data.DATA1, website);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    public ContactOperations updateWebsiteTitle(String websiteTitle, String oldWebsiteTitle, Uri contactUri) {
        if (websiteTitle != null && oldWebsiteTitle != null && !websiteTitle.equals(oldWebsiteTitle)) {
            content.clear();
            content.put(Data.DATA1, websiteTitle);

            addUpdateOperation(contactUri);
        }
        return this;
    }

    /**
     *  Adds the ContactsContract.CALLER_IS_SYNCADAPTER query parameter to the uri.
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        // Builds a new Uri with the query parameter added; the Uri passed in is not modified.
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Each builder factory adds the sync adapter flag itself and sets whether the provider may
     * yield after this operation.
     */
    public static Builder addDeleteOperation(Uri uri, boolean yield) {
        return ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(uri)).withYieldAllowed(yield);
    }

    public static Builder addInsertOperation(Uri uri, boolean yield) {
        return ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(uri)).withYieldAllowed(yield);
    }

    public static Builder addUpdateOperation(Uri uri, boolean yield) {
        return ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(uri)).withYieldAllowed(yield);
    }

    /**
     * Returns an instance of ContactOperations for a new raw contact in the
     * db.
     * @param context the context
     * @param userId the raw userId of the new raw contact
     * @param accountName the name of the account the contact belongs to
     */
    public static ContactOperations createNewContact(Context context, int userId, String accountName, BatchOperation batchOperation) {
        // The RawContacts insert is queued at once, inside the constructor, before any data row.
        return new ContactOperations(context, userId, accountName, batchOperation);
    }

    /**
     * Returns an instance of ContactOperations for a new group in the
     * db.
     * @param context the context
     * @param groupId the raw groupId of the new group
     * @param accountName the name of the account
     */
    public static ContactOperations createNewGroup(Context context, int groupId, String accountName, BatchOperation batchOperation) {
        // The int groupId is passed to the group constructor, which queues nothing until addGroup
        // is called.
        return new ContactOperations(context, groupId, accountName, batchOperation, true);
    }

    /**
     * Returns an instance of ContactOperations for an existing raw contact.
     * @param context the context
     * @param rawContactId the id of the Contacts provider contact to update
     */
    public static ContactOperations updateExistingContact(Context context, long rawContactId, BatchOperation batchOperation) {
        // Queues nothing; only later add and update calls reach the batch.
        return new ContactOperations(context, rawContactId, batchOperation);
    }
}
