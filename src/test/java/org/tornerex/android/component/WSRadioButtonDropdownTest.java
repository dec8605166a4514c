/*
 * Exercises WSRadioButtonDropdown in two ways. One is inflated from the test "dropdown" layout and
 * tied to the SyncChoice setting; the other is built in code with titles and values set by hand.
 * The tests read the shown title from the current-value text field, and they open the choice
 * dialog through the arrow button or that field.
 */
package org.tornerex.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tornerex.android.R;
import org.tornerex.android.Settings;
import org.tornerex.android.event.WSViewClickableInterface;
import org.tornerex.android.event.listener.WSViewClickableListener;

@RunWith(RobolectricTestRunner.class)
public class WSRadioButtonDropdownTest {

  /**
   * JUnit creates a new instance for each test, so each test gets a fresh activity.
   */
  Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  /**
   * The item-changed listener stores the view it receives here, so the test can check that the
   * dropdown passes itself.
   */
  View changed = null;

  TextView currentValue(WSRadioButtonDropdown dropdown) {
    return (TextView) dropdown.findViewById(R.id.wsradiobuttondropdown_tf_currentvalue);
  }

  @Test
  public void dropdownFromALayoutShowsAndStoresTheChosenValue() {
    Settings.setApplication(activity);
    // 3600 is stored before inflation, and the dropdown shows the title for this setting instead
    // of its layout's own choice.
    Settings.set("SyncChoice", "3600");
    int layout = activity.getResources().getIdentifier("dropdown", "layout", activity.getPackageName());
    WSRadioButtonDropdown dropdown = (WSRadioButtonDropdown) LayoutInflater.from(activity).inflate(layout, null);
    dropdown.setItemChangedListener(new WSViewClickableListener(new WSViewClickableInterface() {
      public boolean onClick(View view) {
        changed = view;
        return true;
      }
    }));

    assertEquals("Every hour", currentValue(dropdown).getText().toString());
    assertEquals("Choose a value", currentValue(dropdown).getHint().toString());

    // The arrow opens a dialog titled with the hint text, and picking item 0 chooses the value
    // 900.
    dropdown.findViewById(R.id.wsradiobuttondropdown_button_arrow).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Choose a value", shadowOf(dialog).getTitle().toString());
    shadowOf(dialog).clickOnItem(0);

    assertEquals("900", dropdown.getSelectedValue());
    assertEquals("Every 15 minutes", currentValue(dropdown).getText().toString());
    // The choice is written back to SyncChoice, and the listener is called with the dropdown
    // itself.
    assertEquals("900", Settings.getString("SyncChoice"));
    assertSame(dropdown, changed);
  }

  @Test
  public void dropdownFromALayoutKeepsItsSelectedValueUntilASettingIsStored() {
    Settings.setApplication(activity);
    int layout = activity.getResources().getIdentifier("dropdown", "layout", activity.getPackageName());
    WSRadioButtonDropdown dropdown = (WSRadioButtonDropdown) LayoutInflater.from(activity).inflate(layout, null);

    // When this test has stored no SyncChoice, the dropdown shows "Once a day", and afterwards
    // SyncChoice reads 86400.
    assertEquals("Once a day", currentValue(dropdown).getText().toString());
    assertEquals("86400", Settings.getString("SyncChoice"));
  }

  @Test
  public void dropdownBuiltInCodeShowsTheTitleOfItsValue() {
    // A null attribute set leaves titles, values and selection to the setter calls that follow.
    WSRadioButtonDropdown dropdown = new WSRadioButtonDropdown(activity, null);
    dropdown.setTitles(new String[] { "Red", "Green" });
    dropdown.setValues(new String[] { "r", "g" });
    dropdown.setSelectedValue("g");
    assertEquals("Green", currentValue(dropdown).getText().toString());

    currentValue(dropdown).performClick();
    // Opening the dialog from the text field pre-checks the index of the selected value, here 1
    // for "g".
    assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

    dropdown.setSelectedValue("blue");
    // A value that is not in the list leaves the text empty instead of keeping "Green".
    assertEquals("", currentValue(dropdown).getText().toString());
  }

}
