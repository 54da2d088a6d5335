/*
 * Manages the APK file for a self-update in the app's private files directory. prepareApkFile
 * deletes and recreates an empty file under the given name and returns its File.
 * makeInstallApkIntent then builds a view intent that hands that file to the package installer
 * through an ApkFileProvider content URI. deleteOldAPks clears out earlier packages.
 */
package com.eltevel.doubao.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 升级工具类
 * 
 */
public class UpdateUtil {
	private static final String TAG = UpdateUtil.class.getSimpleName();

	/**
	 * Deleting first means a leftover package of the same name never survives. openFileOutput then
	 * creates an empty private file. Returns null if the open fails.
	 */
	public final static File prepareApkFile(Context context, String latestApkName) {
		File file = null;
		try {
			context.deleteFile(latestApkName);
			context.openFileOutput(latestApkName, Context.MODE_PRIVATE); // MODE_WORLD_READABLE throws since API 24
			file = new File(context.getFilesDir(), latestApkName);
		} catch (FileNotFoundException e) {
			TudouLog.e(TAG, "FileNotFoundException", e);
		}
		return file;
	}
	
	/**
	 * The read-grant flag lets the installer open the provider URI. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start the intent.
	 */
	public final static Intent makeInstallApkIntent(File destFile ){
		
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(ApkFileProvider.getUri(destFile),
				"application/vnd.android.package-archive");
		installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		return installIntent;
	}
	
	public final static void installAPk(File destFile){
		
		
		
	}
	
	/**
	 * 删除应用私有目录中以apk结尾的旧文件
	 * 
	 * @param act
	 *            ，上下文
	 */
	public static final void deleteOldAPks(Context act) {
		File file = act.getFilesDir();
		String location = file.toString();
		String[] allFiles = file.list();
		String deletedStr = "";
		for (String apkPath : allFiles) {
			// The suffix test has no dot, so a name like "xapk" also matches.
			if (!TextUtils.isEmpty(apkPath) && apkPath.endsWith("apk")) {
				String fullFilePath = location + "/" + apkPath;
				(new File(fullFilePath)).delete();
				deletedStr = deletedStr + " " + fullFilePath;
			}
		}
	}
}
