/*
 * Checks that PreferenceAccess gives a single 0 * 0 size before any list is stored, and gives back
 * a stored list in the order it was given.
 */
package com.dalvirio.surya.android.camerashonenfree;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAccessTest {

	@Test
	public void pixelSizeListKeepsOrderAndDefaultsToZero() {
		PreferenceAccess pref = new PreferenceAccess(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList(new Point(0, 0)), pref.getPixelSizeArray());
		pref.setPixelSizeArray(Arrays.asList(new Point(640, 480), new Point(320, 240)));
		assertEquals(Arrays.asList(new Point(640, 480), new Point(320, 240)), pref.getPixelSizeArray());
	}
}
