// Stand-in for the ad service's banner sizes: no ad service is rebuilt here.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * No size here; the real BANNER is 320x50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
