/*
 * Program entity extended with download state, progress, maximum and position, used as a download
 * item. It can be sent through a Parcel, where the superclass fields come first and the four ints
 * follow, and it can be turned into ContentValues for a database row. The apk file name comes from
 * the download URL, or from the program name when there is no URL. hasNewVersion(Context) compares
 * that file name's embedded version with the installed package's versionCode.
 */
package com.eltevel.videostore.entity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.doubao.util.ConvertUtils;
import com.eltevel.doubao.util.StringUtils;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.download.entity.IDownloadEntity;

public class DownloadEntity extends ProgramEntity implements IDownloadEntity.DownloadItem {

    private int     mDownloadState = 0;
    private int     mProgress      = 0;
    private int     mMax           = 0;

    private int     mPosition      = 0;
    /**
     * Set only through setHasNewVersion; it is not written to the Parcel or to ContentValues, so a
     * copy rebuilt from either starts as false.
     */
    private boolean hasNewVersion;
    
    public static Parcelable.Creator CREATOR              = new Parcelable.Creator()
    {

        @Override
        public Object createFromParcel(Parcel source)
        {
            return new DownloadEntity(source);
        }

        @Override
        public DownloadEntity[] newArray(int size)
        {
            return new DownloadEntity[size];
        }
    };
    
    public DownloadEntity() {
    }

    public DownloadEntity(Parcel source) {
        // The superclass fields must be read first, since writeToParcel writes them first; the
        // four ints then follow in the same order.
        super(source);
        this.mDownloadState = source.readInt();
        this.mProgress = source.readInt();
        this.mMax = source.readInt();
        this.mPosition = source.readInt();
    }
    
    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public int getmDownloadState() {
        return mDownloadState;
    }

    public void setmDownloadState(int mDownloadState) {
        this.mDownloadState = mDownloadState;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public int getmMax() {
        return mMax;
    }

    public void setmMax(int mMax) {
        this.mMax = mMax;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public String getFilePath(Context context) {

        // getApkPath keeps the slash from the URL, so for a download URL "a/b/c.apk" this becomes
        // the apk directory followed by "/c.apk".
        return AndroidUtils.getApkPath(context) + getApkPath();
    }

    public ContentValues toContentValues()
    {
        ContentValues ret = new ContentValues();
        // The whole entity is stored as bytes in "entity", and a few fields are copied into their
        // own columns next to it.
        ret.put("entity", toBytes());

        ret.put("sourceType", getSourceType());
        ret.put("sourceId", getSourceId());

        ret.put("albumId", getAlbumId());
        ret.put("state", getmDownloadState());
        ret.put("position", getmPosition());
        ret.put("progress", getmProgress());

        return ret;
    }

    public String getApkPath()
    {
        String ret;
        if (!StringUtils.isEmpty(mDownloadUrl)) {
            // Keeps everything from the last slash onward, slash included: "a/b/c.apk" gives
            // "/c.apk".
            ret = mDownloadUrl.substring(mDownloadUrl.lastIndexOf("/"));
        } else {
            // With no download URL the file name is the program name plus ".apk", with no leading
            // slash.
            ret = mProgramName + ".apk";
        }
        return ret;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(mDownloadState);
        dest.writeInt(mProgress);
        dest.writeInt(mMax);
        dest.writeInt(mPosition);
    }
    
    public boolean hasNewVersion(Context c)
    {
        // A result of true needs a download URL, an installed package and a server version above
        // the installed versionCode; any other case returns false.
        if (!StringUtils.isEmpty(getDownloadUrl())) {
            if (PackageChecker.getInstance(c).isPackageInstall(this)) {
                // The package name is looked up from the source type and source id, each turned
                // into a String by appending "".
                String packageName = PackageChecker.getInstance(c).getPackageName(getSourceType() + "", getSourceId() + "");
                try {
                    PackageInfo packageInfo = c.getPackageManager().getPackageInfo(packageName, 0);
                    // the server's version code is the character at index 4 of the apk path
                    int versionCodeFromServer = ConvertUtils.String2Int(getApkPath().substring(4, 5), -1);
                    // For example, an installed versionCode of 2 and a parsed value of 3 give
                    // true, while a parse that falls back to -1 never exceeds the installed code.
                    if (packageInfo.versionCode < versionCodeFromServer) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that cannot be found is logged and treated as having no new
                    // version.
                    TudouLog.d(DownloadEntity.class.getSimpleName(), "NameNotFoundException", e);
                }
            }
        }
        return false;

    }

    public String getkey() {
        return getShowType() + getSourceId() + "";
    }
}
