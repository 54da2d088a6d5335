/*
 * Abstract activity base whose only requirement is that each subclass supplies a log tag.
 */
package com.eltevel.android.fw.activity;

import android.app.Activity;

/**
 * Base of the fw's activities: each names the tag it logs under.
 */
public abstract class DebugActivity extends Activity {

    protected abstract String getTag();
}
