/*
 * Base activity for the app's pages that layers analytics, update checks, state kept across
 * configuration changes and shared dialogs on top of AbsPageActivity. onCreate restores a map kept
 * through a configuration change; local message 2001 and showDialog(int, IMsg) add entries to it,
 * and onRetainNonConfigurationInstance hands it back. Update checking runs at most once per
 * process, and only when a subclass makes needCheckUpdate return true: package info is loaded, a
 * query string is built, and a background task's result either shows DIALOG_UPDATE or opens
 * UpdateActivity. Lifecycle callbacks pair Flurry sessions and timed page events, while static
 * fields share environment parameters and the last pause time across every page.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.activity.AbsPageActivity;
import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.NonConfInstanceContainer;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.update.CheckUpdateApkTask;
import com.eltevel.doubao.update.FetchUpdateApkTask;
import com.eltevel.doubao.update.UpdateActivity;
import com.eltevel.doubao.update.UpdateInfo;
import com.eltevel.doubao.update.UpdateService;
import com.eltevel.doubao.update.UpdateUtil;
import com.eltevel.doubao.util.CPUFeature;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.FeedbackActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class PageActivity extends AbsPageActivity {

    private static final String TAG = PageActivity.class.getSimpleName();

    private static final boolean DEBUG = true;
    
    public static final boolean DEBUG_AUTO_UPDATE = true;
    
    /** 默认不保留ConfChange实例 */
    private static final boolean DEBUG_RETAIN_NON_CONF = false && DEBUG;

    public static final String EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE = "com.eltevel.doubao_" + "EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE";

    public static final int DIALOG_QUIT = 100001;

    public static final int DIALOG_NO_NETWORK = 100002;

    public static final int DIALOG_CLEAR_HISTORY = 100003;
    
    public static final int DIALOG_USE_MOBILE_NETWORK = 100004;
    
    public static final int DIALOG_UPDATE = 100005;
    /**
     * Handled by onCreateDialog, but nothing in this class shows it.
     */
    public static final int DIALOG_UPDATE_FOURCE = 100006;
    
    /* ============ Dialog Data Handler ============*/
    public interface DialogDataHandler {
        /** 建立 Dialog data */
        public Object createDialogData();
    }
    /**
     * Set by createDialogDataHandler, cleared by the handler itself on first use, and restored in
     * onCreate from the retained map.
     */
    private DialogDataHandler dlgDataHandler;


    IProviderPolicy mDBProvider;

    /**
     * Analytics parameters for the OPEN_ACTIVITY event: the activity tag is set once in onCreate,
     * and onResume refreshes the resource configuration each time.
     */
    Map<String, String> mOpenActParameters;

    /**
     * Never null after onCreate; it is the same object returned from
     * onRetainNonConfigurationInstance, so anything put here survives a configuration change.
     */
    protected Map<String, Object> mNonConfInstance;

    /**
     * Static so that onStart of the next page can measure the gap since any page last paused; it
     * stays 0 until the first onPause.
     */
    private static long sLastPauseTime;
    /**
     * Default for the ignored-version preference; canUpdate compares it with the candidate code,
     * so -1 matches no real version.
     */
    private static final int INVALID_VERSION_CODE = -1;
    /**
     * Static flag, so the update check in doUpdateIfNecessary runs at most once per process,
     * whichever page triggers it.
     */
    private static boolean sHasCheckUpdate;

    /** 公共K V 参数 */
    private static SharedPreferences sPref;

    /**
     * Built once per process in onStart and sent with the HELLO_WORLD and KEY_ENV events.
     */
    protected static HashMap<String, String> sKeyEnvParameters;

    protected static HashMap<String, String> sCpuEnvParameters;

    /* =============== 更新参数 ================ */
    static String sUpdatebleVersionName;

    /**
     * Download address of the newest update, shared by all pages; the update dialogs and
     * UpdateService read it when a button is pressed.
     */
    private static Uri sUpdateUri;
    
    protected String mUpdateDesc;
    
    protected String mUpdateTitle;

    static boolean sParamInitiated = false;

    static int sUpdatableVersionCode;

    /**
     * Despite the prefix, this is an instance field; doUpdateIfNecessary fills it, and
     * generateParam, generateUpdateParam, canUpdate and handleUpdate all dereference it, so it
     * must be loaded first.
     */
    protected PackageInfo sPackageInfo;
    
    protected boolean sForce;

    /**
     * Order matters: orientation and the database provider are set up before the retained map is
     * examined, and the update check runs last, once sPackageInfo can be loaded.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The returned orientation is not used here.
        onGetScreenOrientation();

        mDBProvider = ProviderImpl.getInstance(this.getApplicationContext());
        mOpenActParameters = new HashMap<String, String>();
        mOpenActParameters.put("KEY_ACTIVITY_TAG", getTag());

        // Null on a fresh start; after a configuration change it is the map returned earlier by
        // onRetainNonConfigurationInstance.
        mNonConfInstance = (Map<String, Object>) getLastNonConfigurationInstance();
        if (mNonConfInstance == null) {
            mNonConfInstance = new HashMap<String, Object>();
        } else {
            // Hands the retained map to message handlers under code 2000 so they can take back
            // their saved data.
            dispatchMsg(new Msg(1, 2000, mNonConfInstance));
            if (mNonConfInstance.containsKey(DialogDataHandler.class.getSimpleName())) {
                dlgDataHandler = (DialogDataHandler) mNonConfInstance.get(DialogDataHandler.class.getSimpleName());
            }

            final Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("KEY_ACTIVITY_TAG", this.getTag());
            parameters.put("KEY_RES_CONF", this.getString(R.string.lib_res_conf));
            FlurryUtil.logEvent("CONF_CHANGE", parameters);
        }
        
        // Does nothing unless a subclass overrides needCheckUpdate to return true.
        doUpdateIfNecessary();
    }

    /**
     * Only outside release mode, an activity.orientation property from the developer properties
     * overrides the base value; names are matched case-insensitively and unknown values keep the
     * base value.
     */
    @Override
    protected int onGetScreenOrientation() {
        int screenOirentation = super.onGetScreenOrientation();

        if (!App.getInstance().isReleaseMode()) {
            final Properties properties = PropertiesActivity.getDefaultProperties(this);
            if (properties.containsKey("activity.orientation")) {
                final String orientation = properties.getProperty("activity.orientation");
                if ("SCREEN_ORIENTATION_LANDSCAPE".equalsIgnoreCase(orientation)) {
                    screenOirentation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if ("SCREEN_ORIENTATION_PORTRAIT".equalsIgnoreCase(orientation)) {
                    screenOirentation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if ("SCREEN_ORIENTATION_UNSPECIFIED".equalsIgnoreCase(orientation)) {
                    screenOirentation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
                // The warning is logged whenever the key exists, even when its value matched
                // nothing.
                TudouLog.w(TAG, "U have change activity orientation, MUST re-luanch app to work.");
            }
        }

        return screenOirentation;
    }

    /**
     * 执行更新
     * <br>
     * <font color="red">注意：子类负责检查，不要频繁检查更新</font>
     * 
     * <br>
     *
     */
    protected void doUpdateIfNecessary() {
        /* ==================== Start Check Update ==================== */
        try {
            // Loaded once per activity instance; if the package cannot be found, the update check
            // is skipped entirely.
            if (null == sPackageInfo) {
                final String pkgName = getPackageName();
                final PackageManager pm = getPackageManager();
                sPackageInfo = pm.getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            TudouLog.e(TAG, "NameNotFoundException", e);
            return;
        }

        // The flag is set before the task starts, so a failing or slow check is never retried in
        // the same process.
        if (!sHasCheckUpdate && needCheckUpdate()) {
            sHasCheckUpdate = true;
            UpdateUtil.deleteOldAPks(this);

            final SharedPreferences pref = this.getSharedPreferences("pref", MODE_PRIVATE);
            final String latedVersionName = pref.getString("KEY_LATEST_VERSION_NAME", "");
            // Records the installed version name so the next launch can tell an upgrade happened;
            // on the very first launch the stored value is empty, so only the name is saved and no
            // event is sent.
            if (!latedVersionName.equals(sPackageInfo.versionName)) {
                if (!"".equals(latedVersionName)) {
                    // 必须有一次启动后才能记录，否则每次都会记录为新版本
                    final Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("KEY_NEW_VERSION_NAME", sPackageInfo.versionName);
                    parameters.put("KEY_OLD_VERSION_NAME", latedVersionName);
                    FlurryUtil.logEvent("APP_HAS_UPDATED", parameters);
                }
                pref.edit().putString("KEY_LATEST_VERSION_NAME", sPackageInfo.versionName).commit();
            }

            final String _param = generateParam();

            // The task runs in the background with the query string from generateParam and reports
            // through onUpdateReslut.
            new CheckUpdateApkTask() {

                @Override
                protected void onUpdateReslut(UpdateInfo updateInfo) {
                    try {
                        int updatelevel = updateInfo.getUpdateLevel();

                        String url = updateInfo.getUpdateUrl();
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        sUpdateUri = Uri.parse(url);
                        mUpdateDesc = updateInfo.getDescription();
                        mUpdateTitle = updateInfo.getTitle();
                        sUpdatebleVersionName = updateInfo.getNewVersion();
                        // Level 0 ignores the update, level 1 offers the cancelable-by-choice
                        // DIALOG_UPDATE, and any other level opens UpdateActivity in forced dialog
                        // mode.
                        sForce =  (2==updatelevel);
                        
                        
                        if (0 == updatelevel) {
                            TudouLog.d(TAG, "ignore update.");
                        } else if (1 == updatelevel) {
                            //建议更新，弹出dialog
                            final Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("KEY_NEW_VERSION_NAME", sUpdatebleVersionName);
                            parameters.put("KEY_FORCE_UPDATE", "false");
                            FlurryUtil.logEvent("UPDATE_AVAIABLE", parameters);
                            PageActivity.this.showDialog(DIALOG_UPDATE);
                        } else {
                            //强制更新
                            final Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("KEY_NEW_VERSION_NAME", sUpdatebleVersionName);
                            parameters.put("KEY_FORCE_UPDATE", "true");
                            FlurryUtil.logEvent("UPDATE_AVAIABLE", parameters);
                            forceUpdate(sUpdateUri, true, mUpdateTitle, mUpdateDesc, true);
                        }

                    } catch (Exception e) {
                        TudouLog.w(TAG, "exception onUpdateReslut(). info: " + updateInfo);
                    }
                }
            }.execute(_param);
        }
    }
    
    /**
     * Builds the query string for CheckUpdateApkTask from fixed values, the channel resource, the
     * installed version and device data. For example, with channel "c1", version name "2.0" and
     * code 20 it starts "appID=8888&pID=c1&pf=android&subpf=android&cv=2.0&cvcode=20".
     * sPackageInfo must already be loaded.
     */
    private String generateParam() {
        String sourceID = "";
        String packageName = this.getPackageName();
        String versionCode = "";
        String versionName = "";
        String marketChannelId = "";
        String platformSdk = "";
        
        sourceID = "8888";//appID
        // The local is reused for the fixed platform value "android", which fills both pf and
        // subpf; the real package name is sent separately as X-android_package_name.
        packageName = "android";//pf
        versionName = this.sPackageInfo.versionName;//app的版本号
        versionCode = ""+this.sPackageInfo.versionCode;
        platformSdk = ""+android.os.Build.VERSION.SDK_INT;//android版本
        marketChannelId = getString(R.string.conf_channel);//应用市场
        
        // The model and channel values are URL-encoded so spaces or symbols do not break the query
        // string; the version name is added as is.
        String model = URLEncoder.encode(android.os.Build.MODEL);
        
        String param = "";
        param += "appID=" + sourceID;
        param += "&pID="+ marketChannelId;//应用市场
        param += "&pf="+packageName;
        param += "&subpf="+packageName;
        param += "&cv="+versionName;
        param += "&cvcode="+versionCode;
        param += "&X-android_model="+model;
        param += "&X-android_sdk="+platformSdk;
        
        param += "&X-android_package_name="+this.sPackageInfo.packageName;//package名
        param += "&X-android_channel_if="+URLEncoder.encode(marketChannelId);
        
        return param;
    }
    
    /**
     * Builds the alternative query string used by checkUpdate, with source type, source id,
     * package, version, channel and SDK level taken from resources, sPackageInfo and the platform.
     */
    protected String generateUpdateParam() {
        String sourceType = "";
        String sourceID = "";
        String packageName = this.getPackageName();
        String versionCode = "";
        String versionName = "";
        String marketChannelId = "";
        String platformSdk = "";
        
        final String sourceTypeStr = getString(R.string.conf_source_type);
        sourceType = SourceTypeUtill.sourceType2Id(sourceTypeStr) + "";
        
        sourceID = getString(R.string.conf_source_id);
        versionCode = "" + this.sPackageInfo.versionCode;
        versionName = this.sPackageInfo.versionName;
        marketChannelId = this.getString(R.string.conf_channel);
        platformSdk = "" + android.os.Build.VERSION.SDK_INT;
        
        String param = "";
        param = "sourceType=" + sourceType;
        param += "&sourceID=" + sourceID;
        param += "&packageName=" + packageName;
        param += "&versionCode=" + versionCode;
        param += "&versionName=" + versionName;
        param += "&marketCode=" + marketChannelId;
        param += "&platformSdk=" + platformSdk;
        
        return param;
    }
    
    
    /**
     * Second update path: FetchUpdateApkTask runs with generateUpdateParam and its result goes
     * through handleUpdate instead of the level-based handling above.
     */
    private void checkUpdate() {
        final String param = generateUpdateParam();
        
        FetchUpdateApkTask task = new FetchUpdateApkTask() {//执行检查更新任务
            /**
             * 任务执行结束会执行此方法，在此处理更新信息
             */
            @Override
            protected void onUpdateReslut(UpdateInfo updateInfo) {//更新信息
                super.onUpdateReslut(updateInfo);
                PageActivity.this.handleUpdate(updateInfo);
            }
        };
        task.execute(param);
    }
    
    /**
     * Delegates the update UI to UpdateActivity; a null uri with force false and dialog mode false
     * is how the menu's upgrade item opens it.
     */
    private void forceUpdate(final Uri uri, final boolean force, final String title, final String desc, final boolean dialogMode) {
        final Intent intent = new Intent(this, UpdateActivity.class);
        intent.setData(uri);
        intent.putExtra(UpdateActivity.EXTRA_DIALOG_MODE, dialogMode);
        intent.putExtra(UpdateActivity.EXTRA_FORCE_UPDATE, force);
        intent.putExtra(UpdateActivity.EXTRA_UPDATE_TITLE, title);
        intent.putExtra(UpdateActivity.EXTRA_UPDATE_DESC, desc);
        startActivity(intent);
    }

    protected void setUpdatableVersionCode(int versionCode) {
        sUpdatableVersionCode = versionCode;
    }

    /**
     * Default off; pages that should trigger the update check override this.
     */
    protected boolean needCheckUpdate() {
        return false;
    }

    /**
     * Expects a file name with at least four underscore-separated parts, where the second is the
     * version code. For "app_120_3_7.apk" with installed code 110 and nothing ignored (-1), the
     * candidate 120 is newer, so sUpdatableVersionCode becomes 120 and true is returned. A
     * non-numeric code, an ignored code or an older code yields false.
     */
    protected boolean canUpdate(int latestIgnoreVersionCode, String apkFileName) {
        boolean updatable = false;

        final String[] sections = apkFileName.split("_");
        if (sections == null || sections.length < 4) {
            TudouLog.w(TAG, "invalide apkFileName: " + apkFileName);
        } else {
            final String verisonCodeStr = sections[1];
            final String sourceTypeStr = sections[2];
            final String sourceIDStr = sections[3];

            int version = sPackageInfo.versionCode;
            
            TudouLog.d(TAG, "apkFile: " + apkFileName + " verisonCodeStr: " + verisonCodeStr + " sourceTypeStr: " + sourceTypeStr + " sourceIDStr: " + sourceIDStr);

            try {
                int cadidateVersion = Integer.valueOf(verisonCodeStr);
                
                TudouLog.d(TAG, "latestIgnoreVersionCode: " + latestIgnoreVersionCode + " cadiatedVersion: " + cadidateVersion + " version: " + version);
                
                if (latestIgnoreVersionCode == cadidateVersion) {
                    TudouLog.i(TAG, "user has ignored this version, so ignore");
                } else if (version < cadidateVersion) {
                    setUpdatableVersionCode(cadidateVersion);
                    updatable = true;
                }
            } catch (NumberFormatException e) {
                TudouLog.e(TAG, "NumberFormatException", e);
            }
        }

        return updatable;
    }

    /**
     * Takes the last path segment of the update URL as the file name and asks canUpdate whether it
     * is newer and not ignored. A forced, newer update is saved to preferences and opens
     * UpdateActivity; a normal newer update shows DIALOG_UPDATE; anything else only logs.
     */
    protected void handleUpdate(UpdateInfo updateInfo) {
        if (updateInfo == null) {
            TudouLog.w(TAG, "null updateinfo ignore.");
        } else {
            final boolean force = updateInfo.isForceUpdate();
            final String desc = updateInfo.getDescription();
            String updateUrl = updateInfo.getUpdateUrl();
            
            final SharedPreferences pref = this.getSharedPreferences("pref", MODE_PRIVATE);

            if (!TextUtils.isEmpty(updateUrl)) {
                sUpdateUri = Uri.parse(updateUrl);
                
                // A URL that ends with a slash leaves an empty name here and is rejected below.
                String apkFileName = updateUrl.substring(updateUrl.lastIndexOf('/') + 1);
                
                if (TextUtils.isEmpty(apkFileName)) {
                    TudouLog.e(TAG, "invalid apkFileName: " + apkFileName);
                } else {
                    final int ignore = this.getSharedPreferences("pref", MODE_PRIVATE).getInt("KEY_LATEST_IGNORE_UPDATE_VERSION_CODE", INVALID_VERSION_CODE);
                    final boolean needUpdate = canUpdate(ignore, apkFileName);
                    // canUpdate should have stored a positive code; outside release mode a
                    // non-positive one throws at once so the problem is noticed during
                    // development.
                    if (needUpdate && sUpdatableVersionCode <= 0) {
                        final String info = "invalid versionCode in canUpdate().";
                        if (App.getInstance().isReleaseMode()) {
                            TudouLog.d(TAG, info);
                        } else {
                            throw new IllegalStateException(info);
                        }
                    } else {
                        if (needUpdate) {
                            // Remembers the offered version so other code reading preferences can
                            // know what the latest update is.
                            pref.edit().putInt("KEY_LATEST_UPDATE_VERSION_CODE", sUpdatableVersionCode).commit();
                        }

                        final int version = sPackageInfo.versionCode;
                        if (force && needUpdate) {
                            TudouLog.d(TAG, "force update");
                            
                            // The forced-update details are persisted in the shared preferences
                            // file before UpdateActivity opens.
                            pref.edit().putBoolean("KEY_FORCE_UPDATE", true).putString("KEY_FORCE_UPDATE_URL", updateUrl).putString("KEY_FORCE_UPDATE_DESC", desc).commit();

                            final Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("KEY_FORCE_UPDATE", "" + force);
                            parameters.put("KEY_NEW_VERSION_CODE", sUpdatableVersionCode + "");
                            parameters.put("KEY_OLD_VERSION_CODE", version + "");
                            FlurryUtil.logEvent("UPDATE_AVAIABLE", parameters);

                            forceUpdate(sUpdateUri, force, null, desc, true);
                        } else {
                            if (needUpdate) {
                                final Map<String, String> parameters = new HashMap<String, String>();
                                parameters.put("KEY_FORCE_UPDATE", "" + force);
                                parameters.put("KEY_NEW_VERSION_CODE", sUpdatableVersionCode + "");
                                parameters.put("KEY_OLD_VERSION_CODE", version + "");
                                FlurryUtil.logEvent("UPDATE_AVAIABLE", parameters);

                                showDialog(DIALOG_UPDATE);
                            } else {
                                TudouLog.d(TAG, "ignore update.");
                            }

                        }
                    }
                }
            }
           
        }
    }

    /**
     * 只有配置变更的时候才生效
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returns the live map, so entries added after onCreate through message 2001 or
        // showDialog(int, IMsg) are also carried over.
        return mNonConfInstance;
    }

    /**
     * Fallback for local messages no handler consumed; every code that can reach here must have a
     * case, because the default throws.
     */
    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {

        final int code = msg.getCode();
        final Intent intent = new Intent();
        switch (code) {
            case 61:
                TudouLog.e(TAG, "unHandleed local msg CODE_SORT_VIDEOS, ignore this msg.");

                break;
            case 1003:
                this.finish();
                break;

            case 20:
                intent.setClass(this, TudouPlayerActivity.class);
                // The message data must be a Parcelable video, otherwise the cast throws.
                intent.putExtra("com.eltevel.doubao.extra_video", (Parcelable) msg.getData());
                startActivity(intent);
                break;

            // DEBUG is a true constant, so this branch always runs: it retries playback with the
            // next preferred URL, if one is queued, and then always finishes this page.
            case -1:
                if (DEBUG) {
                    PlayUrlEntity url = (PlayUrlEntity) CommonPreferredPlayUrls.popUrl();
                    if (url != null) {
                        String uString = url.getUrl();
                        if (uString.contains("tudou")) {
                        } else if (uString.contains("youku")) {
                        }
                        TudouLog.w(TAG, "force source to other site.");
                        final String source = "其他";
                        final String id = url.getItemCode();
                        TudouLog.w(TAG, "no invalid url try again. source: " + source + " id: " + id + " url: " + uString);
                        RootPlayerActivity.play(this, source, id, uString, RootPlayerActivity.mProgramEntity, false);
                    } else {
                        TudouLog.w(TAG, "no candidate url yet. ignore.");
                    }
                }
                finish();
                break;

            // Stores a keyed piece of data in the retained map so it survives the next
            // configuration change.
            case 2001: {
                NonConfInstanceContainer _ret = (NonConfInstanceContainer) msg.getData();
                String key = _ret.getKey();
                Object data = _ret.getData();
                mNonConfInstance.put(key, data);
            }
                break;
            default:
                throw new IllegalStateException("onUnHandleLocalMsg. msg: " + msg);
        }

    }

    @Override
    protected IMsg toMsg(IResponse res) {
        // Wraps a network response as a message of type 2 carrying the response's own code.
        return new Msg(2, res.getCode(), res);
    }

    /**
     * No request or response is treated as an image by this class.
     */
    @Override
    protected boolean isImageReq(IRequest req) {
        return false;
    }

    @Override
    protected boolean isImageRes(IResponse res) {
        return false;
    }

    /**
     * Starts the Flurry session paired with onEndSession in onStop. It also builds environment
     * parameters once per process and sends the environment events when the pause gap is large
     * enough.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(PageActivity.this, FlurryUtil.KEY);
        
        final long nowTime = System.currentTimeMillis();

        // Static flag, so the device, version and CPU data are gathered only by the first page
        // started in the process.
        if (!sParamInitiated) {// 只需初始化一次
            sKeyEnvParameters = new HashMap<String, String>();
            sKeyEnvParameters.put("KEY_MODEL", Build.MODEL);
            sKeyEnvParameters.put("KEY_SDK_VERSION", Build.VERSION.SDK_INT + "");
            sKeyEnvParameters.put("KEY_CHANNEL", getString(R.string.conf_channel));

            // Placeholders are sent if the package info lookup fails.
            String versionName = "not found.";
            String versionCode = "not found.";
            String packageName = "not found.";
            try {
                final PackageManager pm = PageActivity.this.getPackageManager();
                final PackageInfo pkgInfo = pm.getPackageInfo(PageActivity.this.getPackageName(), 0);
                versionName = pkgInfo.versionName;
                versionCode = pkgInfo.versionCode + "";
                packageName = pkgInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                TudouLog.e(TAG, "NameNotFoundException", e);
            }

            sKeyEnvParameters.put("KEY_VERSION_NAME", versionName);
            sKeyEnvParameters.put("KEY_VERSION_CODE", versionCode);
            sKeyEnvParameters.put("KEY_PACKAGE_NAME", packageName);

            sKeyEnvParameters.put("KEY_APPLICTION_NAME", getString(R.string.app_name));
            sKeyEnvParameters.put("KEY_USE_SELF_PLAYER", String.valueOf(DouBaoApplication.USE_SELF_PLAYER));

            sCpuEnvParameters = new HashMap<String, String>();
            CPUFeature cpuFeature = new CPUFeature();
            sCpuEnvParameters.put("KEY_CPU_PROCESSOR", cpuFeature.getProcessor());
            sCpuEnvParameters.put("KEY_CPU_FAMILY", cpuFeature.getCpuFamily());
            sCpuEnvParameters.put("KEY_CPU_FEATURES", cpuFeature.getFeatures());
            String extra = cpuFeature.toString();
            sCpuEnvParameters.put("KEY_CPU_EXTRA", extra);

            sParamInitiated = true;
        }

        if (sPref == null) {
            sPref = getSharedPreferences("pref", MODE_PRIVATE);
        }

        // The flag lives in preferences, so HELLO_WORLD is logged once per installation, not once
        // per launch.
        if (!sPref.getBoolean("HELLO_WORLD", false)) {
            FlurryUtil.logEvent("HELLO_WORLD", sKeyEnvParameters);
            sPref.edit().putBoolean("HELLO_WORLD", true).commit();
        }

        // Environment events are sent only when more than two thirds of the session threshold has
        // passed since the last pause; with a threshold of 30000 ms the gap must exceed 20000 ms.
        // Before any pause the stored time is 0, so the first start always logs.
        if (nowTime - sLastPauseTime > (FlurryUtil.SESSION_CONTINUS_THRESHOLD * 2) * 1.0 / 3) {
            FlurryUtil.logEvent("KEY_ENV", sKeyEnvParameters);

            FlurryUtil.logEvent("CPU_INFO", sCpuEnvParameters);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Tells message handlers the page is active (code 1000); onPause sends 1001.
        dispatchMsg(new Msg(1, 1000, null));
        
        FlurryUtil.onPageView();
        
        mOpenActParameters.put("KEY_RES_CONF", this.getString(R.string.lib_res_conf));
        // Passing true starts a timed event that onPause ends with endTimedEvent.
        FlurryUtil.logEvent("OPEN_ACTIVITY", mOpenActParameters, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchMsg(new Msg(1, 1001, null));
        
        // Read by onStart to decide whether the environment events should be sent again.
        sLastPauseTime = System.currentTimeMillis();
        
        FlurryUtil.endTimedEvent("OPEN_ACTIVITY");
        
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }    
    /**
     * Ends the Flurry session before the base class closes the page.
     */
    @Override
    public void close() {
        
        FlurryAgent.onEndSession(this);
        super.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * In release or monkey mode the logcat, about and developer items are removed, so only the
     * user items stay in the menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        /* ==================== disable 开发菜单 ==================== */
        if (null != mApplication && (mApplication.isReleaseMode() || mApplication.isMonkeyMode())) {
            menu.removeItem(R.id.logcat);
            menu.removeItem(R.id.about);
            menu.removeItem(R.id.developer);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The logcat, developer and feedback items are consumed here and return true; the about, quit
     * and upgrade items, like unknown items, return whatever the base class decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        int id = item.getItemId();
        if (id == R.id.logcat) {
            gotoLogActivity();
        } else if (id == R.id.about) {
            gotoInfoActivity();
            handled = super.onOptionsItemSelected(item);
        } else if (id == R.id.developer) {
            gotoDeveloperActivity();
        } else if (id == R.id.feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.quit) {
            confirmQuit();
            FlurryUtil.logEvent("MENU_EXIT_CLICK");
            handled = super.onOptionsItemSelected(item);
        } else if (id == R.id.upgrade){
        	// Opens UpdateActivity without a URI, in non-forced and non-dialog mode.
        	forceUpdate(null, false, "", "", false);
        	FlurryUtil.logEvent("MENU_UPDATE_CLICK");
        	handled = super.onOptionsItemSelected(item);
        } else {
        	handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void gotoInfoActivity() {
        final Intent info = new Intent(this, AboutActivity.class);
        startActivity(info);
    }

    /**
     * Opens the properties editor with a commented template; its activity.orientation lines are
     * the keys that onGetScreenOrientation reads back outside release mode.
     */
    protected void gotoDeveloperActivity() {
        final Intent setProperty = new Intent(this, PropertiesActivity.class);
        setProperty.putExtra("com.tuodu.android.TEMPLATE",
                "# properties (java) template for tweaking app\n\n#webview.blocknetworkimage=1\n\n## data come from http://whatsmyuseragent.com\n# andriod UA\n#webview.ua=Android 4.0.0\n# iPad UA\n#webview.ua=Mozilla/5.0 (iPad; U; CPU OS 5_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.102011-10-16 20:23:50\n# W$ UA\n#webview.ua=Mozilla/5.0 (Windows NT 6.1; WOW64; rv:7.0.1) Gecko/20100101 Firefox/7.0.12011-10-16 20:23:00\n\n# force activity protrait\n#activity.orientation=SCREEN_ORIENTATION_PORTRAIT\n# force activity landscape\n#activity.orientation=SCREEN_ORIENTATION_LANDSCAPE\n# let activity do what it want.\n#activity.orientation=SCREEN_ORIENTATION_UNSPECIFIED\n\n#rootplayeractivity.orientation=SCREEN_ORIENTATION_UNSPECIFIED\n\n#play.withwebonly=1\n#web.url.editable=1\n# dismiss delay in sec.\n#webtitle.dismiss.delay=10\n\n#host=http://api.videoapp.example\n#host=http://apitest.videoapp.example\n\n#play.withexternal=1\n\n# st: 1 \u5386\u53f2\u9057\u7559256p;2 256p;3 360p;4 480p;5 720p;99: \u539f\u753b\u8d28\n#tudou.playsorce.st=4,3,2,1\n# 1- hd\uff08\u7f51\u7ad9mp4);2- 3gp\uff08\u624b\u673a3gp\uff09;3- flv\uff08\u624b\u673aflv\uff09; 4- 3gphd\uff08\u624b\u673amp4\uff09;5- flvhd;6- m3u8\uff08m3u8\uff0cm3u8_flv\uff0cm3u8_mp4\uff0cm3u8_hd\uff09;7- hd2\uff08\u7f51\u7ad9\u8d85\u6e05\uff09\n#youku.video.format=hd2,m3u8_flv,m3u8_mp4,m3u8_hd,m3u8,flvhd,3gphd,flv,3gp,hd\n\n#source.filter=youku,tudou\n#source.order=youku,tudou\n\n#memorycache.factor=.4f\n#vs.ambassador.corepoolsize=4\n#vs.ambassador.maxpoolsize=8\n\n#0\u8868\u793a\u4e0d\u5347\u7ea7\uff0c1\u8868\u793a\u5efa\u8bae\u5347\u7ea7, 2\u8868\u793a\u5f3a\u5236\u5347\u7ea7\n#update.level=2\n\n");
        startActivity(setProperty);
    }

    protected void confirmQuit() {
        this.showDialog(DIALOG_QUIT);
    }

    /**
     * The platform calls this once per id for an activity instance and reuses the dialog, so text
     * built here, such as the update title and description, is fixed at the first show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog ret = null;
        if (id == DIALOG_QUIT) {
            final String pkgName = getPackageName();
            int quitRes;
            // The quit message wording depends on the installed package name; either template is
            // formatted with the app name.
            if ("com.eltevel.doubao".equals(pkgName)) {
                quitRes = R.string.dia_quit_message_from_offical_client;
            } else {
                quitRes = R.string.dia_quit_message;
            }
            final String message = String.format(getString(quitRes), getString(R.string.app_name));

            ret = new AlertDialog.Builder(this).setTitle(R.string.dia_quit_title).setMessage(message).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FlurryUtil.logEvent("APP_CLOSE_BY_USER");
                            closeApplication();
                        }
                    }).create();

        } else if (id == DIALOG_NO_NETWORK) {

            // Not cancelable, so the user must either open the system settings or quit.
            ret = new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.dia_no_network_title).setMessage(R.string.dia_no_network_message)
                    .setPositiveButton(R.string.dia_set_network, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            closeApplication();
                        }
                    }).create();
        } else if (id== DIALOG_UPDATE) {
        	final String defUpdateTitle = getString(R.string.dia_update_title);
        	final String defUpdateDesc = getString(R.string.conf_app_name);
        	// Falls back to the default title when none was received; the message is the title
        	// alone unless a description exists, in which case the template combines the app name
        	// and the description.
        	final String title = (mUpdateTitle!= null && mUpdateTitle.length()>0) ? mUpdateTitle : defUpdateTitle; 
        	String message = title;
        	if (mUpdateDesc!=null && mUpdateDesc.length()>0) {
        		final int messageTemplate = R.string.dia_update_message_templates;
        		message = String.format(getString(messageTemplate), defUpdateDesc, mUpdateDesc);
        	}
        	ret = new AlertDialog.Builder(this).setCancelable(false).setTitle(title)
		    .setMessage(message).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
		
		        @Override
		        public void onClick(DialogInterface dialog, int which) {

		            // The download is handed to UpdateService with the stored sUpdateUri and the
		            // download action.
		            final Intent updateService = new Intent(PageActivity.this, UpdateService.class);
		            updateService.setAction("com.eltevel.doubao.ACTION_DOWNLOD");
		            updateService.setData(sUpdateUri);
		            startService(updateService);
		            dialog.dismiss();
		        }
		    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            // Saves the offered version as ignored, so canUpdate rejects this exact code
		            // on later checks while still allowing newer ones.
		            PageActivity.this.getSharedPreferences("pref", MODE_PRIVATE).edit().putInt("KEY_LATEST_IGNORE_UPDATE_VERSION_CODE", sUpdatableVersionCode)
		                    .commit();
		
		            final Map<String, String> parameters = new HashMap<String, String>();
		            parameters.put("KEY_CURRENT_VERSION", PageActivity.this.sPackageInfo.versionCode + "");
		            parameters.put("KEY_NEW_VERSION_CODE", PageActivity.sUpdatableVersionCode + "");
		            parameters.put("KEY_NEW_VERSION_NAME", PageActivity.sUpdatebleVersionName);
		            parameters.put("KEY_OLD_VERSION_NAME", PageActivity.this.sPackageInfo.versionName);
		            FlurryUtil.logEvent("USER_IGNORE_UPDATE", parameters);
		            
		            TudouLog.d(TAG, "user ignore this update. version: " + PageActivity.sUpdatableVersionCode);
		            dialog.dismiss();
		        }
        	}).create();       	
        } else if(id== DIALOG_UPDATE_FOURCE) {
            // Not cancelable: the user either opens the update URI in a viewer or closes the whole
            // application.
            ret = new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.dia_update_force_title)
            .setMessage(R.string.dia_update_force_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(sUpdateUri);
                    startActivity(intent);
                    ((AlertDialog) dialog).setContentView(R.layout.ad_view);
                    toast("下载完成后即可更新");
                }
            }).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    App.getInstance().closeApplication();
                }
            }).create();
        } else {
            ret = super.onCreateDialog(id);
        }

        return ret;
    }

    /**
     * The handler captures msg; its first createDialogData call returns the message data and
     * clears the field, so the field-held handler gives the data once.
     */
    private void createDialogDataHandler(final IMsg msg) {
        dlgDataHandler = new DialogDataHandler() {
            @Override
            public Object createDialogData() {
                Object ret = msg.getData();
                deleteDialogHandler();
                return ret;
            }
        };
    }

    private void deleteDialogHandler() {
        dlgDataHandler = null;
    }

    /**
     * Shows the dialog, then records a handler for the message data and puts it into the retained
     * map under the interface's simple name, which onCreate uses to restore it after a
     * configuration change.
     */
    protected void showDialog(int id, IMsg msg) {
        showDialog(id);

        createDialogDataHandler(msg);

        String key = DialogDataHandler.class.getSimpleName();
        DialogDataHandler data = dlgDataHandler;
        mNonConfInstance.put(key, data);
    }

    protected DialogDataHandler getDialogDataHandler() {
        return dlgDataHandler;
    }

    /**
     * Sends the user to the launcher; returns false only when no home activity can be started.
     */
    protected boolean gotoHome() {
        boolean ret = false;

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            startActivity(intent);
            ret = true;
        } catch (ActivityNotFoundException e) {
            TudouLog.e(TAG, "ActivityNotFoundException", e);
        }

        return ret;
    }
}
