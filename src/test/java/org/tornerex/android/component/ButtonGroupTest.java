/*
 * Checks that a ButtonGroup keeps its WSRadioButtons exclusive and declines clicks on a plain
 * RadioButton it was also given.
 */
package org.tornerex.android.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonGroupTest {

  @Test
  public void clickChecksOnlyTheClickedRadioButton() {
    Context context = RuntimeEnvironment.getApplication();
    WSRadioButton first = new WSRadioButton(context);
    WSRadioButton second = new WSRadioButton(context);
    RadioButton plain = new RadioButton(context);
    ButtonGroup group = new ButtonGroup(first, second, plain);

    first.performClick();
    second.performClick();
    assertFalse(first.isChecked());
    assertTrue(second.isChecked());

    // Calling the group's handler for the plain button returns false, and the WSRadioButton that
    // was checked stays checked.
    assertFalse(group.onClick(plain));
    assertTrue(second.isChecked());
  }

}
