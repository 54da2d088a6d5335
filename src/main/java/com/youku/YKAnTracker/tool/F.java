/*
 * Unrelated static helpers that the tracker calls while building and sending uploads. None of them
 * keeps state in memory. The only persistent state is one shared preferences file, opened by the
 * same name in private mode on every getPreference and savePreference call. The stream and zip
 * helpers copy in 1024-byte chunks and close what they open, even when a read fails.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small helpers of the tracker.
 */
public class F {

	private static final String PREFERENCES = "YKAnTracker";

	/**
	 * UTF-8 URL encoding; null stays null.
	 */
	public static String URLEncoder(String s) {
		if (s == null) {
			return null;
		}
		try {
			return java.net.URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this fallback, which returns s unencoded, is
			// not reached in practice.
			return s;
		}
	}

	public static int getScreenWidth(Context context) {
		// Width and height are in pixels for the current orientation, so the two values swap when
		// the screen rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The saved value, or "" when none is saved.
	 */
	public static String getPreference(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void savePreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes to disk synchronously and blocks the caller until it is done; its boolean
		// result is ignored.
		editor.commit();
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String s) {
		try {
			// A null s throws NullPointerException from getBytes, which is not caught here.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The b & 0xff mask drops sign extension, so byte -1 prints as "ff" and not
				// "ffffffff". %02x pads 0x0a to "0a", so the digest is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these are rethrown unchecked
			// instead of being declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when s holds more than blanks.
	 */
	public static boolean isStringValid(String s) {
		// trim removes only characters up to U+0020. So " \t" is not valid, but a string made of a
		// non-breaking space counts as content.
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// The bytes are gathered first and decoded once at the end. A multibyte UTF-8
			// character split across two 1024-byte reads therefore still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when a read fails, so the caller must not use is
			// afterwards.
			is.close();
		}
	}

	/**
	 * Writes a zip file at zipPath holding the file srcPath as one entry named entryName.
	 */
	public static void zipFile(String srcPath, String entryName, String zipPath) throws IOException {
		// An existing file at zipPath is overwritten. The source is closed before the zip, and the
		// zip is closed even when reading the source fails.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			FileInputStream in = new FileInputStream(srcPath);
			try {
				zos.putNextEntry(new ZipEntry(entryName));
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) != -1) {
					zos.write(buffer, 0, length);
				}
				zos.closeEntry();
			} finally {
				in.close();
			}
		} finally {
			zos.close();
		}
	}
}
