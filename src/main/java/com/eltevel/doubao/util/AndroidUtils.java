/*
 * Static Android helpers for the video store screens. They scale bitmaps, size list views, and
 * open or delete downloaded packages in the external download directory. They also set download,
 * install and collect button states, and copy or sync program records through the collection and
 * history tables. The download helpers read and change DownloadManager records: the
 * package-removal methods match files to records through DownloadEntity.getFilePath. setText and
 * setDownloadText keep a button's DownloadEntity tag in step with state broadcasts. Most helpers
 * hold no state; isNewDownloadToast keeps a countdown in shared preferences.
 */
package com.eltevel.doubao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.fw.application.FileHierachySpec;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.model.entity.PlayContentEntity;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.update.ApkFileProvider;
import com.eltevel.videostore.R;
import com.eltevel.videostore.VSApplication;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.download.fw.DownloadManager;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.TextViewWithDownloadReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AndroidUtils {
	private static final String TAG = AndroidUtils.class.getSimpleName();

	/**
	 * Called when the user declines to re-download a package whose file is gone.
	 */
	public interface OnAPKMissCancleClickListener {
		public void onApkMiss(DownloadEntity mEntity);
	}

	/**
	 * The two axes scale independently, so aspect ratio is not kept: 200x100 to 100x100 gives
	 * factors 0.5 and 1.0. The last argument turns on bitmap filtering.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizedBitmap;
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {

		// Opaque drawables get RGB_565 (no alpha channel); any other opacity gets ARGB_8888 so
		// transparency survives.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap);

		// Bounds must be set before draw, or the drawable has no area to paint on the canvas.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Sets the list view's height to fit all rows at once, for lists placed inside a scrolling
	 * parent. Example: three rows of 50 px with a 2 px divider give 150 + 2*2 = 154.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list width.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高

			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	/**
	 * 对于下载完成的安装包,检测其是否存在,如果不存在,重新下载.
	 * 
	 * @param ent
	 */
	public static void openFileIfMiss(final Activity act,final DownloadEntity ent,
			final OnAPKMissCancleClickListener handler) {
		// If the file exists it is opened directly. Otherwise the user chooses between
		// re-downloading it and dropping the record. Either choice first removes the entry from
		// the downloading records. handler must be non-null whenever the cancel button can be
		// pressed.
		File file = new File(ent.getFilePath(act));
		if (file.exists())
			openFile(act, ent.getFilePath(act));
		else {
			AlertDialog downLoadDialog = new AlertDialog.Builder(act).setTitle("提示").setMessage(R.string.warn_apk_miss)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
				@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清理数据库,重新下载
						DownloadManager.getInstance().deleteFromDownloading(ent);
						// Passes the same entity back in, so DownloadManager decides afresh
						// whether to download, install or launch it.
						DownloadManager.getInstance().downloadOrInstallOrLaunch(act, null, ent, null, false);
					}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 清理数据库,不下载
					DownloadManager.getInstance().deleteFromDownloading(ent);
					handler.onApkMiss(ent);
				}
			}).create();
			downLoadDialog.show();
		}
	}

	/**
	 * 打开文件,apk文件则启动安装
	 * @param act the activity
	 * @param filePath the file path
	 */
	private static boolean openFile(Activity act,String filePath) {
		// filePath包含文件名
		boolean returnFlag = true;
		String fileMimeType = getMimeType(filePath);
		System.out.println("file path:" + filePath + ",mimeType:"
				+ fileMimeType);
		if (fileMimeType != null && !"".equals(fileMimeType)) {
			Intent fileIntent = new Intent(Intent.ACTION_VIEW);
			if ("application/vnd.android.package-archive"
					.equals(fileMimeType)) {
				Uri fileURI = ApkFileProvider.getUri(new File(filePath));
				fileIntent.setDataAndType(fileURI, fileMimeType);
				fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				act.startActivity(fileIntent);
			} else if (fileMimeType.startsWith("audio/")
					|| fileMimeType.startsWith("video/")
					|| fileMimeType.startsWith("image/")
					|| fileMimeType.startsWith("text/")) {
				Uri fileURI = Uri.parse("file://" + filePath);
				fileIntent.setDataAndType(fileURI, fileMimeType);
				act.startActivity(fileIntent);
			} else {
				returnFlag = false;
			}
		} else {
			returnFlag = false;
		}
		return returnFlag;
	}

	/**
	 * 
	 * @param datas
	 * @return <b>true</b> - 传进来的collection不为null并且size大于0<br/>
	 *         <b>false</b> - 传进来的collection为null或者size=0
	 */
	public static <T> boolean isNotEmpty(Collection<T> datas) {
		// Null-safe size check; both overloads treat null and empty the same way.
		return (null != datas && datas.size() > 0);
	}
	/**
	 * 
	 * @param datas
	 * @return <b>true</b> - 传进来的map不为null并且size大于0<br/>
	 *         <b>false</b> - 传进来的map为null或者size=0
	 */
	public static <T> boolean isNotEmpty(Map<String, T> datas) {
		return (null != datas && datas.size() > 0);
	}

	public static String getMimeType(String fileName) {
		// Takes everything after the last dot: "movie.mp4" gives "mp4". A name with no dot yields
		// -1 + 1 = 0, so the whole name is used as the extension. Unknown extensions make
		// MimeTypeMap return null.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
	


	/**
	 * Null when external storage is not mounted. Callers must check the mount state first, as the
	 * remove methods below do.
	 */
	public static String getApkPath(Context ctx) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return FileHierachySpec.getInstance().getExtDownloadDirPath();
		}
		return null;
	}
	/**
	 * 默认给调用者提供了sdcard的读写权利在mounted之前
	 * @param ctx
	 */
	public static void removeApkPath(Context ctx){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String apkpath = getApkPath(ctx);
			File file = new File(apkpath);
			if(file.exists()){
				// Each pass deletes the first entry of a fresh listing, so the count taken up
				// front bounds how many entries are removed before the directory itself.
				if(file.isDirectory() && file.list().length>0){
					int apklen = file.list().length;
					for(int i=0;i<apklen;i++){
						// 删除子文件
						file.listFiles()[0].delete();
					}
				}
				file.delete();
			}
		}
	}
	
	public static void removeApkUncompleted(Context ctx){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String apkpath = getApkPath(ctx);
			File file = new File(apkpath);
			if(file.exists()){
				if(file.isDirectory() && file.list().length>0){
					String[] filenames = file.list();
					// One try block wraps the whole loop, so an I/O failure on any file stops the
					// scan of the remaining files.
					try {
						for(int i=0;i<filenames.length;i++){
							File file11 = new File(file,filenames[i]);
				            RandomAccessFile raf;
							raf = new RandomAccessFile(file11, "rw");
						    long totalFileLen = raf.length();
		                	// The file is sized to the whole package when its download starts
		                	// (DownloadBackThread), so the bytes received come from its record.
		                	long downloadLen = totalFileLen;
		                	// If no record matches the file, downloadLen stays equal to the length
		                	// and the file is kept. If several match, the last one wins. Example:
		                	// a file pre-sized to 10 MB whose record says 4 MB is deleted.
		                	for (DownloadEntity entity : DownloadManager.getInstance().getAllDatas()) {
		                		if (file11.equals(new File(entity.getFilePath(ctx)))) {
		                			downloadLen = entity.getmPosition();
		                		}
		                	}
		                	raf.close();
		                	if (downloadLen < totalFileLen) {
		                		// 文件不完整
		                		file11.delete();
		                	}
						}
			        } catch (FileNotFoundException e) {
						e.printStackTrace();
			        } catch (IOException e) {
						e.printStackTrace();
			        }
				}
			}
			
		}
	}
	
	/**
	 * Deletes only the file whose path equals the entity's file path, then returns at once.
	 * Nothing happens if storage is unmounted or no file matches.
	 */
	public static void removeApk(Context ctx,DownloadEntity entity){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String apkpath = getApkPath(ctx);
			File file = new File(apkpath);
			if(file.exists()){
				if(file.isDirectory() && file.list().length>0){
					String[] filenames = file.list();
					for(int i=0;i<filenames.length;i++){
						String filename = filenames[i];
						if(new File(file, filename).equals(new File(entity.getFilePath(ctx)))){
							File file11 = new File(file,filenames[i]);
							file11.delete();
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 根据节目状态，设置TV text
	 * 
	 * @param entity
	 * @param tv
	 */
	public static void setDownloadText(DownloadEntity entity, TextView tv) {
		// Always starts from the enabled download look, then lets the state override it. Any
		// disabled state finally gets the unable background. The entity is stored as the view's
		// tag, which setText later reads back.
		if (tv == null || entity == null) {
			TudouLog.e(TAG, "NPE");
			return;
		}
		// 默认下载文字
		tv.setEnabled(true);
		tv.setBackgroundResource(R.drawable.button_download);
		DownloadEntity download = entity;
		tv.setText(R.string.download);
		// Bit tests and exact matches are checked in this order. A state with bit 2 set shows
		// "downloading" even if other bits are set: 3 lands here, not in the bit-1 branch.
		if ((download.getmDownloadState() & 2) != 0) {
			tv.setEnabled(false);
			tv.setText(R.string.btn_downloading);
		} else if (download.getmDownloadState() == 8) {
			// 已经下载完成
			tv.setBackgroundResource(R.drawable.button_install);
			tv.setText(R.string.install);
		} else if (download.getmDownloadState() == 32) {
			// 已经安装完成
			tv.setBackgroundResource(R.drawable.button_launch);
			tv.setText(R.string.launch);
		} else if ((download.getmDownloadState() & 1) != 0) {
			tv.setEnabled(false);
			tv.setText(R.string.btn_waiting);
		} else if (download.getmDownloadState() == 4) {
			tv.setEnabled(false);
			tv.setText(R.string.btn_waiting);
		} else if (download.getmDownloadState() == 16) {
			tv.setEnabled(false);
			tv.setText(R.string.btn_waiting);
		}
		if (!tv.isEnabled()) {
			tv.setBackgroundResource(R.drawable.btn_unable);
		}
		tv.setTag(entity);
	}
	/**
	 * 详情页中订阅按钮状态设置
	 * 
	 * @param entity
	 * @param tv
	 */
	public static void setRssInDetail(ProgramEntity entity, TextView tv, boolean dbExist) {
		if (tv == null || entity == null) {
			TudouLog.e(TAG, "NPE");
			return;
		}
		// dbExist chooses between the collected look (dark text, unable background) and the
		// collect-button look.
		if(dbExist){
			tv.setText(R.string.btn_collected);
			tv.setTextColor(0xff171717);
			tv.setBackgroundResource(R.drawable.btn_unable);
		}else{
			tv.setBackgroundResource(R.drawable.button_collection);
			tv.setTextColor(0xffffffff);
			tv.setText(R.string.btn_collect);
		}
		tv.setTag(entity);
	}
	/**
	 * list 页中的订阅按钮状态设置
	 * 
	 * @param entity
	 * @param iv
	 */
	public static void setRssInList(ProgramEntity entity, ImageView iv, boolean dbExist) {
		// Unlike setRssInDetail there is no null check; iv must be non-null.
		if (dbExist) {
			iv.setImageResource(R.drawable.vs_btn_unable);
		}else{
			iv.setImageResource(R.drawable.vs_btn_rss);
		}
		iv.setTag(entity);
	}

	public static void setText(int sourceType, int sourceId,
			int downloadstate, TextViewWithDownloadReceiver t) {
		
		// Updates the button only when its tagged entity has the same source type and id as the
		// broadcast. The tagged entity's state is changed in place, so later reads of the tag see
		// the new state.
		Object obj = t.getTag();
		if (null != obj && obj instanceof DownloadEntity) {
			DownloadEntity entity = (DownloadEntity)obj;
			if (entity.getSourceType() == sourceType && entity.getSourceId() == sourceId) {
				entity.setmDownloadState(downloadstate);
				setDownloadText(entity, t);
				// Mirrors the change onto the open detail screen's download button when that
				// screen shows the same source type and album.
				if (null != VSApplication.doubaoDetail
						&& VSApplication.doubaoDetail.sourceType == entity
								.getSourceType()
						&& VSApplication.doubaoDetail.albumId
								.equals(entity.getAlbumId())) {
					setDownloadText(entity, VSApplication.doubaoDetail.downloadText);
				}
			}
		}
	}
	/**
	 * 将map转化成list, map为空时返回null
	 * 
	 * @param datas
	 * @return
	 */
	public static <T> List<T> map2List(Map<String, T> datas) {
		List<T> ret = new ArrayList<T>();
		if (isNotEmpty(datas)) {
			Iterator<String> iter = datas.keySet().iterator();
			while (iter.hasNext()) {
				ret.add(datas.get(iter.next()));
			}
		} else {
			ret = null;
		}
		return ret;
	}

	/**
	 * 
	 * 是否新的download提示
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isNewDownloadToast(Context c) {
		// Countdown stored in preferences, starting at 8 when absent. Each call decrements and
		// saves only while the result stays positive. First call: 8 becomes 7, returns true. Once
		// the stored value is 1, the next call computes 0, saves nothing and returns false on
		// every later call.
		int i = c.getSharedPreferences("vsSharedPref", Context.MODE_WORLD_WRITEABLE).getInt("download_toast_count", 8);
		--i;

		if (i > 0) {
			c.getSharedPreferences("vsSharedPref", Context.MODE_WORLD_WRITEABLE).edit().putInt("download_toast_count", i).commit();
		}
		return i > 0;
	}

	/**
	 * Old and new site data are rebuilt through toBytes/createFromBytes, so the copy gets newly
	 * created site objects. Without a default source entity, the program's first source site is
	 * set as the new site as is. With neither, an empty history entity is returned.
	 */
	public static ProgramHistoryEntity copyHistory(ProgramEntity entity) {
		ProgramHistoryEntity history = entity.getDefaultSourceEntity();

		ProgramHistoryEntity copy = new ProgramHistoryEntity();
		if (null != history) {
			if (history.getOldSiteData() != null) {
				SourceSiteEntity oldSite = new SourceSiteEntity();
				oldSite.createFromBytes(history.getOldSiteData().toBytes());
				copy.setOldSiteData(oldSite);
			}
			if (history.getNewSiteData() != null) {
				SourceSiteEntity newSite = new SourceSiteEntity();
				newSite.createFromBytes(history.getNewSiteData().toBytes());
				copy.setNewSiteData(newSite);
			}
		} else if (AndroidUtils.isNotEmpty(entity.getSourceSites())) {
			SourceSiteEntity firstSite = (SourceSiteEntity) entity.getSourceSites().get(0);
			copy.setNewSiteData(firstSite);
		}
		return copy;
	}

	/**
	 * 
	 * 跳转到详情页
	 * 
	 * @param context
	 * @param entity
	 * @param collection
	 *            订阅
	 */
	public static void sendProgramToDetail(Context context,
			ProgramEntity entity, boolean collection) {
		// 同步并更新订阅记录
		if (collection) {
			// getDefaultSourceEntity must be non-null when collection is true.
			entity.getDefaultSourceEntity().sync();
			ProviderImplEx.getInstance("tbl_collection").updateProgram(
					entity);
		}
		// Runs whether or not the program is collected, before the search activity is started.
		ProviderImplEx.getInstance("tbl_history").isProgramExist(
				entity, true);
		SoKuActivity.start(context, entity);
	}

	public static void videoUpdate(ProgramEntity entity) {
		entity.setDefaultSourceEntity(entity.getDefaultSourceEntity());
		// The history row is always updated. The collection row is updated only if the program is
		// already in that table.
		ProviderImplEx.getInstance("tbl_history").updateProgram(
				entity);
		if (ProviderImplEx.getInstance("tbl_collection").isProgramExist(
				entity, false))
			ProviderImplEx.getInstance("tbl_collection").updateProgram(
					entity);
	}

	public static void videoStart(ProgramEntity entity) {
		entity.setDefaultSourceEntity(entity.getDefaultSourceEntity());
		
		// Same as videoUpdate but leaves the history table untouched.
		if (ProviderImplEx.getInstance("tbl_collection").isProgramExist(
				entity, false))
			ProviderImplEx.getInstance("tbl_collection").updateProgram(
					entity);
	}

	/**
	 * Builds a fresh program from play content, with an empty history entity as its default source
	 * and source type 6.
	 */
	public static ProgramEntity creatProgramEntity(PlayContentEntity item) {
		ProgramEntity bean = new ProgramEntity();
		bean.setProgramName(item.getName());
		bean.setAlbumId(item.getId());
		bean.setChannelID(item.getShowType());
		bean.setDefaultSourceEntity(new ProgramHistoryEntity());
		bean.setSourceType(6);
		return bean;
	}
	
	public static StateListDrawable newSelector(Context context, int idPressed,int idNotPressed){
		StateListDrawable bg = new StateListDrawable();
		Drawable pressed = context.getResources().getDrawable(idPressed);
		Drawable notPressed = context.getResources().getDrawable(idNotPressed);
		// StateListDrawable uses the first matching entry and the empty state set matches
		// everything, so the pressed entry must be added first.
		bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
		bg.addState(new int[]{}, notPressed);
		return bg;
	}
	
	public static int randomValue(int max){
		
		Random random=new Random();    
		// Returns 0 to max - 1; Random.nextInt throws unless max is positive. A new Random is
		// created on each call.
		return random.nextInt(max);
	}
	
	public static List<String> arrayToList(String[] progNames) {
		// Copies the elements in order into a new list that is independent of the array's length
		// afterwards; progNames must be non-null.
		ArrayList<String> arrayList = new ArrayList<String>();
		int i = 0;
		while(i < progNames.length) {
			arrayList.add(progNames[i]);
			i++;
		}
		return arrayList;
	}

}
