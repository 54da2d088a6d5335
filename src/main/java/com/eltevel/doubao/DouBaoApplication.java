/*
 * Sets up the whole app at process start: logging, an HTTP response cache, the image memory cache,
 * analytics, source configuration, factories and the database. onCreate runs these in a fixed
 * order: logging first so later steps can log, the LRU size before the image wrapper that uses it,
 * then parseAppType, which may throw, before the factories are installed. Static fields hold the
 * source configuration, the player choice and the database helper for other classes to read after
 * start-up. sMode chooses release, debug, test, monkey or logged-release behaviour, and drives
 * logging, validation and the cache-factor override.
 */
package com.eltevel.doubao;

import android.text.TextUtils;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.application.FileHierachySpec;
import com.eltevel.android.fw.compatibility.v4.HttpCacheCompat;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.ITudouSchedule;
import com.eltevel.android.fw.model.TudouScheduleFacotry;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.impl.DefaultAmbassador;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.Scheduler;
import com.eltevel.doubao.model.db.SoKuDBHelper;
import com.eltevel.doubao.model.task.SokuTaskFactory;
import com.eltevel.doubao.util.CPUFeature;
import com.eltevel.videostore.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings("unused")
public class DouBaoApplication extends App {
    private static final String TAG = DouBaoApplication.class.getSimpleName();

    public static final int VIDEO_TYPE_TV = 1;
    public static final int VIDEO_TYPE_ENT = 2;
    public static final int VIDEO_TYPE_UGC = 3;
    public static final String PKG_NAME = "com.eltevel.doubao";

    /**
     * Null until onCreate reaches its last step; getDbHelper returns whatever is here.
     */
    private static SoKuDBHelper dataBase;

    private static final String ROOT_LOG_TAG = "doubao";

    public static final String SOURCE_TYPE_SUPER_ALBUM = "superalbum";
    public static final String SOURCE_TYPE_ALBUM = "album";
    public static final String SOURCE_TYPE_PLAYLIST = "playlist";
    public static final String SOURCE_TYPE_SUPER_PLAYLIST = "superplaylist";

    public static String SOURCE_NAME = "";
    public static String SOURCE_ID;
    public static String SOURCE_TYPE = SOURCE_TYPE_SUPER_ALBUM;
    public static int VIDEO_TYPE = -1;
    /**
     * True only when CPUFeature reports NEON support as exactly 1.
     */
    public static boolean USE_SELF_PLAYER;

    public static final int MODE_RELEASE = 1;
    public static final int MODE_DEBUG = 2;
    public static final int MODE_TEST = 3;
    public static final int MODE_RELEASE_WITH_LOG_ON = 4;
    public static final int MODE_MONKEY = 5;
    /**
     * isReleaseMode counts both MODE_RELEASE and MODE_RELEASE_WITH_LOG_ON as release.
     */
    protected static int sMode = MODE_RELEASE;
    public static Map<String, String> sourceSiteImgs = new HashMap<String, String>();

    public DouBaoApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLog();
        TudouLog.d(TAG, "app's home: " + FileHierachySpec.getInstance().getExtDirPath());
        initHttpCache();

        // Runs after logging is set up, so every later step's log output is already configured.
        SOURCE_NAME = getString(R.string.conf_app_name);

        int lruSize = getLruSize();

        ImageWorkWrapper.getInstance(this, lruSize, R.drawable.video_thumbnail_play);
        FlurryUtil.init(sMode, this);

        parseAppType();

        initSchduleFactory();
        initAmbassadorFactory();
        initTaskFactory();
        initPref();

        System.out.println(getString(R.string.about));

        CPUFeature cpuFeature = new CPUFeature();
        TudouLog.d(TAG, "CPU : " + cpuFeature);
        // Any result other than 1 leaves the self-built player off.
        USE_SELF_PLAYER = cpuFeature.getNeonSupprted() == 1;

        dataBase = initDataBase();
    }

    private SoKuDBHelper initDataBase() {
        SoKuDBHelper dbHelper = new SoKuDBHelper(getApplicationContext());
        return dbHelper;
    }

    public static SoKuDBHelper getDbHelper() {
        return dataBase;
    }

    private void parseAppType() {
        SOURCE_TYPE = getString(R.string.conf_source_type);
        SOURCE_ID = getString(R.string.conf_source_id);

        // query type.
        if (!isReleaseMode()
                && !(SOURCE_TYPE_PLAYLIST.equals(SOURCE_TYPE)
                        || SOURCE_TYPE_SUPER_ALBUM.equals(SOURCE_TYPE) || SOURCE_TYPE_ALBUM
                            .equals(SOURCE_TYPE))) {
            String err = "unKnown source type: " + SOURCE_TYPE;
            throw new IllegalArgumentException(err);
        }
        TudouLog.i(TAG, "sourcType: " + SOURCE_TYPE + " sourceId: " + SOURCE_ID + " appName: "
                + getString(R.string.conf_app_name));
    }

    private void debugVMProperty() {
        TudouLog.d(TAG, "Property: " + System.getProperties());
    }

    private void initHttpCache() {
        // 10 * 1024 * 1024 = 10485760 bytes, a 10 MB cache in the app's cache directory.
        long httpCacheSize = 10 * 1024 * 1024;
        HttpCacheCompat.enableHttpResponseCache(getCacheDir(), httpCacheSize);
    }

    /**
     * Empty hook that subclasses can override; onCreate calls it after the factories are
     * installed.
     */
    protected void initPref() {
    }

    protected void initThreadHandler() {
        // Replaces the process-wide handler: it logs the throwable, writes its stack trace to
        // crash.txt in the external log directory (deleting any older file first) and then kills
        // the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                TudouLog.e(TAG, "UncaughtException", ex);

                // log to file.
                File file = new File(FileHierachySpec.getInstance().getExtLogDirPath()
                        + "/crash.txt");
                TudouLog.d(TAG, "crash file: " + file);
                PrintStream err = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    } else {
                        file.delete();
                        file.createNewFile();
                    }
                    err = new PrintStream(file);
                } catch (FileNotFoundException e) {
                    TudouLog.e(TAG, "FileNotFoundException", e);
                } catch (IOException e) {
                    TudouLog.e(TAG, "IOException", e);
                }
                // If the file can't be created or opened, the trace goes only to the log.
                if (err != null) {
                    ex.printStackTrace(err);
                }

                TudouLog.d(TAG, "kill myself");
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        });
    }

    @Override
    public String getLogTag() {
        return ROOT_LOG_TAG;
    }

    protected void initTaskFactory() {
        TaskFactory.ITaskFactory f = new SokuTaskFactory();
        TaskFactory.getInstance().setFactory(f);
    }

    protected void initAmbassadorFactory() {
        AmbassadorFactory.IAmbassadorFactory af = new AmbassadorFactory.IAmbassadorFactory() {

            @Override
            public IAmbassador createAmbassador(AmbassadorFactory.Policy network) {
                // The network policy is ignored; every request gets a new DefaultAmbassador.
                return new DefaultAmbassador();
            }

        };

        AmbassadorFactory.getInstance().setFactory(af);
    }

    protected void initSchduleFactory() {
        TudouScheduleFacotry.getInstance().setTudouScheduleFactory(
                new TudouScheduleFacotry.ITudouScheduleFactory() {
                    @Override
                    public ITudouSchedule create() {
                        // Each create call returns the same Scheduler singleton.
                        return Scheduler.getInstance();
                    }
                });
    }

    protected int getLruSize() {
        // intial memory cache.
        int minimumMemory = getResources().getInteger(com.eltevel.android.fw.R.integer.lib_app_memory);
        if (!isReleaseMode()) {
            TudouLog.i(TAG, "app minimum memroy: " + minimumMemory + "M");
        }
        float threshold = .1f;

        // experiemental test use.
        if (!App.getInstance().isReleaseMode()) {
            // Outside release mode a numeric memorycache.factor property replaces the 0.1 default;
            // an empty or unparsable value leaves 0.1 in place.
            Properties prop = PropertiesActivity.getDefaultProperties(this);
            String testFactor = prop.getProperty("memorycache.factor");
            if (!TextUtils.isEmpty(testFactor)) {
                try {
                    float f = Float.parseFloat(testFactor);
                    TudouLog.w(TAG, "force factor: " + f + " defautl: " + threshold);
                    threshold = f;
                } catch (Exception e) {
                }
            }
        }

        // The megabyte figure is truncated before scaling, e.g. 64 MB * 0.1 = 6.4 -> 6 -> 6291456
        // bytes; with factor .4f, 64 * 0.4 = 25.6 -> 25 MB. A product below 1 gives 0.
        int cacheSizeInM = (int) (minimumMemory * threshold);
        int lruSize = 1024 * 1024 * cacheSizeInM;
        if (!isReleaseMode()) {
            TudouLog.i(TAG, "app cache size: " + lruSize);
        }
        return lruSize;
    }

    protected void initLog() {
        // Since isReleaseMode also covers MODE_RELEASE_WITH_LOG_ON, logging is off only in
        // MODE_RELEASE.
        if (isReleaseMode() && sMode != MODE_RELEASE_WITH_LOG_ON) {
            TudouLog.setLog(false);
        } else {
            TudouLog.setLog(true);
            // Every non-silent mode also writes log files into the external log directory with the
            // root tag "doubao".
            TudouLog.setLog2File(true);
            TudouLog.setRootTag(getLogTag());
            TudouLog.init(mSpec.getExtLogDirPath(), "log");
            TudouLog.i(TAG, "Hi, world.");
        }
    }

    @Override
    public final boolean isReleaseMode() {
        return (sMode == MODE_RELEASE || sMode == MODE_RELEASE_WITH_LOG_ON);
    }

    @Override
    public final boolean isMonkeyMode() {
        return sMode == MODE_MONKEY;
    }

    @Override
    public void closeApplication() {
        super.closeApplication();
        TudouLog.e(TAG, "bye bye, world.");
    }
}
