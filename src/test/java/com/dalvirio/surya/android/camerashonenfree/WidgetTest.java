/*
 * Tests the home-screen widget and WidgetActivity. The widget shows the icon saved in preferences,
 * and tapping it starts WidgetActivity. Once WidgetActivity's surface is created, it focuses,
 * saves one photo and finishes.
 */
package com.dalvirio.surya.android.camerashonenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void widgetShowsSavedIconAndOpensWidgetActivity() {
		Application app = RuntimeEnvironment.getApplication();
		// Saved before the widget is created, so the provider's first update shows icon two.
		new PreferenceAccess(app).setAppearence(Config.ICON_NUMBER_TWO);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widget = shadowOf(manager).createWidget(WidgetCameraProvider.class, R.layout.widgetlayout);
		View view = shadowOf(manager).getViewFor(widget);
		ImageView icon = (ImageView)view.findViewById(R.id.image_view);
		assertEquals(R.drawable.icon2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(WidgetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetActivityTakesOnePhotoAndCloses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
		// Because the host is WidgetActivity, surfaceCreated calls takePicture; autofocus is on by
		// default, so nothing is shot until the next line fires the callback.
		Camera camera = MainActivityTest.createSurface(activity);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
		// True because the picture callback calls finish.
		assertTrue(activity.isFinishing());
	}
}
