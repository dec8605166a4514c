/*
 * Makes a set of radio buttons mutually exclusive. The constructor puts one shared
 * WSViewClickableListener on every button, and that listener passes clicks to onClick. onClick
 * checks the clicked button and unchecks all the others.
 */
package org.tornerex.android.component;

import android.view.View;
import android.widget.RadioButton;

import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;

public class ButtonGroup
  implements WSViewClickableInterface{
  
  RadioButton[] radioButtons;
  
  public ButtonGroup(RadioButton... radioButtons) {
    this.radioButtons = radioButtons;
    
    
    WSViewClickableListener itemClickedListener = new WSViewClickableListener(this);
    for (RadioButton button: radioButtons) {
      button.setOnClickListener(itemClickedListener);
    }
  }
  
  
  /**
   * This is fired when a radio button is clicked
   */
  public boolean onClick(View view) {
    // Only WSRadioButton views are handled and get true back. Any other view is left untouched and
    // gives false.
    if (view instanceof WSRadioButton) {
      // check the clicked RadioButton and uncheck all the others
      for (RadioButton button: this.radioButtons) {
        if (view == button) {
          // Item Selected
          button.setChecked(true);
        }
        else {
          button.setChecked(false);
        }
      }
      
      return true;
    }
    return false;
  }
  
  
  
}
