/*
 * Exposes static entry points that the Unity side calls directly. Most of them only forward an
 * integer code to MainActivity.sendMessage, which decides what each code does, with an empty
 * string, a Bundle, a PushObj or null as the payload. The three login variants send code 14 first
 * and then their own code, so that order must stay. The rest answer directly from Android services
 * (Wi-Fi state, heap size, free storage, SDK level, whether the push service runs) or encode
 * string sets for SharedPreferences. UpdateClient hands the update flow to UpdateAppSdk.
 */
package com.obvenor.cos_android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.obvenor.activity.MainActivity;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// =============================================
// Java类提供给Unity调用的函数
//==============================================
public class UnityCallJava {

    /**
     * Log tag shared by every log call in this class.
     */
    static String TAG = "COS";


    /**
     * 登录
     */
    public static void login() {
        // Code 14 goes out before the request code in all three login variants, so MainActivity
        // sees them in that order.
        MainActivity.sendMessage(14, "");//打开登录阻塞
        Log.i(TAG, "login ");
        MainActivity.sendMessage(2, "");
    }
    public static void loginQQ() {
        MainActivity.sendMessage(14, "");//打开登录阻塞
        Log.i(TAG, "login QQ");
        MainActivity.sendMessage(990, "");
    }

    public static void loginWx() {
        MainActivity.sendMessage(14, "");//打开登录阻塞
        Log.i(TAG, "login WX");
        MainActivity.sendMessage(991, "");
    }
    /**
     * 登出
     */
    public static void logout() {
        Log.i(TAG, "logout");
        MainActivity.sendMessage(3, "");
    }

    //隐藏悬浮框
    public static void hideToolBar() {
        MainActivity.sendMessage(9, "");
    }

    //显示悬浮框
    public static void showToolBar() {
        MainActivity.sendMessage(8, "");
    }

    //打开用户中心
    public static void showUserCenter() {
        MainActivity.sendMessage(10, "");
    }

    // 空实现
    public static void setAlwaysAwake(boolean awake) {
    }

    public static void getBulletinList() {
        MainActivity.sendMessage(5, "");
    }

    /**
     * 登录后选择服务器
     *
     * @param server_id   游戏服务器id
     * @param server_name 游戏服务器名称
     * @param userId      角色id
     * @param userName    角色名称
     * @param level       角色等级
     * @param secretKey   附加数据
     */
    public static void onLoginWithServer(String server_id, String server_name, String userId, String userName, int level, String secretKey) {
        // Nothing is sent and nothing is logged when any of the five strings is null; level is an
        // int, so it never fails this check.
        if (server_id != null &&
                server_name != null &&
                userId != null &&
                userName != null &&
                secretKey != null) {
            Log.i(TAG, "onLoginWithServer called");
            Bundle b = new Bundle();
            b.putString(
                    "server_id", server_id);
            b.putString(
                    "server_name", server_name);
            b.putString("userId", userId);
            b.putString("userName", userName);
            b.putInt("level", level);
            // The key is spelled "secreteData", the same key paymentWithParameters uses, so the
            // receiver must read that spelling; it carries the secretKey argument.
            b.putString("secreteData", secretKey);
            MainActivity.sendMessage(4, b);
        }

    }

    //打开web页面
    public static void openWebView(String url) {
        Bundle b = new Bundle();
        b.putString("url", url);
        MainActivity.sendMessage(19, b);
    }

    public static void statisticWithEvent(String event) {
        MainActivity.sendMessage(11, event);
    }


    /**
     * 登出后客户端的实现方法
     */
    public static void onLogout() {

    }

    /**
     * 支付接口
     */
    public static void paymentWithParameters(String productId, int index, String secreteData, String price) {
        Log.i(TAG, "paymentWithParameters---canPayment--->" + GssHelper.canPayment);
        // The payment request goes out only when GssHelper.canPayment is true; otherwise code 6
        // carries a tip text instead and no Bundle is built.
        if (!GssHelper.canPayment) {
            MainActivity.sendMessage(6, DefineWords.UCJ_TIPS_AFTERENTER_PAY);
        } else {
            Bundle b = new Bundle();
            b.putString("productId", productId);
            b.putString("secreteData", secreteData);
            b.putString("price", price);
            MainActivity.sendMessage(12, b);
        }
    }

    public static void androidBack() {
        MainActivity.sendMessage(0, "");
    }

    public static String getAId() {
        return MainActivity.play800_aid;
    }

    public static String getChannelId() {
        return GssHelper.channel_id;
    }

    public static void onUnityStart() {
        MainActivity.sendMessage(16, "");
    }

    public static boolean isWIFI() {
        ConnectivityManager connManager = (ConnectivityManager) MainActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network's connected state counts, so an active mobile-data connection
        // still returns false.
        if (mWifi.isConnected()) {
            Log.i(TAG, "wifi\u93c8\u63a5\u4e2d");
            return true;
        } else {
            Log.i(TAG, "\u6ca1\u6709\u8fde\u63a5wifi");
            return false;
        }
    }

    public static long getRunMemory() {
        // totalMemory is the heap the Java runtime has currently reserved for this process, not
        // device RAM or free memory.
        return Runtime.getRuntime().totalMemory();
    }

    public static String getfreeDiskSpaceInBytes() {
        String free = null;
        if (hasSDCard()) {
            //做sd卡的处理 
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // The product of available blocks and block size is computed in double, so it cannot
            // overflow int; for example, 1000 blocks of 4096 bytes gives the string "4096000.0",
            // with a decimal part.
            free = Double.toString((double) sf.getAvailableBlocks() * sf.getBlockSize());

        } else {
            //读取可用内存
            ActivityManager activityManager = (ActivityManager) MainActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            free = Double.toString(memoryInfo.availMem);
        }

        return free;
    }

    public static void UpdateClient(String version, String content, String url) {
        // The parameter order differs from this method's: url comes before content here, and the
        // platform name is fixed.
        UpdateAppSdk.DoUpdateApp("play800android", version, url, content);
    }

    public static boolean hasSDCard() {

        // Only MEDIA_MOUNTED counts; a read-only mount or a removed card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

    }

    public static String getSDCardPath() {

        String path = "";

        // Both branches resolve the path the same way, and hasSDCard only changes the log text.
        if (!hasSDCard()) {

            File sdcardDir = Environment.getExternalStorageDirectory();

            path = sdcardDir.getAbsolutePath();
            Log.i(TAG, "has no SD card, path = " + path);

        } else {

            File sdcardDir = Environment.getExternalStorageDirectory();

            path = sdcardDir.getAbsolutePath();
            Log.i(TAG, "has SD card, path = " + path);

        }
        return path;

    }

    private static void appExit() {
        MainActivity.sendMessage(0, null);
    }

    /**
     * 开启推送
     */
    public static void startPush(double timer, String title, int repeating) {
        Log.i(TAG, "打开推送接口startPush  : " + timer + " : " + title);
        // Only repeating == 1 makes the push repeat; any other value, such as 0 or 2, gives a
        // one-shot push. timer and title pass through unchanged.
        MainActivity.sendMessage(17, new PushObj(repeating == 1, timer, title));
    }

    /**
     * stop
     */
    public static void stopPush() {
        Log.i(TAG, "关闭推送接口 stopPush");
        MainActivity.sendMessage(18, null);
    }

    /**
     * 绑定手机
     */
    public static boolean ShowBindMobile() {
        return false;
    }

    public static void CallBindMobile() {
    }

    public static boolean isServiceRun() {
        ActivityManager myManager = (ActivityManager) MainActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        // Only the services returned by getRunningServices(30), at most 30, are compared by exact
        // class-name string against PushService.
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals("com.obvenor.cos_android.PushService")) {
                return true;
            }
        }
        return false;
    }

    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            Log.e(e.toString(), null);
        }
        return version;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Set<String> getStringSet(SharedPreferences prefs, String key, Set<String> defValues) {
        // Reads the pipe-joined form written by putStringSet; a missing key reads as empty and
        // returns defValues unchanged.
        String saveStrs = prefs.getString(key, "");
        if (!saveStrs.isEmpty()) {
            String[] valueStrs = saveStrs.split("\\|");
            Set<String> valueStrSet = new HashSet<String>();
            for (String valueStr : valueStrs) {
                // Empty tokens are skipped, so "a||b|" yields {a, b}.
                if (!valueStr.isEmpty()) {
                    valueStrSet.add(valueStr);
                }
            }
            return valueStrSet;
        }
        return defValues;
    }

    public static SharedPreferences.Editor putStringSet(SharedPreferences.Editor ed, String key, Set<String> values) {
        // A null or empty set writes nothing, leaving any earlier value under the key in place;
        // the editor is returned either way so calls can chain.
        if (values != null && !values.isEmpty()) {
            String saveStrs = "";
            Object[] objects = values.toArray();
            for (Object o : objects) {
                // Each value is followed by "|", so {"a","b"} is stored as "a|b|" in set iteration
                // order; a value that itself contains "|" comes back from getStringSet as separate
                // entries.
                saveStrs += o.toString();
                saveStrs += "|";
            }
            ed.putString(key, saveStrs);
        }
        return ed;
    }
}
