/*
 * Parses a small profile document and checks tag names, child lookup by index and by tag,
 * attributes, CDATA and entity text, and absent or empty elements.
 */
package org.tornerex.android.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XMLReaderTest {

  @Test
  public void readsAProfileIntoNodes() throws Exception {
    XMLNode profile = XMLReader.read("<?xml version=\"1.0\"?>\n<profile>\n <steamID64>76561190000000002</steamID64>\n"
        + " <steamID><![CDATA[Bob & <co>]]></steamID>\n <groups>\n  <group isPrimary=\"1\"><groupName>A &amp; B</groupName></group>\n"
        + " </groups>\n <empty/>\n</profile>");

    assertEquals("profile", profile.getTag());
    // There are four element children: steamID64, steamID, groups and empty. The whitespace
    // between them is text, not nodes.
    assertEquals(4, profile.getChildCount());
    assertEquals("76561190000000002", profile.getChild("steamID64").getContent());
    // Index 1 is steamID, and its CDATA section comes back as written, markup characters included.
    assertEquals("Bob & <co>", profile.getChild(1).getContent());
    XMLNode group = profile.getChild("groups").getChild("group");
    assertEquals("1", group.getAttribute("isPrimary"));
    assertNull(group.getAttribute("missing"));
    assertEquals("A & B", group.getChild("groupName").getContent());
    // Looking up a tag or attribute that is not there gives null instead of throwing.
    assertNull(profile.getChild("privacyMessage"));
    assertFalse(profile.getChild("empty").hasChildren());
    // A self-closing element has no children and keeps the empty starting content.
    assertEquals("", profile.getChild("empty").getContent());
  }

}
