package org.tornerex.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The radio button that a ButtonGroup keeps exclusive.
 */
public class WSRadioButton extends RadioButton {

  /**
   * Both constructors exist so the button can be built in code or inflated from a layout.
   */
  public WSRadioButton(Context context) {
    super(context);
  }

  public WSRadioButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
