package org.tornerex.program.android.sync.steam;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncInfoActivityTest {

  @Test
  public void launcherShowsTheOpenAccountsButton() {
    SyncInfoActivity activity = Robolectric.buildActivity(SyncInfoActivity.class).setup().get();
    Button button = (Button) activity.findViewById(R.id.button_open_accounts);
    assertEquals("Open accounts and sync", button.getText().toString());
  }

}
