/*
 * Builds an XMLNode tree from an XML string with Android's pull parser and a stack of open
 * elements. Each start tag becomes a child of the innermost open element, each end tag pops that
 * element, and text goes to the innermost element.
 */
package org.tornerex.android.xml;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a document into a tree of XMLNode.
 */
public class XMLReader {

  /**
   * Returns the root element, or null when the document has none.
   */
  public static XMLNode read(String document) throws Exception {
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(new StringReader(document));

    XMLNode root = null;
    // Holds the elements whose end tag has not been read yet; the last entry is the innermost one.
    ArrayList<XMLNode> open = new ArrayList<XMLNode>();
    for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
      if (event == XmlPullParser.START_TAG) {
        XMLNode node = new XMLNode(parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
          node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        if (open.isEmpty()) {
          root = node;
        }
        else {
          open.get(open.size() - 1).children.add(node);
        }
        open.add(node);
      }
      else if (event == XmlPullParser.END_TAG) {
        // The parser rejects mismatched tags, so the popped element is always the one this end tag
        // closes.
        open.remove(open.size() - 1);
      }
      else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
        // Text outside any element is skipped. Each TEXT event inside an element is appended, so
        // text on both sides of a child element ends up joined in one string.
        open.get(open.size() - 1).content += parser.getText();
      }
    }
    return root;
  }

}
