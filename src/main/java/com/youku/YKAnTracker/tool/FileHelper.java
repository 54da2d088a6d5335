/*
 * Keeps the paths of one data file and its zip file in the app's private files directory.
 * creatDataFile must run first, because it sets the paths that writeFile and the zipping step use.
 * Each creatDataFile call points the helper at a new pair and leaves the new data file empty.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The data file that MyTime fills with the upload and zips, both in the app's files directory.
 */
public class FileHelper {

	private final File dir;
	/** Full path of the data file. */
	public String filePath;
	/** Name of the data file, as given to creatDataFile. */
	public String fileName;
	/** Full path of the zip file made from the data file. */
	public String zipPath;

	public FileHelper(Context context) {
		dir = context.getFilesDir();
	}

	/**
	 * Names the data file and its zip after name, and creates the data file empty.
	 */
	public void creatDataFile(String name) {
		fileName = name;
		filePath = new File(dir, name).getAbsolutePath();
		zipPath = new File(dir, name + ".zip").getAbsolutePath();
		// Writing zero bytes creates the file, or empties an existing file of the same name.
		writeFile(new byte[0]);
	}

	/**
	 * Replaces the content of the data file with data.
	 */
	public void writeFile(byte[] data) {
		try {
			// FileOutputStream without append truncates, so each call replaces the whole content.
			// filePath must already be set: a null path throws NullPointerException, which the
			// IOException catch below does not handle.
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
