/*
 * Holds one shared Volley request queue and image loader as static state. init must run before
 * either getter, which otherwise throws IllegalStateException; calling init again replaces both.
 */
package com.ralbetec.payment.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ralbetec.payment.commons.Util;

public class RalbetecPaymentVolley {

	private static final int MAX_IMAGE_CACHE_ENTIRES = 100;
	
	private static ImageLoader mImageLoader;

	private static RequestQueue mRequestQueue;
	
	private RalbetecPaymentVolley() {
		// no instances
	}

	public static void init(Context context) {
		// Requests go through an SSL client built from the keystore Util supplies, on port 443.
		mRequestQueue = Volley.newRequestQueue(context, new ExtHttpClientStack(new SslHttpClient(Util.getKeyStore(context), "KEYSTORE_PASSWORD", 443)));
		// The image loader reuses the same queue and caches bitmaps in an LRU cache sized by
		// MAX_IMAGE_CACHE_ENTIRES.
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(MAX_IMAGE_CACHE_ENTIRES));
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}
	
	public static ImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
