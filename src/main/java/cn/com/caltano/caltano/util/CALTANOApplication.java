/*
 * Reads this package's versionCode and versionName once in onCreate and serves them through
 * getters. downloadDir is a shared static path string.
 */
package cn.com.caltano.caltano.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CALTANOApplication extends Application {
    public static String downloadDir = "update/";
    /**
     * Stays 0, and the name stays empty, if the package lookup in onCreate throws.
     */
    private int mLocalVersion = 0;
    private String mLocalVersionName = "";
    
    public int getLocalVersion() {
        return this.mLocalVersion;
    }
    public String getLocalVersionName() {
        return this.mLocalVersionName;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Flag 0 asks for no optional package details; only the version fields are read.
            PackageInfo packInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            mLocalVersion = packInfo.versionCode;
            mLocalVersionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
