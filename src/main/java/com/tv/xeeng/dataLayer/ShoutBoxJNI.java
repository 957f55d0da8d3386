/*
 * Native entry point that writes a computed hash into the caller's byte array and returns an int.
 */
package com.tv.xeeng.dataLayer;

public class ShoutBoxJNI {

	public static final native int shoutbox_gen_hash(String ARalbetecKey, String APostedValue, String AMD5Align, byte[] AOutHash);
}
