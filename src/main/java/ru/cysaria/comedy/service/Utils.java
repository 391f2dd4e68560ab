/*
 * Static helpers for the service layer: a connectivity check through the system
 * ConnectivityManager, a random UUID string, an MD5 hex digest of a string, and one shared speed
 * value that setSpeed overwrites on each call.
 */
package ru.cysaria.comedy.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Utils {

	/**
	 * The last download speed in Mbyte/sec, as measured by ServiceProvider.streamToString.
	 */
	private static double speed;

	public static boolean isConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Having no active network gives null, which counts here as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void setSpeed(double speed) {
		Utils.speed = speed;
	}

	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Lower-case hex digest of the UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask makes each signed byte 0 to 255, so every byte gives exactly two hex
				// digits; for example, -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
