/*
 * An App that reports itself as neither in release mode nor monkey mode.
 */
package com.eltevel.android.fw;

import com.eltevel.android.fw.application.App;

public class Application extends App {
    @Override
    public boolean isReleaseMode() {
        return false;
    }

    @Override
    public boolean isMonkeyMode() {
        return false;
    }
}
