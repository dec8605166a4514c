package org.tornerex.android.component;

import android.view.ContextMenu;

import java.util.HashMap;

/**
 * Values kept by key for one component, handed out as its context menu info.
 */
public class WSExtraInfo implements ContextMenu.ContextMenuInfo {

  WSAndroidComponent component;

  /**
   * Keys are unique, so add replaces an existing value. get returns null for both a missing key
   * and a stored null, and has tells these apart.
   */
  HashMap<String, Object> values = new HashMap<String, Object>();

  public WSExtraInfo(WSAndroidComponent component) {
    this.component = component;
  }

  public void add(String key, Object value) {
    values.put(key, value);
  }

  public Object get(String key) {
    return values.get(key);
  }

  public boolean has(String key) {
    return values.containsKey(key);
  }

  public void remove(String key) {
    values.remove(key);
  }

}
