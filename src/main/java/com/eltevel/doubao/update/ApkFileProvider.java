package com.eltevel.doubao.update;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.eltevel.doubao.util.AndroidUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the package installer read a downloaded package, which it may not open by file path: a
 * content URI carries the file's path, and only files right in the update folder (the app's files)
 * or in the download folder are opened, read-only.
 */
public class ApkFileProvider extends ContentProvider {
	public static final String AUTHORITY = "com.eltevel.videostore.apk";

	public static Uri getUri(File file) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).path(file.getPath()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(uri.getPath());
		File folder = file.getParentFile();
		if (!getContext().getFilesDir().equals(folder)
				&& !new File(String.valueOf(AndroidUtils.getApkPath(getContext()))).equals(folder)) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
