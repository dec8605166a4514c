package org.tornerex.android.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One element of a parsed document: its tag, attributes, text and child elements.
 */
public class XMLNode {

  String tag;

  /**
   * Starts empty, so an element without text yields an empty string, never null.
   */
  String content = "";

  HashMap<String, String> attributes = new HashMap<String, String>();

  /**
   * Kept in document order. getChild(int) throws IndexOutOfBoundsException outside 0 to
   * getChildCount() - 1.
   */
  ArrayList<XMLNode> children = new ArrayList<XMLNode>();

  public XMLNode(String tag) {
    this.tag = tag;
  }

  public String getAttribute(String name) {
    return attributes.get(name);
  }

  public XMLNode getChild(int index) {
    return children.get(index);
  }

  /**
   * Returns the first child with this tag, or null when there is none.
   */
  public XMLNode getChild(String tag) {
    // Document order decides which of several children with the same tag is returned.
    for (XMLNode child: children) {
      if (child.tag.equals(tag)) {
        return child;
      }
    }
    return null;
  }

  public int getChildCount() {
    return children.size();
  }

  /**
   * The element's own text, CDATA sections included.
   */
  public String getContent() {
    return content;
  }

  public String getTag() {
    return tag;
  }

  public boolean hasChildren() {
    return !children.isEmpty();
  }

}
