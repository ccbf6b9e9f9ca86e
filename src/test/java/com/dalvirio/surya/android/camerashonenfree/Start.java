/*
 * Resolves the launch intent to an Activity class by name and builds that class with the intent.
 * It then creates the preview surface through MainActivityTest.createSurface and prints label:
 * value pairs. The cast to MainActivity throws if the launcher points at another screen.
 */
package com.dalvirio.surya.android.camerashonenfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the launcher's intent opens MainActivity, whose
 * preview's surface is then created as the device would. Prints what the screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void main() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity activity = (MainActivity)Robolectric.buildActivity(screen, launch).setup().get();
		MainActivityTest.createSurface(activity);
		// Even indices are label strings and odd indices are view ids, so the loop steps by 2; for
		// example, i = 0 prints the pixel size label and 0 * 0 on a fresh install.
		int[] labels = {R.string.pixelsize, R.id.textview_pixelsize, R.string.autofocus, R.id.textview_autofocus,
				R.string.appearence, R.id.textview_appearence, R.string.takephoto, R.id.takephoto_detail};
		for (int i = 0; i < labels.length; i += 2) {
			TextView value = (TextView)activity.findViewById(labels[i + 1]);
			System.out.println(activity.getString(labels[i]) + ": " + value.getText());
		}
	}
}
