/*
 * Runs SyncAdapter end to end against the ContactsProvider from the stubs package and a
 * SteamCommunityServer. The server serves profile files copied into a temporary folder, so a test
 * can edit them between syncs. Each sync calls the adapter that SyncService created, for the
 * account whose custom URL is alice. The results are read back as rows of the contacts tables and
 * grouped per raw contact through each friend's userId data row. The tests cover what is written
 * for each friend, updates in place on a second sync, failures that write nothing, the photo
 * refetch window and the filtering of the friend list.
 */
package org.tornerex.program.android.sync.steam.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.StatusUpdates;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tornerex.program.android.sync.steam.GlobalConstants;
import org.tornerex.program.android.sync.steam.SteamFriend;
import org.tornerex.program.android.sync.steam.SteamQuery;
import org.tornerex.program.android.sync.steam.authenticator.SteamAuthenticator;

import stubs.ContactsProvider;
import stubs.SteamCommunityServer;

@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

  /**
   * Custom data rows use this prefix followed by a field name as their mimetype, for example the
   * prefix plus "userId".
   */
  static final String DATA_KIND = GlobalConstants.MIME_TYPE_PREFIX;

  /**
   * The rule gives each test a fresh folder and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  Path profiles;

  SteamCommunityServer server;

  SyncService service;

  ContentResolver resolver;

  Account account = new Account(GlobalConstants.ACCOUNT_NAME, GlobalConstants.ACCOUNT_TYPE);

  @Before
  public void setUp() throws Exception {
    profiles = folder.getRoot().toPath();
    Path source = Paths.get("stubs/data/steamcommunity");
    // Files.walk lists the source folder itself first, and that entry is skipped. Each directory
    // comes before its contents, so copying it creates the empty folder its files are copied into.
    for (Path path: (Iterable<Path>) Files.walk(source)::iterator) {
      if (!path.equals(source)) {
        Files.copy(path, profiles.resolve(source.relativize(path).toString()));
      }
    }
    // The server reads the copy, so a test's edits leave the original profile files untouched.
    server = new SteamCommunityServer(0, profiles.toFile());
    System.setProperty("steam.community.url", server.getUrl());
    // The provider is registered under the contacts authority, so the adapter's writes and the
    // queries below reach it.
    Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    // setupService runs onCreate, which points Settings at the service and creates the adapter
    // that sync uses.
    service = Robolectric.setupService(SyncService.class);
    resolver = service.getContentResolver();
    // The account with password alice and the custom URL alice name the user whose friends are
    // synced.
    AccountManager.get(service).addAccountExplicitly(account, "alice", null);
    SteamAuthenticator.setCustomUrl("alice");
  }

  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("steam.community.url");
  }

  void sync() {
    // onPerformSync is called directly with empty extras and a fresh SyncResult, so the sync runs
    // on the test thread and is finished when sync returns.
    service.syncAdapter.onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY,
        resolver.acquireContentProviderClient(ContactsContract.AUTHORITY), new SyncResult());
  }

  List<ContentValues> query(Uri uri) {
    List<ContentValues> rows = new ArrayList<ContentValues>();
    // try-with-resources closes the cursor even if a row conversion throws.
    try (Cursor c = resolver.query(uri, null, null, null, null)) {
      while (c.moveToNext()) {
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, row);
        rows.add(row);
      }
    }
    return rows;
  }

  /** The data rows of the contact with this user id, by mimetype. */
  Map<String, ContentValues> contact(String userId) {
    List<ContentValues> rows = query(Data.CONTENT_URI);
    Long rawContactId = null;
    for (ContentValues row: rows) {
      // When several rows match, the last one wins. When none match, rawContactId stays null, no
      // row equals it, and the map comes back empty.
      if (row.getAsString(Data.MIMETYPE).equals(DATA_KIND + "userId") && row.getAsString(Data.DATA1).equals(userId)) {
        rawContactId = row.getAsLong(Data.RAW_CONTACT_ID);
      }
    }
    Map<String, ContentValues> contact = new HashMap<String, ContentValues>();
    for (ContentValues row: rows) {
      if (row.getAsLong(Data.RAW_CONTACT_ID).equals(rawContactId)) {
        // put returns any earlier row of the same mimetype, so this asserts that the contact holds
        // at most one row of each kind.
        assertEquals(null, contact.put(row.getAsString(Data.MIMETYPE), row));
      }
    }
    return contact;
  }

  String value(Map<String, ContentValues> contact, String kind) {
    return contact.get(DATA_KIND + kind).getAsString(Data.DATA1);
  }

  @Test
  public void syncWritesEachPublicFriendOnceAndUpdatesItInPlace() throws Exception {
    sync();

    List<ContentValues> groups = query(Groups.CONTENT_URI);
    // The first sync creates exactly one group.
    assertEquals(1, groups.size());
    assertEquals("Steam Friends", groups.get(0).getAsString(Groups.TITLE));
    assertEquals("Friends synced from Steam Community", groups.get(0).getAsString(Groups.NOTES));

    Map<String, ContentValues> bob = contact("76561190000000002");
    assertEquals("bobcat", bob.get(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE).getAsString(Data.DATA1));
    assertEquals("Bob Baker", bob.get(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).getAsString(Data.DATA1));
    ContentValues postal = bob.get(StructuredPostal.CONTENT_ITEM_TYPE);
    assertEquals("Springfield", postal.getAsString(StructuredPostal.CITY));
    assertEquals("Oregon", postal.getAsString(StructuredPostal.REGION));
    assertEquals("United States", postal.getAsString(StructuredPostal.COUNTRY));
    assertEquals("Location", postal.getAsString(StructuredPostal.LABEL));
    // DATA14 holds the label shown with a custom row.
    assertEquals("Steam ID", bob.get(DATA_KIND + "userId").getAsString(Data.DATA14));
    assertEquals("in-game", value(bob, "onlinestate"));
    assertEquals("bobcat", value(bob, "customurl"));
    assertEquals("March 3, 2009", value(bob, "membersince"));
    assertEquals("7.5", value(bob, "steamrating"));
    assertEquals("12.5", value(bob, "hoursplayed"));
    assertEquals("Drifting. in orbit", value(bob, "headline"));
    assertEquals("Pilot & tinkerer.", value(bob, "summary"));
    assertEquals("Orbital Drift", value(bob, "mostplayedgame"));
    assertEquals("320.5", value(bob, "mostplayedgamehours"));
    assertEquals("http://bob.example/", value(bob, "website"));
    assertEquals("Bob's hangar", value(bob, "websitetitle"));
    assertEquals("Drift Club", value(bob, "primarygroup"));
    assertEquals("Orbital Drift", value(bob, "favoritegame"));
    // The profile's "In-Game<br />Orbital Drift" is stored as "In-Game. Orbital Drift": the line
    // break becomes a period and a space.
    assertEquals("In-Game. Orbital Drift", value(bob, "status"));
    assertEquals("Status", bob.get(DATA_KIND + "status").getAsString(Data.DATA14));
    // Here the photo only has to be present; its bytes are compared in the refetch test.
    assertTrue(bob.get(Photo.CONTENT_ITEM_TYPE).getAsByteArray(Photo.PHOTO).length > 0);
    // The group membership row points by id to the single Steam Friends group.
    assertEquals(groups.get(0).getAsLong(Groups._ID),
        bob.get(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE).getAsLong(Data.DATA1));

    Map<String, ContentValues> carol = contact("76561190000000003");
    assertEquals("Ontario", carol.get(StructuredPostal.CONTENT_ITEM_TYPE).getAsString(StructuredPostal.REGION));
    // No customurl row is written for carol.
    assertFalse(carol.containsKey(DATA_KIND + "customurl"));
    // The third friend gets no contact at all, in line with getFriends returning only two friends.
    assertTrue(contact("76561190000000004").isEmpty());

    List<ContentValues> statuses = query(StatusUpdates.CONTENT_URI);
    // There are two status updates, one per synced friend, and bob's points at his status data
    // row.
    assertEquals(2, statuses.size());
    assertEquals(bob.get(DATA_KIND + "status").getAsLong(Data._ID), statuses.get(0).getAsLong(StatusUpdates.DATA_ID));
    assertEquals("In-Game. Orbital Drift", statuses.get(0).getAsString(StatusUpdates.STATUS));

    // This is the row count before the second sync. It must not change, which shows rows are
    // updated instead of added.
    int rowCount = query(Data.CONTENT_URI).size();
    File bobFile = profiles.resolve("bob.xml").toFile();
    // Bob goes online, his status loses the game, and his location drops to two parts.
    String changed = new String(Files.readAllBytes(bobFile.toPath()), "UTF-8")
        .replace("<onlineState>in-game", "<onlineState>online")
        .replace("In-Game<br />Orbital Drift", "Online")
        .replace("Springfield, Oregon, United States", "Portland, United States");
    Files.write(bobFile.toPath(), changed.getBytes("UTF-8"));
    sync();

    Map<String, ContentValues> bobAgain = contact("76561190000000002");
    // The online state row keeps the same id, so it was updated in place.
    assertEquals(bob.get(DATA_KIND + "onlinestate").getAsLong(Data._ID), bobAgain.get(DATA_KIND + "onlinestate").getAsLong(Data._ID));
    assertEquals("online", value(bobAgain, "onlinestate"));
    assertEquals("Online", value(bobAgain, "status"));
    // With two parts, Portland becomes the region and United States the country.
    assertEquals("Portland", bobAgain.get(StructuredPostal.CONTENT_ITEM_TYPE).getAsString(StructuredPostal.REGION));
    assertEquals("Online", query(StatusUpdates.CONTENT_URI).get(0).getAsString(StatusUpdates.STATUS));
    assertEquals(rowCount, query(Data.CONTENT_URI).size());
    assertEquals(1, query(Groups.CONTENT_URI).size());
  }

  @Test
  public void syncWritesNothingForAnUnknownCustomUrlOrWithoutTheServer() {
    // The first sync uses the custom URL nobody, and the second uses alice with the server
    // stopped. Neither may write data rows or groups.
    SteamAuthenticator.setCustomUrl("nobody");
    sync();
    server.stop();
    SteamAuthenticator.setCustomUrl("alice");
    sync();

    assertTrue(query(Data.CONTENT_URI).isEmpty());
    assertTrue(query(Groups.CONTENT_URI).isEmpty());
  }

  @Test
  public void photoIsFetchedAgainOnlyPastTwentyThreeHours() throws Exception {
    sync();
    ContentValues photo = contact("76561190000000002").get(Photo.CONTENT_ITEM_TYPE);
    Uri photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, photo.getAsLong(Data._ID));
    byte[] old = new byte[] { 1, 2, 3 };
    ContentValues values = new ContentValues();
    values.put(Photo.PHOTO, old);
    // SYNC1 holds the last fetch time in milliseconds as a string. 22 hours ago is inside the
    // 23-hour window, so the fake bytes must survive the next sync.
    values.put(Photo.SYNC1, "" + (System.currentTimeMillis() - 22 * 3600 * 1000L));
    resolver.update(photoUri, values, null, null);
    sync();
    assertArrayEquals(old, contact("76561190000000002").get(Photo.CONTENT_ITEM_TYPE).getAsByteArray(Photo.PHOTO));

    // 24 hours ago is past the window, so the photo is fetched again and the original bytes come
    // back.
    values.put(Photo.SYNC1, "" + (System.currentTimeMillis() - 24 * 3600 * 1000L));
    resolver.update(photoUri, values, null, null);
    sync();
    assertArrayEquals(photo.getAsByteArray(Photo.PHOTO), contact("76561190000000002").get(Photo.CONTENT_ITEM_TYPE).getAsByteArray(Photo.PHOTO));
  }

  @Test
  public void getFriendsDropsPrivateAndUnparseableFriendsAndKeepsTheOrder() {
    // Of the three friends in the test data, the private and unparseable ones are dropped, and the
    // other two come back in their listed order.
    SteamFriend[] friends = SteamQuery.getFriends();
    assertEquals(2, friends.length);
    assertEquals("bobcat", friends[0].getUsername());
    assertEquals("carol", friends[1].getUsername());
  }

}
