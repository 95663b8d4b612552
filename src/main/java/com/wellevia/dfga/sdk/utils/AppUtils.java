/*
 * Wraps PackageManager queries for the app's own version data and the list of installed non-system
 * packages. It also compares a previously saved package list with the current one. A scan usually
 * reads the current list with getNowInstallAppList and the saved one with getFormerInstallApp,
 * computes added, deleted or common names with the list helpers, and then stores the current list
 * through saveInstalledAppList, which goes to PreferencesTools. findAllThreads is a separate
 * helper that returns a snapshot of the live threads.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.wellevia.dfga.sdk.manager.PreferencesTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * 获取安装包的PackageInfo
     */
    public static PackageInfo getAppPackageInfo(Context context) {
        PackageInfo rtnPackageInfo;
        try {
            rtnPackageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            // On any lookup failure the method returns an empty PackageInfo rather than null, so
            // callers must expect default fields such as a null versionName or a versionCode of 0.
            rtnPackageInfo = new PackageInfo();
        }
        return rtnPackageInfo;
    }

    /**
     * 获取app的VersionName
     */
    public static String getAppVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionName = pi.versionName;
            // A missing or empty version name is returned as "", and "" is also what is returned
            // when the lookup throws, so callers never receive null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static long getAppVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // On API 28 and later, getLongVersionCode is used because it carries the full long
            // value; older devices only offer the int versionCode. A failed lookup leaves the
            // result at 0.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionCodeStr(Context ctx) {
        // Joins the name and code with an underscore; for example, version "1.2.0" with code 15
        // gives "1.2.0_15", and a failed lookup gives "_0".
        return getAppVersionName(ctx) + "_" + getAppVersionCode(ctx);
    }

    /**
     * 获取当前已安装的非系统app包名列表
     */
    public static List<String> getNowInstallAppList(Context context) {
        List<String> names = new ArrayList<>();
        if(context != null)
        {
            List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);// 返回已经安装的程序集合

            for (PackageInfo packageInfo:packageInfoList)
            {
                // Keeps only packages whose FLAG_SYSTEM bit is clear, so preinstalled system
                // packages are left out. A null context gives an empty list rather than null.
                if ((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) == 0) {
                    names.add(packageInfo.packageName);
                }
            }
        }else{
            Logger.e("getInstallApp context is null!!!!");
        }
        return names;
    }

    /**
     * 获取之前保存的app列表
     */
    public static List<String> getFormerInstallApp(Context context){
        // Stays null when the context is null, so callers must check for null as well as for an
        // empty list.
        List<String> names = null;
        if(context != null){
            names = PreferencesTools.getAppScanList(context);
        }else{
            Logger.e(TAG,"getFormerInstallApp context is null!!!!!");
        }
        return names;
    }

    /**
     * 保存当前的app列表
     */
    public static void saveInstalledAppList(Context context , List<String> nowInstalledAppList){
        Logger.d(TAG ,"save Installed AppList------------begin");
        PreferencesTools.setAppScanList(context, nowInstalledAppList);
    }

    /**
     * 获取新增app列表
     * @param formerList 之前保存的列表
     * @param nowList 当前的列表
     * @return 新增的列表
     */
    public static List<String> getAddedAppList(List<String> formerList ,List<String> nowList){

        List<String> addList = new ArrayList<String>();
        // With no saved list, null or empty, the current list itself is returned, so on a first
        // scan every current package counts as added (the result may be null if nowList is). For
        // example, former [a, b] and now [b, c] gives [c]; a null nowList with a non-empty former
        // gives an empty list.
        if(formerList != null && formerList.size() != 0){
            if(nowList != null) {

                for  (String now:nowList){
                    if(formerList.contains(now) == false){
                        addList.add(now);
                    }
                }
            }
            return addList;
        }else{
            return nowList;
        }
    }

    /**
     * 删除的app列表
     * @param formerList 之前保存的列表
     * @param nowList 当前的列表
     * @return 删除的列表
     */
    public static List<String> getDeletedAppList(List<String> formerList ,List<String> nowList){

        List<String> deleteList = new ArrayList<String>();
        // With no saved list, the method returns nowList itself, not an empty list, just as
        // getAddedAppList does. For example, former [a, b] and now [b, c] gives [a].
        if(formerList != null && formerList.size() != 0){
            if(nowList != null) {

                for  (String former:formerList){
                    if(nowList.contains(former) == false){
                        deleteList.add(former);
                    }
                }
            }
            return deleteList;
        }else{
            return nowList;
        }
    }


    /**
     * Returns the names found in both lists, in formerList order; for example, former [a, b] and
     * now [b, c] gives [b]. The result is empty, never null, if either list is null or empty. Each
     * contains call is a linear scan, so the cost grows with the product of the two sizes.
     */
    public static List<String> getBoth(List<String> formerList ,List<String> nowList){
        List<String> both = new ArrayList<>();
        if(formerList != null && formerList.size() > 0){
            if(nowList != null && nowList.size() > 0) {
                for (String former : formerList) {
                    if (nowList.contains(former) == true) {
                        both.add(former);
                    }
                }
            }
        }
        return both;
    }

    public static Set<Thread> findAllThreads(){
        Set<Thread> threads = new HashSet<>();
        try{
            // The key set of the stack-trace map holds the threads alive at the moment of the
            // call; if the call throws, the empty HashSet created above is returned instead.
            threads = Thread.getAllStackTraces().keySet();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return threads;
    }

}
