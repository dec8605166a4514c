package org.tornerex.android.event;

import android.content.DialogInterface;

/**
 * Receives dialog clicks handed on by a WSDialogClickableListener.
 */
public interface WSDialogClickableInterface {

  /**
   * WSDialogClickableListener ignores the result, since Android's dialog callback returns nothing.
   */
  public boolean onClick(DialogInterface dialog, int button);

}
