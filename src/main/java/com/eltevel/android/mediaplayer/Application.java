/*
 * Application subclass that, after the base App setup, switches on TudouLog logging and file
 * logging under the spec's external log directory with the root tag "tplayer", and reports neither
 * release nor monkey mode.
 */
package com.eltevel.android.mediaplayer;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.util.TudouLog;

public class Application extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so anything the base App prepares, such as mSpec, is
        // available to initLog.
        initLog();
    }

    private void initLog() {
        TudouLog.setLog(true);
        TudouLog.setLog2File(true);
        TudouLog.setRootTag("tplayer");
        TudouLog.init(mSpec.getExtLogDirPath(), "log");
    }

    @Override
    public boolean isReleaseMode() {
        return false;
    }

    @Override
    public boolean isMonkeyMode() {
        return false;
    }
}
