/*
 * Uploads a single tracking event right away: run wraps the DataStat given to the constructor in
 * an UploadData whose header carries a fresh Initial and whose body is a one-item list, serializes
 * it to JSON with fastjson, and posts it with Profile.pid and Profile.guid to
 * UrlContainer.POSTDATA. The HTTP result comes back through appEvent_httpReulst, which on failure
 * hands the same DataStat to BaseTracker.sqLiteManager so a later batch upload can carry it;
 * success needs no action.
 */
package com.youku.YKAnTracker.runnable;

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
import com.youku.YKAnTracker.http.HttpUnitil;
import com.youku.YKAnTracker.http.UrlContainer;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class EventRunnable implements Runnable {

    DataStat dataStat;
    UploadData uploadTrackData;

    public EventRunnable(DataStat dataStat) {
        this.dataStat = dataStat;
    }

    @Override
    public void run() {
        // Nothing is sent or stored while the guid is missing or is the literal text "null", so
        // such an event is dropped.
        if (Profile.guid != null && !Profile.guid.equals("null")) {
            String data = getData();
            HttpUnitil.log("data字段：" + data);
            ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            paramList.add(new BasicNameValuePair("pid", Profile.pid));
            paramList.add(new BasicNameValuePair("guid", Profile.guid));
            paramList.add(new BasicNameValuePair("data", data));
            HttpApiImpl httpApiImpl = new HttpApiImpl();
            // The outcome is handled only in appEvent_httpReulst, not in run.
            httpApiImpl.doHttpPost(UrlContainer.POSTDATA, appEvent_httpReulst, paramList);
        }

    }

    /**
     * 单条数据上传，失败时存入数据库
     */
    HttpApi.HttpReulst appEvent_httpReulst = new HttpApi.HttpReulst() {

        @Override
        public void requestOK(String result) {

        }

        @Override
        public void requestFAIL(int requestCode, String requestFailMessage) {
            // Without a database manager the failed event is lost.
            if (BaseTracker.sqLiteManager != null) {
                BaseTracker.sqLiteManager.add(dataStat);
            }

        }
    };

    /**
     * 获取要上传的数据
     */
    private String getData() {
        // 组装数据格式

        uploadTrackData = new UploadData();
        uploadTrackData.header = getHeader();
        uploadTrackData.body = getBody(dataStat);
        String data = JSON.toJSONString(uploadTrackData);
        return data;
    }

    /**
     * Body.data is a list even for one event, so this upload and the batch upload in MyTime share
     * one JSON shape.
     */
    private Body getBody(DataStat dataStat) {
        Body body = new Body();
        ArrayList<DataStat> list = new ArrayList<DataStat>();
        list.add(dataStat);
        body.data = list;
        return body;
    }

    private Header getHeader() {
        // 添加header
        Header header = new Header();
        Initial initial = new Initial();
        header.initial = initial;
        return header;
    }
}
