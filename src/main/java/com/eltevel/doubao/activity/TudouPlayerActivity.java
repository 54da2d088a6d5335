/*
 * Video player screen. onCreateContentView supplies the player layout, and onCreate remembers the
 * starting orientation and turns the launch Intent into a message with code 20 that carries the
 * video to play. Orientation changes are logged once per actual change and toggle fullscreen, with
 * landscape being fullscreen.
 */
package com.eltevel.doubao.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.videostore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 土豆视频播放页
 */

public class TudouPlayerActivity extends RootPlayerActivity
{
    /** tag */
    private final static String TAG = TudouPlayerActivity.class.getSimpleName();

    /** 播放VideoItem 参数名 */
    public static final String EXTRA_VIDEO = "com.eltevel.doubao.extra_video";

    /**
     * Last orientation seen, so configuration changes that keep the same orientation are not
     * logged again.
     */
    private int mLastOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mLastOrientation = getResources().getConfiguration().orientation;
        parseIntent(getIntent());
    }

    /**
     * 解析启动参数并加载播放
     */
    private void parseIntent(Intent intent)
    {
        Parcelable item = intent.getParcelableExtra(EXTRA_VIDEO);
        // A ready Parcelable video takes priority; otherwise a VideoItemEntity is built from the
        // string id extra, which is used as both code and id. If that extra is absent, the id is
        // null and the message is still sent.
        if (null != item)
        {
            Msg msg = new Msg(1, 20, item);
            dispatchMsg(msg);
        }
        else
        {
            String id = intent.getStringExtra("com.eltevel.doubao.EXTRA_ID");
            VideoItemEntity v = new VideoItemEntity();
            v.setCode(id);
            v.setId(id);
            Msg msg = new Msg(1, 20, v);
            dispatchMsg(msg);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator)
    {
        View view = layoutInflator.inflate(R.layout.player, null);
        return view;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected String getTag()
    {
        return TAG;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Example: going from portrait to landscape logs CONF_CHANGE once, with this activity's
        // tag and the lib_res_conf string; a later change that stays in landscape logs nothing.
        if (newConfig.orientation != mLastOrientation)
        {
            mLastOrientation = newConfig.orientation;
            // 横竖屏切换时记录事件
            Map<String, String> params = new HashMap<String, String>();
            params.put("KEY_ACTIVITY_TAG", TAG);
            params.put("KEY_RES_CONF", getString(R.string.lib_res_conf));
            FlurryUtil.logEvent("CONF_CHANGE", params);
        }

        // The fullscreen flag is set or cleared on every configuration change, not only on
        // orientation changes, based on the remembered orientation.
        if (mLastOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }
}
