/*
 * Adapts Android's view click callback to a WSViewClickableInterface and hands each click on with
 * its view.
 */
package org.tornerex.android.event.listener;

import android.view.View;

import org.tornerex.android.event.WSViewClickableInterface;

/**
 * Hands Android's view clicks on to a WSViewClickableInterface.
 */
public class WSViewClickableListener implements View.OnClickListener {

  WSViewClickableInterface target;

  public WSViewClickableListener(WSViewClickableInterface target) {
    this.target = target;
  }

  public void onClick(View view) {
    // The target's boolean result is ignored, because View.OnClickListener.onClick returns void.
    target.onClick(view);
  }

}
