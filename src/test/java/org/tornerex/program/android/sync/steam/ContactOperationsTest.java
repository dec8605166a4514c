/*
 * Tests the ContactOperations helpers on an update of raw contact 7. They cover splitting a
 * location into postal fields, scaling downloaded photos, formatting timestamps and building
 * shoutout messages. Each location is queued in a BatchOperation, and the first queued operation
 * is resolved to its values for inspection.
 */
package org.tornerex.program.android.sync.steam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactOperationsTest {

  Context context;

  BatchOperation batch;

  ContactOperations operations;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    batch = new BatchOperation(context, context.getContentResolver());
    // The operations target the existing raw contact 7, so queued rows carry that id, as the
    // four-part case checks through RAW_CONTACT_ID.
    operations = ContactOperations.updateExistingContact(context, 7, batch);
  }

  ContentValues location(String location) {
    // Clearing first leaves this location's operation as the only one, so index 0 is always it.
    batch.clear();
    operations.addLocation(location);
    // Resolving with no earlier results gives the queued values as they stand.
    return batch.contentOperations.get(0).resolveValueBackReferences(new ContentProviderResult[0], 0);
  }

  @Test
  public void locationIsSplitByItsNumberOfParts() {
    // One part fills only the country.
    assertEquals("Canada", location("Canada").getAsString(StructuredPostal.COUNTRY));

    // Two parts map to region and country, and three parts map to city, region and country, in
    // that order.
    ContentValues two = location("Ontario, Canada");
    assertEquals("Ontario", two.getAsString(StructuredPostal.REGION));
    assertEquals("Canada", two.getAsString(StructuredPostal.COUNTRY));

    ContentValues three = location("Springfield, Oregon, United States");
    assertEquals("Springfield", three.getAsString(StructuredPostal.CITY));
    assertEquals("Oregon", three.getAsString(StructuredPostal.REGION));
    assertEquals("United States", three.getAsString(StructuredPostal.COUNTRY));

    // Four or more parts are not split. The whole string goes into FORMATTED_ADDRESS and no
    // country is set.
    ContentValues four = location("1 Main St, Springfield, Oregon, United States");
    assertEquals("1 Main St, Springfield, Oregon, United States", four.getAsString(StructuredPostal.FORMATTED_ADDRESS));
    assertFalse(four.containsKey(StructuredPostal.COUNTRY));
    assertEquals(7L, (long) four.getAsLong(StructuredPostal.RAW_CONTACT_ID));
  }

  @Test
  public void downloadPhotoScalesOnlyPhotosAbove150Pixels() throws Exception {
    // carol.png is expected to be within 150 pixels, so its bytes come back byte for byte.
    File small = new File("stubs/data/steamcommunity/avatars/carol.png");
    assertArrayEquals(Files.readAllBytes(small.toPath()), operations.downloadPhoto(small.toURI().toURL()));

    // bob.png is larger and comes back re-encoded at 150 by 150.
    byte[] scaled = operations.downloadPhoto(new File("stubs/data/steamcommunity/avatars/bob.png").toURI().toURL());
    Bitmap bitmap = BitmapFactory.decodeByteArray(scaled, 0, scaled.length);
    assertEquals(150, bitmap.getWidth());
    assertEquals(150, bitmap.getHeight());
  }

  Calendar time(int year, int month, int date, int hour, int minute) {
    Calendar calendar = Calendar.getInstance();
    // Calendar months are zero-based, hence the Calendar month constants. Seconds keep the current
    // time's value, which the format does not show.
    calendar.set(year, month, date, hour, minute);
    return calendar;
  }

  @Test
  public void formatTimestampUsesA12HourClockAndOrdinalSuffixes() {
    // Hour 14 prints as 2pm, hour 0 as 12am and hour 12 as 12pm, and minutes are padded to two
    // digits. The day takes st, nd, rd or th: 1st, 3rd, 11th, 22nd and 31st.
    assertEquals("2:07pm Friday 22nd March 2024", operations.formatTimestamp(time(2024, Calendar.MARCH, 22, 14, 7)));
    assertEquals("12:05am Friday 1st March 2024", operations.formatTimestamp(time(2024, Calendar.MARCH, 1, 0, 5)));
    assertEquals("12:30pm Sunday 3rd March 2024", operations.formatTimestamp(time(2024, Calendar.MARCH, 3, 12, 30)));
    assertEquals("11:59pm Monday 11th March 2024", operations.formatTimestamp(time(2024, Calendar.MARCH, 11, 23, 59)));
    assertEquals("9:00am Thursday 31st October 2024", operations.formatTimestamp(time(2024, Calendar.OCTOBER, 31, 9, 0)));
  }

  @Test
  public void shoutoutMessageCombinesTheShoutoutAndTheGame() {
    // With both parts, the shoutout is quoted and followed by "while playing" and the game.
    assertEquals("'Hi' while playing Orbital Drift", operations.buildShoutoutMessage("Hi", "Orbital Drift"));
    // An empty game leaves the shoutout bare. A null shoutout with a game gives "Playing" and the
    // game, and with neither part there is a fixed fallback text.
    assertEquals("Hi", operations.buildShoutoutMessage("Hi", ""));
    assertEquals("Playing Orbital Drift", operations.buildShoutoutMessage(null, "Orbital Drift"));
    assertEquals("No status message", operations.buildShoutoutMessage("", null));
  }

}
