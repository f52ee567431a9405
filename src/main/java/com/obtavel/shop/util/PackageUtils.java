/*
 * Looks up package information through PackageManager and builds a display version string from it.
 * getVersionName passes null, so getPackageInfo falls back to the calling app's own package. Both
 * methods return null when the context is null or the package is not found.
 */
package com.obtavel.shop.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    /**
     * Return PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context, String targetPkg) {
        PackageInfo result = null;
        PackageManager pm = null;
        try {
            if (context != null) {
                if (StringUtils.isEmpty(targetPkg))
                    targetPkg = context.getPackageName();
                pm = context.getPackageManager();
                // GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their
                // data directory.
                result = pm.getPackageInfo(targetPkg,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printLog("PackageUtils", e.getMessage());
        }
        return result;
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        PackageInfo pi = PackageUtils.getPackageInfo(context, null);
        if (pi != null)
            versionName = "v" + pi.versionName;
        return versionName;
    }
}
