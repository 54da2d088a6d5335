/*
 * Runs as a periodic timer job that refreshes the cached location and then batch-uploads every
 * event held in BaseTracker.sqLiteManager as a zipped JSON file. run picks the path: on the first
 * run after app start (BaseTracker.ISAPPSTART) it uploads only over Wi-Fi with a retrying
 * callback, and on later runs it uploads whenever a network is present. sendData builds the JSON
 * with getData, writes and zips it through FileHelper and posts the zip to UrlContainer.POSTFILE;
 * the callbacks then delete the uploaded rows using uploadCount, which getData set.
 */
package com.youku.YKAnTracker.runnable;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.Body;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Header;
import com.youku.YKAnTracker.data.Initial;
import com.youku.YKAnTracker.data.Profile;
import com.youku.YKAnTracker.data.UploadData;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.http.UrlContainer;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.F;
import com.youku.YKAnTracker.tool.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class MyTime extends TimerTask {

    Context context;
    UploadData uploadTrackData;
    /**
     * Attempt counter for the start-up upload: run sets it to 1 and firstHttpReulst raises it on
     * each failure.
     */
    int times;
    /**
     * How many stored events the last upload carries; only those are deleted when it succeeds.
     */
    int uploadCount;

    public MyTime(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        getLoaction();// 定位信息更新
        // 判断数据库是否为空
        if (BaseTracker.sqLiteManager == null || BaseTracker.sqLiteManager.getAllStat() == null
                || BaseTracker.sqLiteManager.getAllStat().size() == 0) {
            // With no stored events there is nothing to send, and ISAPPSTART stays set, so the
            // start-up rules still apply to the first run that finds data.
            return;
        }
        // 第一次（应用启动）仅在WIFI环境下上传数据
        if (BaseTracker.ISAPPSTART) {
            if (CommonUnitil.hasInternet(context)) {
                if (CommonUnitil.isWifi(context)) {// 当前处于WIFI环境，上传数据
                    times = 1;
                    sendData(firstHttpReulst);
                }

            }

            // Cleared whether or not an upload happened, so a start without Wi-Fi leaves its data
            // for later timer runs, which need only a network.
            BaseTracker.ISAPPSTART = false;

        }
        // 不是第一次 ---定时上传，有网即可上传数据
        else {
            if (CommonUnitil.hasInternet(context)) {// 有网络
                sendData(httpReulst);
            }

        }

    }

    /**
     * 上传数据
     */
    private void sendData(HttpApi.HttpReulst httpreulst) {
        String data = getData();

        // 将数据压缩
        FileHelper fHelper = creatzipFile(data);
        HttpApiImpl httpApiImpl = new HttpApiImpl();
        httpApiImpl.doPostFile(UrlContainer.POSTFILE, new File(fHelper.zipPath), httpreulst);
    }

    /**
     * 创建压缩文件
     */
    private FileHelper creatzipFile(String data) {
        FileHelper fHelper = new FileHelper(context);
        fHelper.creatDataFile(Profile.pid + "_" + Profile.guid);// 创建data文件
        fHelper.writeFile(data.getBytes());// 写入data的数据
        // 压缩data数据
        try {
            F.zipFile(fHelper.filePath, fHelper.fileName + ".log", fHelper.zipPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fHelper;
    }

    /**
     * 定位信息更新
     */
    private void getLoaction() {
        String location = CommonUnitil.getLocationInfo();
        if (F.isStringValid(location)) {
            // An invalid location reading keeps the previous Profile.POSITION rather than clearing
            // it.
            Profile.POSITION = location;
        }
    }

    private void getHeader() {
        uploadTrackData = new UploadData();
        // 添加header
        Header header = new Header();
        Initial initial = new Initial();
        header.initial = initial;
        uploadTrackData.header = header;
    }

    /**
     * 获取要上传的数据
     */
    private String getData() {
        // 组装数据格式
        getHeader();
        BaseTracker.InitBaseInfo();// 刷新基本数据
        // 添加body，从数据库中取数据存入body中
        Body body = new Body();
        List<DataStat> list = new ArrayList<DataStat>();
        if (BaseTracker.sqLiteManager != null) {
            // The body holds every stored event; a successful upload deletes these rows only.
            list = BaseTracker.sqLiteManager.getAllStat();
            // A retry calls getData again, so uploadCount is reset to the store size at that
            // moment.
            uploadCount = list.size();
        }

        body.data = list;
        uploadTrackData.body = body;
        String data = JSON.toJSONString(uploadTrackData);

        return data;
    }

    /**
     * 每次定时上传后进行删除数据库（数据上传成功）
     */
    HttpApi.HttpReulst httpReulst = new HttpApi.HttpReulst() {

        @Override
        public void requestOK(String result) {
            if (BaseTracker.sqLiteManager != null) {
                BaseTracker.sqLiteManager.delFirst(uploadCount);// 清空上传数据
            }
        }

        // Failed periodic uploads are not retried here; the rows stay in the store for the next
        // timer run.
        @Override
        public void requestFAIL(int requestCode, String requestFailMessage) {

        }
    };

    /**
     * 应用启动时的首次上传，失败时重试
     */
    HttpApi.HttpReulst firstHttpReulst = new HttpApi.HttpReulst() {

        @Override
        public void requestOK(String result) {
            if (BaseTracker.sqLiteManager != null) {
                BaseTracker.sqLiteManager.delFirst(uploadCount);// 清空上传数据
            }
        }

        @Override
        public void requestFAIL(int requestCode, String requestFailMessage) {
            times++;
            // Allows one retry: attempt 1 fails, times becomes 2 and the data is sent again; if
            // that fails too, times becomes 3 and the rows wait for later timer runs.
            if (times <= 2) {
                sendData(firstHttpReulst);
            }
        }
    };
}
