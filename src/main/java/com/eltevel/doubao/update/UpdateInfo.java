/*
 * Holds the result of an update check as a plain value object. The two check tasks in this package
 * write its package-private fields directly, and the UI reads them through the getters. Each task
 * fills only its own subset, so fields set by the other task keep their defaults.
 */
package com.eltevel.doubao.update;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo {

    /**
     * Levels for mUpdateLevel; nothing in this class keeps that field within 0 to 2.
     */
    public static final int UPDATE_NONE = 0; //no update
    public static final int UPDATE_SUGGEST = 1; //suggest update
    public static final int UPDATE_FORCE = 2; //force update

    /**
     * Defaults to an empty string, which the activity treats as no update; mDescription and mTitle
     * default to null, so readers must handle both.
     */
    String mUpdateUrl = "";

    int mUpdateLevel = 0; //CheckUpdateApkTask
    String mVersion = ""; //CheckUpdateApkTask

    /**
     * Set only by FetchUpdateApkTask; CheckUpdateApkTask leaves it false and reports force through
     * mUpdateLevel instead.
     */
    boolean mForceUpdate;
    String mDescription;
    List<String> mDescriptionArray = new ArrayList<String>();

    String mTitle;

    public String getTitle() {
        return mTitle;
    }

    public int getUpdateLevel() {
        return mUpdateLevel;
    }
    public String getUpdateUrl() {
        return mUpdateUrl;
    }
    public void setUpdateUrl(String mUpdateUrl) {
        this.mUpdateUrl = mUpdateUrl;
    }
    public boolean isForceUpdate() {
        return mForceUpdate;
    }
    public void setForceUpdate(boolean mForceUpdate) {
        this.mForceUpdate = mForceUpdate;
    }
    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in this
     * object.
     */
    public List<String> getDescriptionArray() {
        return mDescriptionArray;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }
    @Override
    public String toString() {
        return "mUpdateUrl: " + mUpdateUrl
                + " mUpdateLevel: " + mUpdateLevel
                + " mForceUpdate: " + mForceUpdate
                + " mDescription: " + mDescription
                + " newVersion: " + mVersion;
    }
    public String getNewVersion() {
        return mVersion;
    }

}
