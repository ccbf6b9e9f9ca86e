/*
 * Robolectric tests of MainActivity's settings dialogs, shutter, gallery, info dialog and screen
 * flag. Before each test, start marks storage as mounted, runs the activity through setup, and
 * then createSurface fires surfaceCreated, so CameraPreview opens a shadow camera. Tests keep that
 * camera to check picture parameters and to fire the autofocus callback themselves. Dialogs are
 * read through ShadowAlertDialog's latest dialog, and toasts through ShadowToast.
 */
package com.dalvirio.surya.android.camerashonenfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvirio.surya.android.camerashonenfree.obj.CameraPreview;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Camera camera;

	/** Creates the preview's surface as the device would and gives the camera it opened. */
	static Camera createSurface(Activity activity) {
		CameraPreview preview = (CameraPreview)activity.findViewById(R.id.preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The callbacks include the CameraPreview itself, which registers in its constructor.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// mCamera is private, so it is read by reflection; it is null if setPreviewDisplay failed.
		return ReflectionHelpers.getField(preview, "mCamera");
	}

	@Before
	public void start() {
		// Set before each test so that shots save a file; shutterWithoutStorageReportsFailure
		// overrides it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		camera = createSurface(activity);
	}

	private String text(int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	private AlertDialog clickForDialog(int id) {
		activity.findViewById(id).performClick();
		// Returns the dialog shown most recently, so it must be read right after the click.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launcherOpensSettingsScreen() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("Enabled", text(R.id.textview_autofocus));
		assertEquals("Default", text(R.id.textview_appearence));
		// 0 * 0 means no size has been chosen yet.
		assertEquals("0 * 0", text(R.id.textview_pixelsize));
		assertEquals("Ready", text(R.id.takephoto_detail));
	}

	@Test
	public void pixelSizeWithinLimitIsAppliedAndLargerOnlyAlerts() {
		AlertDialog dialog = clickForDialog(R.id.setting_pixelsize);
		List<String> items = new ArrayList<String>();
		// Expected labels come from the camera's sizes in the same order that surfaceCreated
		// stored them.
		for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
			items.add(size.width + " * " + size.height);
		}
		assertEquals(items, Arrays.asList(shadowOf(dialog).getItems()));
		// indexOf gives -1 if the shadow camera lacks this size; the test depends on 640 * 480 and
		// 800 * 600 both being offered.
		shadowOf(dialog).clickOnItem(items.indexOf("640 * 480"));
		assertEquals("640 * 480", text(R.id.textview_pixelsize));
		assertEquals(640, camera.getParameters().getPictureSize().width);

		dialog = clickForDialog(R.id.setting_pixelsize);
		// 800 * 600 only raises a custom toast; the saved width and the camera's size stay at the
		// 640 * 480 choice.
		shadowOf(dialog).clickOnItem(items.indexOf("800 * 600"));
		assertTrue(ShadowToast.showedCustomToast("This size cannot be used.", R.id.toast_textview));
		PreferenceAccess pref = new PreferenceAccess(activity);
		assertEquals(640, pref.getWidth());
		assertEquals(480, camera.getParameters().getPictureSize().height);
	}

	@Test
	public void autofocusEnabledIsSavedDisabledOnlyAlerts() {
		PreferenceAccess pref = new PreferenceAccess(activity);
		pref.setAutoFocus(false);
		// Item 0 turns autofocus on; item 1 tries to turn it off.
		shadowOf(clickForDialog(R.id.setting_autofocus)).clickOnItem(0);
		assertTrue(pref.isAutoFocus());
		shadowOf(clickForDialog(R.id.setting_autofocus)).clickOnItem(1);
		assertTrue(ShadowToast.showedCustomToast("Autofocus cannot be turned off.", R.id.toast_textview));
		assertTrue(pref.isAutoFocus());
	}

	@Test
	public void chosenIconIsSavedAndShown() {
		// The item index equals the icon constant.
		shadowOf(clickForDialog(R.id.setting_appearence)).clickOnItem(Config.ICON_NUMBER_THREE);
		assertEquals(Config.ICON_NUMBER_THREE, new PreferenceAccess(activity).getAppearence());
		assertEquals("Number three", text(R.id.textview_appearence));
	}

	@Test
	public void shutterFocusesShootsAndSaves() throws Exception {
		// Autofocus is enabled by default, so the click only starts focusing; nothing is shot
		// until the test fires the callback.
		activity.findViewById(R.id.button_takephoto).performClick();
		assertEquals("Focusing…", text(R.id.takephoto_detail));
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals("Photo saved", text(R.id.takephoto_detail));
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		// The file is empty because the picture callback here delivers no bytes.
		assertArrayEquals(new byte[0], Files.readAllBytes(files[0].toPath()));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
		// Confirms that the preview restarted after the shot.
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void shutterWithoutStorageReportsFailure() {
		// With autofocus off, the click goes straight to shoot; unmounted storage makes save
		// return false at once.
		new PreferenceAccess(activity).setAutoFocus(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity.findViewById(R.id.button_takephoto).performClick();
		assertEquals("The photo could not be saved", text(R.id.takephoto_detail));
	}

	@Test
	public void galleryOpensAnImageViewer() throws Exception {
		// A device has an image viewer and apps that take images to share.
		for (String action : new String[]{Intent.ACTION_VIEW, Intent.ACTION_SEND}) {
			// The class part of each name is the action, so activityInfo.name below shows which
			// filter matched.
			ComponentName app = new ComponentName("app", action);
			IntentFilter filter = new IntentFilter(action, "image/*");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
			shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
		}
		activity.findViewById(R.id.button_gallery).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("image/*", started.getType());
		List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(started, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(1, apps.size());
		assertEquals(Intent.ACTION_VIEW, apps.get(0).activityInfo.name);
	}

	@Test
	public void infoShowsExplanationAndMailsContact() {
		AlertDialog dialog = clickForDialog(R.id.button_info);
		assertEquals(activity.getString(R.string.explain), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the posted click handler so that the chooser is started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[]{"contact@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("About Widget Camera", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("\n\n\n--\nWidget Camera", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void screenStaysOnOnlyWhileInFront() {
		int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertTrue((activity.getWindow().getAttributes().flags & flag) != 0);
		controller.pause();
		// The flag is set while the activity is resumed and cleared by pause.
		assertFalse((activity.getWindow().getAttributes().flags & flag) != 0);
	}
}
