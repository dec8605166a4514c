/*
 * Shows the shared About screen by setting the about layout as the content when the activity is
 * created.
 */
package org.tornerex.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The shared About screen.
 */
public class WSAboutScreen extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
  }

}
