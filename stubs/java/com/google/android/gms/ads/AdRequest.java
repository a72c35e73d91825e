/*
 * Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest).
 * The ad service is not rebuilt here: a request carries nothing and brings no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
