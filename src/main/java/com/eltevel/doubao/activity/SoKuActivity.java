/*
 * Album detail screen for a free-channel program. start() packs a ProgramEntity into the launching
 * Intent, and onCreate copies its album id, channel and name into public statics. The channel then
 * picks one of four layouts in onCreateContentView. After that view exists, onCreate dispatches a
 * detail request for the album, and replies arriving as local messages switch the page among
 * content, loading and reload states. The back key and the quit dialog behave differently when the
 * screen runs as the simple app.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.page.layout.RootLinearLayout;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.DetailReqEntity;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

public class SoKuActivity extends PageActivity
{

    /** tag */
    public final static String TAG = SoKuActivity.class.getSimpleName();

    /** 免费专辑频道-电视剧 */
    public static final String SUKU_CHANNEL_TV = "电视剧";

    /** 免费专辑频道-电影 */
    public static final String SUKU_CHANNEL_MOVIE = "电影";

    /** 免费专辑频道-综艺 */
    public static final String SUKU_CHANNEL_ENTAIN = "综艺";

    /** 免费专辑频道-动漫 */
    public static final String SUKU_CHANNEL_COMIC = "动漫";

    /** 播放页收藏操作提示次数 */
    public static final int COLLECT_PROMPT_COUNT = 0;
    
    /**
     * Set in both onCreate and onResume, so getSoKuActivityInstance returns the instance most
     * recently created or resumed, or null before any has been.
     */
    private static SoKuActivity mInstance;

    /** 播放专辑 */
    public static String albumId = "";
    /**
     * These statics are overwritten on every onCreate, so they describe the detail page created
     * last, which need not be the one on screen; albumType is compared with equals in
     * onCreateContentView, so it must hold a value by then.
     */
    public static String albumType = "";
    public static String albumName = "";
    public static int sourceType = 6;
    /**
     * Intent extra key under which start() stores the ProgramEntity and onCreate reads it back;
     * both sides must use the same key.
     */
    private static String ALBUM_ENTITY = "programentity";

    public static final String ALBUM_ID = "albumid";
    public static final String ALBUM_SRCTYPE = "albumSrcType";
    public static final String ALBUM_NAME = "albumname";
    public static final String ALBUM_TYPE = "albumtype";
    public static final String ALBUM_HISTORY_INFO = "historyInfo";

    /**
     * Turned on by onCreate when the entity carries no id, channel or name; it then changes
     * back-key handling and the quit dialog.
     */
    public static boolean isSimpleApp = false;

    /** 频道页-播放页入口关系表 */
    private ProgramEntity mProgramEntity;

    /** 播放历史表 */
    private ProgramHistoryEntity mProgramHistoryEntity;

    /** 是否采用ws的强退方案 */
    private boolean USE_URGLY_QUIT_LIKE_WS = false;
    
    /** 是否显示角标通知 */
    private static boolean sNeedNotify = false;

    /**
     * Corner-badge flag: onCreate switches it on when the stored preference asks for it, and
     * setNeedNotify lets other code change it.
     */
    public static boolean isNeedNotify()
    {
        return sNeedNotify;
    }
    
    public static void setNeedNotify(boolean needNotify)
    {
        SoKuActivity.sNeedNotify = needNotify;
    }
    
    /**
     * 专辑详情页启动方法
     * 
     * @param context 上下文
     * @param entity 关键信息
     */
    public static void start(Context context, ProgramEntity entity)
    {
        // A null entity is only logged; no activity is started.
        if (null == entity)
        {
            TudouLog.e(TAG, "invalid ProgramEntity");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, SoKuActivity.class);
        // onCreate reads this back with getParcelableExtra under the same key.
        intent.putExtra(ALBUM_ENTITY, entity);
        context.startActivity(intent);
    }
    
    public static SoKuActivity getSoKuActivityInstance() 
    {
        return mInstance;
    }
    
    public ProgramEntity getProgramEntity()
    {
        return mProgramEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        mInstance = this;
        Intent intent = getIntent();
        // Requires the extra written by start(); without it mProgramEntity is null and the next
        // lines fail.
        mProgramEntity = intent.getParcelableExtra(ALBUM_ENTITY);

        albumId = mProgramEntity.getAlbumId();
        albumType = mProgramEntity.getChannelId();
        albumName = mProgramEntity.getProgramName();
        sourceType = 6;

        //判断是否是简易App
        if (albumId == null && albumType == null && albumName == null) {
            albumType = this.getString(R.string.album_type);
            albumId = this.getString(R.string.album_id);
            albumName = this.getString(R.string.app_name);
            isSimpleApp = true;
        }

        // Guarantees a default source with non-null site data, and stores a fresh empty one back
        // into the entity so callers of getProgramEntity see the same non-null object.
        mProgramHistoryEntity = mProgramEntity.getDefaultSourceEntity();
        if (null == mProgramHistoryEntity || null == mProgramHistoryEntity.getNewSiteData())
        {
            mProgramHistoryEntity = new ProgramHistoryEntity();
            mProgramHistoryEntity.setNewSiteData(new SourceSiteEntity());
            mProgramEntity.setDefaultSourceEntity(mProgramHistoryEntity);
        }
        TudouLog.d(TAG, "type: " + albumType + " id: " + albumId + "" + " name: " + albumName);
        // The request below is routed through mView, which only onCreateContentView assigns, and
        // that method reads albumType; so the album fields are resolved first and the request is
        // sent last.
        super.onCreate(savedInstanceState);
        // The second argument is Integer.MAX_VALUE as text, "2147483647"; the reload button sends
        // exactly the same request.
        MsgDispatcher.getInstance().rootHandle(mView, new Msg(2, 502, 
                new DetailReqEntity(albumId, "" + Integer.MAX_VALUE)));
        TextView detailTitle = (TextView) findViewById(R.id.detail_title);
        detailTitle.setText(albumName);
        //判断是否需要显示通知
        SharedPreferences pref = getSharedPreferences("vsSharedPref", Context.MODE_PRIVATE);
        // A missing key counts as true, so the badge flag is switched on unless the preference was
        // stored as false; a stored false leaves sNeedNotify as it was instead of clearing it.
        boolean notNotify = pref.getBoolean("needNotify", true);
        if (notNotify) 
        {
            sNeedNotify = true;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) 
    {
        View view = null;
        // Channel names are matched exactly; for example albumType "电影" selects the _m layout. Any
        // other value gets a bare RootLinearLayout, and the view fields below are not assigned.
        if (albumType.equals(SUKU_CHANNEL_TV)) 
        {
            view = layoutInflator.inflate(R.layout.program_detail_wrapper_page_p, null);
        } 
        else if (albumType.equals(SUKU_CHANNEL_ENTAIN)) 
        {
            view = layoutInflator.inflate(R.layout.program_detail_wrapper_page, null);
        } 
        else if (albumType.equals(SUKU_CHANNEL_MOVIE)) 
        {
            view = layoutInflator.inflate(R.layout.program_detail_wrapper_page_m, null);
        } 
        else if (albumType.equals(SUKU_CHANNEL_COMIC)) 
        {
            view = layoutInflator.inflate(R.layout.program_detail_wrapper_page_c, null);
        }
        else 
        {
            TudouLog.e(TAG, "unsupport albumType: " + albumType);
            return new RootLinearLayout(this);
        }
        // The three state methods below switch visibility among these views.
        mView = view.findViewById(R.id.program_detail_page);
        mEmpty = view.findViewById(android.R.id.empty);
        mLoading = view.findViewById(R.id.loading);
        mReloadContainer = view.findViewById(R.id.reload_container);
        mReloadBtn = (Button) view.findViewById(R.id.reload);
        mReloadBtn.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // Sends the same request as onCreate and shows the loading view until a code 66 or
                // 67 reply arrives.
                MsgDispatcher.getInstance().rootHandle(mView, new Msg(2, 502, 
                        new DetailReqEntity(albumId, "" + Integer.MAX_VALUE)));
                onStartLoadingMore();
            }
		});

        return view;
    }

    @Override
    protected String getTag() 
    {
        return TAG;
    }

    @Override
    protected void onUnHandleLocalMsg(IMsg msg) 
    {
        // Code 66 shows the loaded page and code 67 shows the reload button; every other code is
        // passed to the superclass.
        int code = msg.getCode();
        switch (code) 
        {
        case 66:
            stopLoadingMore();
            break;
        case 67:
            loadingError();
            break;
        default:
            super.onUnHandleRemoteMsg(msg);
            break;
        }
    }

    private View mEmpty;
    private View mLoading;
    private View mReloadContainer;
    private Button mReloadBtn;
    private View mView;

    /**
     * 加载出错，显示重新加载
     */
    private void loadingError() 
    {
        if (View.GONE != mView.getVisibility()) 
        {
            mView.setVisibility(View.GONE);
        }
        
        if (View.GONE != mLoading.getVisibility()) 
        {
            mLoading.setVisibility(View.GONE);
        }
        
        if (View.GONE != mReloadContainer.getVisibility()) 
        {
            mReloadContainer.setVisibility(View.GONE);
        }
        
        if (View.GONE != mEmpty.getVisibility()) 
        {
            mEmpty.setVisibility(View.GONE);
        }
        
        if (mReloadContainer.getVisibility() != View.VISIBLE) 
        {
            mReloadContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多结束
     */
    private void stopLoadingMore() 
    {
        if (mView.getVisibility() != View.VISIBLE)
        {
            mView.setVisibility(View.VISIBLE);
        }
        
        if (View.GONE != mLoading.getVisibility()) 
        {
            mLoading.setVisibility(View.GONE);
        }
        
        if (View.GONE != mReloadContainer.getVisibility()) 
        {
            mReloadContainer.setVisibility(View.GONE);
        }
        
        if (View.GONE != mEmpty.getVisibility()) 
        {
            mEmpty.setVisibility(View.GONE);
        }
        
        if (View.GONE != mReloadContainer.getVisibility()) 
        {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 开始下次加载
     */
    private void onStartLoadingMore() 
    {
        if (View.GONE != mView.getVisibility()) 
        {
            mView.setVisibility(View.GONE);
        }
        
        if (mLoading.getVisibility() != View.VISIBLE) 
        {
            mLoading.setVisibility(View.VISIBLE);
        }
        
        if (View.GONE != mReloadContainer.getVisibility()) 
        {
            mReloadContainer.setVisibility(View.GONE);
        }
        
        if (View.GONE != mEmpty.getVisibility()) 
        {
            mEmpty.setVisibility(View.GONE);
        }
        
        if (View.GONE != mReloadContainer.getVisibility()) 
        {
            mReloadContainer.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Reads the app_name meta-data from the manifest on each key press; if the package lookup
        // fails, manifestName stays empty and the key takes the default path.
        String manifestName = "";
        boolean ret = true;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            manifestName = appInfo.metaData.getString("app_name");
        } catch (PackageManager.NameNotFoundException e) {
            TudouLog.e(TAG, "NameNotFoundException", e);
        }

        boolean isCallFromVideoStore = getIntent().getBooleanExtra("com.eltevel.doubao_EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE", false);
        // The special exit applies only to the back key, in the simple app, whose manifest
        // meta-data is "doubao", when it was not launched with the video store extra; all other
        // cases go to the superclass.
        if (isSimpleApp && manifestName.equals("doubao") && KeyEvent.KEYCODE_BACK == keyCode && !isCallFromVideoStore) {
            FlurryUtil.logEvent("BACK_KEY_EXIT");
            // With this flag false, the quit dialog is skipped and the key goes to gotoHome,
            // falling back to the superclass only when gotoHome returns false.
            if (USE_URGLY_QUIT_LIKE_WS) 
            {
                confirmQuit();
                ret = true;
            }
            else if (gotoHome())
            {
                ret = true;
            }
            else
            {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event); 
        }
        return ret;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog ret = null;
        switch (id) {
        // Only id 100001 in the full app builds a dialog here: the positive button logs the event
        // and calls closeApplication, and cancel just dismisses. Every other case, including
        // 100001 in the simple app, ends with the superclass dialog.
        case 100001:
            if (!isSimpleApp) {
            String appName = "确认退出？";
            ret = new AlertDialog.Builder(this).setTitle(R.string.dia_quit_title).setMessage(appName).
                setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FlurryUtil.logEvent("APP_CLOSE_BY_USER");
                    closeApplication();
                }
            }).create();
            } else {
                super.onCreateDialog(id);
            }
            break;
        default:
            break;
        }
        if (ret == null) {
            ret = super.onCreateDialog(id);
        }
        return ret;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Points the shared instance back at this page whenever it resumes.
        mInstance = this;
    }

}
