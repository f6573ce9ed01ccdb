// Stand-in for the ad service's banner view: no ad service is rebuilt here, so it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) { super(context); }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A banner's place, 320x50 dp, kept free though nothing is shown in it.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int)(320 * density), (int)(50 * density));
	}

	public void setAdSize(AdSize adSize) { }

	public void setAdUnitId(String adUnitId) { }

	/**
	 * Requests nothing, unlike the real banner.
	 */
	public void loadAd(AdRequest request) { }

	public void pause() { }

	public void resume() { }

	public void destroy() { }
}
