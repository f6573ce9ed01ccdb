/*
 * Runs a full-screen dress-up game view with a banner ad and a transparent touch layer stacked
 * above it. onCreate builds one RelativeLayout holding the ZenGL view, the banner, and a
 * buttonsHolder that covers the whole screen. The holder passes every touch to the game view, then
 * on finger-down hit-tests button rectangles scaled from an 800x480 layout. It keeps its own
 * record of the current screen (pause, main or camera), hides or shows the banner, and shows an
 * interstitial if one has loaded. Activity lifecycle calls are passed on to the game view and
 * banner, and each closed interstitial triggers a new load.
 */
package com.Fenridex.DressUpGameFashion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import zengl.android.ZenGL;

public class AmeliaDressUp extends Activity {
	private ZenGL zengl;
	private RelativeLayout layout;
	/**
	 * Keeps its initial value if the package lookup below fails, and is passed to ZenGL either
	 * way.
	 */
	private String appSourceDir = "";
	private InterstitialAd mInterstitialAd;
	/**
	 * Set by createAdView, so onPause, onResume and onDestroy reach the same banner that onCreate
	 * added; those methods null-check it.
	 */
	protected AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
	private static final String IAD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which runs later in this
		// method, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, 0);
		layout.setLayoutParams(params);

		// Looks up the path of this app's own package file; a NameNotFoundException is swallowed.
		try { appSourceDir = this.getPackageManager().getApplicationInfo("com.Fenridex.DressUpGameFashion", 0).sourceDir; } catch (PackageManager.NameNotFoundException e) { }
		zengl = new ZenGL(this, "ameliadressup", appSourceDir);
		// Children are added in drawing order, so the banner draws over the game view and bHolder,
		// added last, is on top and gets touches first.
		layout.addView(zengl);

		AdView admobView = createAdView();
		layout.addView(admobView);

		RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		buttonsHolder bHolder = new buttonsHolder(this.getApplicationContext());
		// A clickable View returns true from its default onTouchEvent, so the holder claims each
		// ACTION_DOWN and keeps getting the rest of that gesture.
		bHolder.setClickable(true);
		// These three setters must run before the first touch; the touch handler null-checks the
		// game and banner views.
		bHolder.setUnderlyingView(zengl);
		bHolder.setAdView(admobView);
		bHolder.setContainer(layout);
		layout.addView(bHolder, pr);

		setContentView(layout);
		startAdvertising(admobView);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(IAD_UNIT_ID);
		requestNewInterstitial();
		// The listener is attached after the first load request. Reloading in onAdClosed is needed
		// because an interstitial can be shown only once.
		mInterstitialAd.setAdListener(new AdListener() { 
			@Override
			public void onAdClosed() { requestNewInterstitial(); } 
		});
	}

	@Override
	public void onPause() {
		if(zengl != null) zengl.onPause();
		if(adView != null) adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if(zengl != null) zengl.onResume();
		if(adView != null) adView.resume();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The dialog can't be dismissed by tapping outside it. Only "Yes" forwards to
		// zengl.onBackPressed; super.onBackPressed is never called, so the back key alone does not
		// finish the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you quit the game?").setCancelable(false).
		setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) { zengl.onBackPressed(); }
		}).setNegativeButton("Nope", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) { dialog.cancel(); } 
		});
		AlertDialog alert = builder.create();
		alert.show(); 
	}

	@Override
	public void onDestroy() {
		if(adView != null) adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class buttonsHolder extends View {
		/**
		 * Scale factors from the 800x480 layout to this view's size. They stay 0 until
		 * onSizeChanged, so before then every button area is an empty rect at the origin and no
		 * press can match.
		 */
		private float ratioW, ratioH;
		private ZenGL underlyingView;
		private RelativeLayout container;
		private AdView admobView;
		public buttonsHolder(Context context) { super(context); }
		public void setContainer(RelativeLayout layout) { container = layout; }
		public void setAdView(AdView adview) { admobView = adview; }
		public void setUnderlyingView(ZenGL view) { underlyingView = view; }
		static final int SCREEN_PAUSE = 1;
		static final int SCREEN_MAIN = 2;
		static final int SCREEN_CAMERA = 3;
		/**
		 * Starts at SCREEN_PAUSE, so the play button is the only one that responds at first.
		 */
		int currentScreen = SCREEN_PAUSE;
		int containerW, containerH;

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// Every event reaches the game view before any button check, so a tap on a button also
			// goes to the game.
			if (underlyingView != null) underlyingView.dispatchTouchEvent(event);
			// button areas are given for an 800x480 reference screen and scaled to the view size
			Rect menuButtonArea, resetButtonArea, cameraButtonArea, playButtonArea, backButtonArea;
			// Worked example: on a 1600x960 view both ratios are 2, giving the menu button left
			// 1460, top 20, right 1600, bottom 160.
			menuButtonArea = new Rect((int)(730 * ratioW), (int)(10 * ratioH), (int)(730 * ratioW + 70 * ratioW), (int)(10 * ratioH + 70 * ratioH));
			resetButtonArea = new Rect((int)(730 * ratioW), (int)(90 * ratioH), (int)(730 * ratioW + 70 * ratioW), (int)(90 * ratioH + 70 * ratioH));
			cameraButtonArea = new Rect((int)(730 * ratioW), (int)(170 * ratioH), (int)(730 * ratioW + 70 * ratioW), (int)(170 * ratioH + 70 * ratioH));
			playButtonArea = new Rect((int)(160 * ratioW), (int)(224 * ratioH), (int)(160 * ratioW + 300 * ratioW), (int)(224 * ratioH + 135 * ratioH));
			backButtonArea = new Rect((int)(720 * ratioW), (int)(400 * ratioH), (int)(720 * ratioW + 64 * ratioW), (int)(400 * ratioH + 64 * ratioH));
			int eventCode = event.getActionMasked();

			// Only a finger coming down presses a button, so moves and lifts of a drag reach the
			// game alone.
			if (eventCode != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event);

			// At most one branch runs; each button responds only on its own screen, so a press
			// elsewhere just changes nothing here.
			if (menuButtonArea.contains((int)event.getX(), (int)event.getY()) && currentScreen == SCREEN_MAIN) {
				currentScreen = SCREEN_PAUSE;
				if (admobView != null) admobView.setVisibility(View.VISIBLE);
				// If the interstitial has not loaded yet, it is skipped for this press and not
				// queued.
				if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
			} else if (resetButtonArea.contains((int)event.getX(), (int)event.getY()) && currentScreen == SCREEN_MAIN) {
				currentScreen = SCREEN_MAIN;
				if (admobView != null) admobView.setVisibility(View.VISIBLE);
				if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
			} else if (cameraButtonArea.contains((int)event.getX(), (int)event.getY()) && currentScreen == SCREEN_MAIN) {
				currentScreen = SCREEN_CAMERA;
				// The banner stays hidden for the whole camera screen and reappears when the back
				// button returns to main.
				if (admobView != null) admobView.setVisibility(View.INVISIBLE);
				if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
			} else if (playButtonArea.contains((int)event.getX(), (int)event.getY()) && currentScreen == SCREEN_PAUSE) {
				currentScreen = SCREEN_MAIN;
				if (admobView != null) admobView.setVisibility(View.VISIBLE);
			} else if (backButtonArea.contains((int)event.getX(), (int)event.getY()) && currentScreen == SCREEN_CAMERA) {
				currentScreen = SCREEN_MAIN;
				if (admobView != null) admobView.setVisibility(View.VISIBLE);
			}

			switch (eventCode) {
				case MotionEvent.ACTION_DOWN: {
					break;
				}
			}
			return super.onTouchEvent(event); 
		}

		/**
		 * Inserts a MediaStore row that points at a file already at filePath, tagged as JPEG with
		 * the current time as DATE_TAKEN. The file itself is not written here.
		 */
		public void addImageToGallery(final String filePath, final Context context) {
			ContentValues values = new ContentValues();
			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.MediaColumns.DATA, filePath);
			context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			Rect menuButtonArea, resetButtonArea, cameraButtonArea, playButtonArea, backButtonArea;
			menuButtonArea = new Rect((int)(ratioW * 730), (int)(ratioH * 10), (int)(ratioW * 730 + ratioW * 70), (int)(ratioH * 10 + ratioH * 70));
			resetButtonArea = new Rect((int)(ratioW * 730), (int)(ratioH * 90), (int)(ratioW * 730 + ratioW * 70), (int)(ratioH * 90 + ratioH * 70));
			cameraButtonArea = new Rect((int)(ratioW * 730), (int)(170 * ratioH), (int)(ratioW * 730 + ratioW * 70), (int)(170 * ratioH + ratioH * 70));
			playButtonArea = new Rect((int)(160 * ratioW), (int)(224 * ratioH), (int)(160 * ratioW + 300 * ratioW), (int)(224 * ratioH + 135 * ratioH));
			backButtonArea = new Rect((int)(720 * ratioW), (int)(400 * ratioH), (int)(720 * ratioW + ratioW * 64), (int)(400 * ratioH + ratioH * 64));

		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			this.containerW = w;
			this.containerH = h;
			// Example: a 1280x720 view gives ratioW 1.6 and ratioH 1.5, so the 800x480 button
			// layout stretches separately on each axis.
			this.ratioW = ((float)containerW) / 800;
			this.ratioH = ((float)containerH) / 480;
		}
	}

	private void startAdvertising(AdView adView) {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Called after setContentView, once the banner is already in the layout.
		adView.loadAd(adRequest);
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();		      
		// Uses the same kind of request as the banner; this is also the reload that onAdClosed
		// triggers.
		mInterstitialAd.loadAd(adRequest);
	}

	private AdView createAdView() {

		// Assigns the field as well as returning the view, which is how the lifecycle methods find
		// the banner.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setId(12345); // this is an arbitrary id, allows for relative positioning
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the banner to the bottom centre of the layout, over the game view.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		adView.setLayoutParams(params);
		adView.setBackgroundColor(Color.TRANSPARENT);

		return adView;
	}
}
