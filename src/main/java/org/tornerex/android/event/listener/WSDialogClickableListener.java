/*
 * Adapts Android's dialog click callback to a WSDialogClickableInterface, so each click is handed
 * on with its dialog and button.
 */
package org.tornerex.android.event.listener;

import android.content.DialogInterface;

import org.tornerex.android.event.WSDialogClickableInterface;

/**
 * Hands Android's dialog clicks on to a WSDialogClickableInterface.
 */
public class WSDialogClickableListener implements DialogInterface.OnClickListener {

  WSDialogClickableInterface target;

  public WSDialogClickableListener(WSDialogClickableInterface target) {
    this.target = target;
  }

  public void onClick(DialogInterface dialog, int button) {
    // The target's boolean result is dropped, because DialogInterface.OnClickListener.onClick
    // returns void.
    target.onClick(dialog, button);
  }

}
