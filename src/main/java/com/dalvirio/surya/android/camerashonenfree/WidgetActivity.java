/*
 * Shows the widgetactivity layout; taps on WidgetCameraProvider's widget image open this activity.
 */
package com.dalvirio.surya.android.camerashonenfree;

import android.app.Activity;
import android.os.Bundle;

public class WidgetActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widgetactivity);
	}
}
