/*
 * Robolectric tests that drive AmeliaDressUp on an 800x480 dp landscape hdpi screen and check its
 * layout, lifecycle, button overlay, ads, quit dialog and gallery inserts. JUnit builds a fresh
 * instance for each test, so every test starts from a newly set up activity whose content holds
 * one layout with the game view, the banner and the overlay, in that order. Touches are given in
 * 800x480 reference coordinates and scaled to the overlay's real size before dispatch.
 */
package com.Fenridex.DressUpGameFashion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import zengl.android.ZenGL;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-hdpi")
public class AmeliaDressUpTest {
	/**
	 * setup() runs the activity through create, start, resume and visible, so the fields below see
	 * a laid-out window.
	 */
	private final ActivityController<AmeliaDressUp> controller = Robolectric.buildActivity(AmeliaDressUp.class).setup();
	private final AmeliaDressUp activity = controller.get();
	private final ViewGroup layout = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	/**
	 * Children are picked by index, so reordering them in the layout breaks these casts with a
	 * ClassCastException.
	 */
	private final AmeliaDressUp.buttonsHolder overlay = (AmeliaDressUp.buttonsHolder)layout.getChildAt(2);
	private final View banner = layout.getChildAt(1);

	/** Touches the overlay at a point of the 800x480 reference screen, scaled to the overlay's size. */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The reference point is scaled to pixels; with the overlay 1200 px wide, x = 765 becomes
		// 765 * 1200 / 800 = 1147.5.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * overlay.getWidth() / 800, y * overlay.getHeight() / 480, 0);
		overlay.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A tap is a lone ACTION_DOWN with no matching UP, so these tests depend on the overlay acting
	 * on the down event.
	 */
	private void tap(float x, float y) { touch(MotionEvent.ACTION_DOWN, x, y); }

	@Test
	public void startBuildsTheScreenAndFollowsTheLifecycle() throws Exception {
		assertEquals(3, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof ZenGL);
		assertTrue(banner instanceof AdView);
		assertEquals(12345, banner.getId());
		int[] rules = ((RelativeLayout.LayoutParams)banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// 800 dp at the hdpi density of 1.5 gives 1200 px.
		assertEquals(1200, overlay.getWidth());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse(activity.getPackageManager().getApplicationInfo("com.Fenridex.DressUpGameFashion", 0).sourceDir.isEmpty());
		Field adField = AmeliaDressUp.class.getDeclaredField("mInterstitialAd");
		adField.setAccessible(true);
		// The stub interstitial is ready as soon as loadAd runs, so this confirms a load was
		// requested during setup.
		assertTrue(((InterstitialAd)adField.get(activity)).isLoaded());
		// Running further lifecycle steps checks that pausing, resuming, stopping and destroying
		// throw nothing.
		controller.pause().resume().pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void buttonsChangeScreensOnlyWhereTheyBelong() {
		List<MotionEvent> seen = new ArrayList<>();
		// The listener records what reaches the game view; the 12 dispatches below must all
		// arrive, so the overlay passes each touch on.
		layout.getChildAt(0).setOnTouchListener((v, e) -> seen.add(e));
		// Menu and camera do nothing while the pause screen is up, so the screen stays
		// SCREEN_PAUSE.
		tap(765, 45); // menu on the pause screen
		tap(765, 205); // camera on the pause screen
		assertEquals(AmeliaDressUp.buttonsHolder.SCREEN_PAUSE, overlay.currentScreen);
		tap(310, 290); // play
		assertEquals(AmeliaDressUp.buttonsHolder.SCREEN_MAIN, overlay.currentScreen);
		// Only a down event presses a button; a move and an up over buttons leave the screen
		// unchanged.
		touch(MotionEvent.ACTION_MOVE, 765, 205); // a drag across camera and menu
		touch(MotionEvent.ACTION_UP, 765, 45);
		assertEquals(AmeliaDressUp.buttonsHolder.SCREEN_MAIN, overlay.currentScreen);
		tap(750, 430); // back on the main screen
		tap(50, 50); // outside every button
		tap(765, 125); // reset
		assertEquals(AmeliaDressUp.buttonsHolder.SCREEN_MAIN, overlay.currentScreen);
		tap(765, 205); // camera
		assertEquals(AmeliaDressUp.buttonsHolder.SCREEN_CAMERA, overlay.currentScreen);
		// The banner is hidden on the camera screen and stays hidden through a menu tap there,
		// until back is tapped.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		tap(765, 45); // menu on the camera screen
		assertEquals(View.INVISIBLE, banner.getVisibility());
		tap(750, 430); // back
		assertEquals(View.VISIBLE, banner.getVisibility());
		tap(765, 45); // menu
		assertEquals(AmeliaDressUp.buttonsHolder.SCREEN_PAUSE, overlay.currentScreen);
		assertEquals(12, seen.size());
	}

	@Test
	public void buttonsShowTheLoadedInterstitialAndItsCloseRequestsANewOne() throws Exception {
		Field adField = AmeliaDressUp.class.getDeclaredField("mInterstitialAd");
		adField.setAccessible(true);
		InterstitialAd ad = (InterstitialAd)adField.get(activity);
		int[] shown = {0};
		// The wrapper counts shows while handing loading and showing to the original stub, whose
		// listener stays registered there.
		adField.set(activity, new InterstitialAd(activity) {
			@Override public boolean isLoaded() { return ad.isLoaded(); }
			@Override public void loadAd(AdRequest request) { ad.loadAd(request); }
			@Override public void show() { shown[0]++; ad.show(); }
		});
		tap(310, 290); // play
		tap(765, 125); // reset
		assertEquals(1, shown[0]);
		tap(765, 205); // camera
		tap(750, 430); // back
		tap(765, 45); // menu
		// Three shows across reset, camera, back and menu, while the final isLoaded shows that
		// closing an ad requested a fresh one.
		assertEquals(3, shown[0]);
		assertTrue(ad.isLoaded());
	}

	@Test
	public void quitDialogAsksAndYesEndsTheGame() {
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you quit the game?", ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets posted dialog work finish before its state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void addImageToGalleryRegistersEachJpeg() {
		// The files need not exist; only the rows sent to the content resolver are inspected.
		String[] paths = {"/sdcard/a.jpg", "/sdcard/b.jpg"};
		for (String path : paths) overlay.addImageToGallery(path, activity);
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(paths.length, inserts.size());
		for (int i = 0; i < paths.length; i++) {
			ContentValues values = inserts.get(i).getContentValues();
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(i).getUri());
			assertEquals(paths[i], values.getAsString(MediaStore.MediaColumns.DATA));
			assertEquals("image/jpeg", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
			// Only the presence of a capture time is checked, not its value.
			assertNotNull(values.getAsLong(MediaStore.Images.Media.DATE_TAKEN));
		}
	}
}
