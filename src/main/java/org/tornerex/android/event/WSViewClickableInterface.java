package org.tornerex.android.event;

import android.view.View;

/**
 * Receives view clicks handed on by a WSViewClickableListener.
 */
public interface WSViewClickableInterface {

  /**
   * WSViewClickableListener ignores the result, since Android's view callback returns nothing.
   */
  public boolean onClick(View view);

}
