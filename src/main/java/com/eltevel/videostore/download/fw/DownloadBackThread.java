/*
 * Runs the download queue one task at a time on a background thread. The constructor asks
 * DownloadManager for the next task and starts a thread for it. run downloads that task and then
 * constructs a new instance to pick up the following one, so the chain continues until no task is
 * returned. Each download resumes from the saved byte position with an HTTP Range request, writes
 * into a RandomAccessFile, and reports each state change both to the database and as a broadcast
 * to the UI. VSApplication.isAsyncDownloadRunning is set while a download runs and cleared when no
 * task is found or a download fails.
 */
package com.eltevel.videostore.download.fw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.VSApplication;
import com.eltevel.videostore.download.entity.IDownloadEntity.DownloadItem;
import com.eltevel.videostore.download.entity.IDownloadEntity.DownloadState;
import com.eltevel.videostore.entity.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 后台下载线程：逐个取出等待中的任务进行下载，并把下载状态同步到数据库、广播给UI层
 */
public class DownloadBackThread implements Runnable {

    /**
     * Content length reported by the most recent connection, -1 when the server gives none;
     * makeFile2SDcard reads it after getHttpDownloadInputStream sets it.
     */
    private long length;
    /**
     * Must be an Activity, because it is cast both when picking the next task and when opening a
     * finished file.
     */
    private Context ctx;
    private DownloadEntity entity;

    public DownloadBackThread(Context context) {
        this.ctx = context;
        entity = DownloadManager.getInstance().findATask2Begin((Activity) context);
        if (entity != null) {
            Log.d("AsyncDownloadTask", "asynctask start to download next:" + entity.getProgramName());
            new Thread(this).start();
        } else {
            // Without a task the chain ends here: no thread starts and the running flag is
            // cleared.
            VSApplication.isAsyncDownloadRunning = false;
            Log.d("AsyncDownloadTask", "no waiting task to run,asynctask thread stopped!");
        }
    }

    @Override
    public void run() {
        VSApplication.isAsyncDownloadRunning = true;
        Log.d("AsyncDownloadTask1", "asynctask called to download entity:" + entity.getProgramName());
        // DOWNLOADING is persisted and broadcast before any I/O, and the copy loop keeps running
        // only while the entity stays in this state.
        entity.setmDownloadState(DownloadState.DOWNLOADING);
        DownloadManager.getInstance().syncDownloadState2Db(entity);
        sendBroadCast(entity);
        try {
            entity = makeFile2SDcard(entity);
        } catch (IOException e) {
            // A network or file error marks the task failed; the sync below records that state
            // before the chain moves on.
            entity.setmDownloadState(DownloadState.FAIL);
            VSApplication.isAsyncDownloadRunning = false;
        }
        // 同步到数据库
        DownloadManager.getInstance().syncDownloadState2Db(entity);
        sendBroadCast(entity);
        // Only a successful download is logged as an analytics event and handed to
        // AndroidUtils.openFileIfMiss.
        if (entity != null && entity.getmDownloadState() == DownloadState.SUCCESS) {
            // log download events
            Map<String, String> param = new HashMap<String, String>();
            param.put("VIDEOSTORE_PROGRAM_NAME", entity.getProgramName());
            FlurryUtil.logEvent("VIDEOSTORE_DOWNLOAD_FINISH", param);
            AndroidUtils.openFileIfMiss((Activity) ctx, entity, null);
        }
        // Starts the next link of the chain from this thread, which either launches another thread
        // or clears the running flag.
        new DownloadBackThread(ctx);
    }

    /**
     * The Range header asks for the bytes from position to the end, so when the server honours it
     * the reported length covers only the remaining part of the file.
     */
    private InputStream getHttpDownloadInputStream(String Url, int position)
            throws ClientProtocolException, IOException {
        URL myURL = new URL(Url);
        URLConnection conn = myURL.openConnection();
        // 设置断点
        // 不覆盖，接着已经下载好的部分的位置开始继续
        conn.setRequestProperty("Range", "bytes=" + position + "-");
        conn.connect();
        length = conn.getContentLength();
        InputStream inputStream = conn.getInputStream();
        return inputStream;
    }

    /**
     * Returns the item with its state, position and progress updated.
     */
    protected DownloadEntity makeFile2SDcard(DownloadEntity item) throws IOException {
        InputStream is;
        File tfile = new File(item.getFilePath(ctx));
        if (!tfile.getParentFile().exists()) {
            tfile.getParentFile().mkdirs();
        }
        RandomAccessFile raf = new RandomAccessFile(tfile, "rw");
        // A saved position equal to the file size means the bytes are already on disk, so the task
        // completes without connecting. For example, position 5000000 with a 5000000-byte file is
        // marked SUCCESS at once.
        if (item.getmPosition() > 0 && item.getmPosition() == raf.length()
                && item.getmDownloadState() != DownloadState.SUCCESS) {
            Log.d(getClass().getSimpleName(), item.getProgramName() + " download OK!");
            item.setmDownloadState(DownloadState.SUCCESS);
            sendBroadCast(item);
            return item;
        }

        is = getHttpDownloadInputStream(item.getDownloadUrl(),
                item.getmPosition());
        // Pre-sizes the file to the reported length so the progress fraction below has a fixed
        // denominator; the file is never shrunk here.
        if (raf.length() < length) {
            // 预先分配文件大小
            raf.setLength(length);
            item.setmMax((int) raf.length());
        }

        // Writing starts at the saved position, overwriting the pre-allocated region rather than
        // appending.
        raf.seek(item.getmPosition());
        byte[] buffer = new byte[100 * 1024];
        int len = 0;
        while (item.getmDownloadState() == DownloadState.DOWNLOADING) {
            len = is.read(buffer);
            // End of stream marks success only when no length was reported; with a known length
            // the state is left as it is and success depends on the position check below.
            if (len == -1) {
                if (length < 0) {
                    Log.d(getClass().getSimpleName(), item.getProgramName() + " download OK!");
                    item.setmDownloadState(DownloadState.SUCCESS);
                }
                break;
            }
            raf.write(buffer, 0, len);
            item.setmPosition((int) raf.getFilePointer());
            // Progress is the write position as a percentage of the file size; for example,
            // 3145728 of 10485760 bytes gives 30.
            float fraction = raf.getFilePointer() / (float) raf.length() * 100;
            int progress = (int) fraction;
            item.setmProgress(progress);
            if (length >= 0 && item.getmPosition() == raf.length()) {
                Log.d(getClass().getSimpleName(), item.getProgramName() + " download OK!");
                item.setmDownloadState(DownloadState.SUCCESS);
            }
            Log.d(getClass().getSimpleName(), item.getProgramName() + " update db to="
                    + item.getmDownloadState() + "with progress=" + item.getmProgress());
            // 广播到UI层，只在进度为10的整数倍时广播，否则太多了UI会不堪其重
            if (progress % 10 == 0) {
                // Consecutive chunks can fall on the same multiple of ten, so the same progress
                // may be sent more than once; with a 100 KB buffer and a 100 MB file about ten
                // chunks fall within each percent.
                sendBroadCast(item);
            }
        }
        is.close();
        raf.close();
        return item;
    }

    /**
     * Publishes the item's source pair, progress, state and name under the DownloadItem keys with
     * action com.eltevel.videostore, so a receiver can match the broadcast to a stored row by
     * sourceType and sourceId.
     */
    private void sendBroadCast(DownloadEntity item) {
        Intent intent = new Intent();
        intent.setAction("com.eltevel.videostore");
        intent.putExtra(DownloadItem.SRC_TYPE, item.getSourceType());
        intent.putExtra(DownloadItem.SRC_ID, item.getSourceId());
        intent.putExtra(DownloadItem.PROGRESS, item.getmProgress());
        intent.putExtra(DownloadItem.STATE, item.getmDownloadState());
        intent.putExtra(DownloadItem.SOURCE_NAME, item.getProgramName());
        ctx.sendBroadcast(intent);
        Log.d(getClass().getSimpleName(),
                item.getProgramName() + "with progress=" + item.getmProgress()
                        + " state=" + item.getmDownloadState()
                        + " published to ui");
    }
}
