/*
 * Shared constants and small static helpers for an app that records and replays input events. The
 * constants cover storage paths built from one root directory, recorded event-type names,
 * broadcast action strings, preference keys, input key and touch-axis names, report column and
 * HTML attribute names, server endpoint URLs and JSON field names. The helpers check for any
 * connected network, test whether a package is installed, delete a file tree recursively and match
 * a phone-number pattern. Every member is static and there is no mutable state, so nothing depends
 * on call order.
 */
package com.android.teach.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state; callers use the static members directly and never need an instance.
 */
public class Utils {

    public final static String TAG = "ReplayLite";
    public final static String VERSION = "3.2.0";


    /**
     * Every storage path below is built by appending to ROOT_PATH, so changing this one value
     * moves all of them; for example, EVENT_ROOT_PATH resolves to "/sdcard/ReplayLite/Event".
     */
    public final static String ROOT_PATH = "/sdcard/ReplayLite";
    public final static String EVENT_ROOT_PATH = ROOT_PATH + "/Event";
    public final static String EVENT_PYTHON_PATH = ROOT_PATH + "/Event_python";
    public final static String BATTERY_ROOT_PATH = ROOT_PATH + "/Battery";

    public final static String EVENT_PUSH_TASK_ROOT_PATH = ROOT_PATH + "/Event_push_task";
    public final static String EVENT_OUT_ROOT_PATH = ROOT_PATH + "/Event_out";
    public final static String LOG_ROOT_PATH = ROOT_PATH + "/Log";
    public final static String REPORT_ROOT_PATH = ROOT_PATH + "/Report";
    /**
     * Same as REPORT_ROOT_PATH but with a trailing slash, so a file name can be appended with no
     * separator.
     */
    public final static String REPORT_ROOT_DIR = REPORT_ROOT_PATH + "/";
    public final static String TMP_ROOT_PATH = ROOT_PATH + "/Tmp";
    /**
     * These three are bare file names rather than paths, so a caller has to join them to a
     * directory such as TMP_ROOT_PATH.
     */
    public final static String TMP_FILE = "tmp_event.txt";
    public final static String TMP_FILE2 = "tmp2_action.txt";
    public final static String TMP_FILE3 = "tmp3_rotation.txt";
    public final static String SCREENSHOT_ROOT_PATH = ROOT_PATH + "/ScreenShot";

    /**
     * Sits under the Tmp directory, so it stays separate from SCREENSHOT_ROOT_PATH even though
     * both end in "/ScreenShot".
     */
    public final static String SCREENSHOT_TMP_PATH = TMP_ROOT_PATH + "/ScreenShot";
    /**
     * The first dump path is absolute and outside ROOT_PATH, while DUMP_FILE_PATH2 resolves to
     * "/sdcard/ReplayLite/Tmp/uidump.xml".
     */
    public final static String DUMP_FILE_PATH = "/data/local/tmp/local/tmp/uidump.xml";
    public final static String DUMP_FILE_PATH2 = TMP_ROOT_PATH + "/uidump.xml";

    public final static String CLIPBOARD_ROOT_PATH = TMP_ROOT_PATH + "/ClipBoard";
    /**
     * A full file path two levels below Tmp: "/sdcard/ReplayLite/Tmp/ClipBoard/clipboard.txt".
     */
    public final static String CLIPBOARD_FILE = CLIPBOARD_ROOT_PATH + "/clipboard.txt";


    //record 事件
    public final static String EVENT_BACKTOIDLE = "back_to_idle";
    /**
     * Names for recorded event types; hardware-key events share the "key_" prefix, for example
     * EVENT_BACK is "key_back".
     */
    public final static String EVENT_CHECK = "check";
    public final static String EVENT_CHECK_NOT = "check_not";
    public final static String EVENT_CLICK = "click";
    public final static String EVENT_INPUT_TEXT = "input_text";
    public final static String EVENT_DRAG = "drag";
    public final static String EVENT_SWIPE = "swipe";
    public final static String EVENT_MULTITOUCH = "multi_touch";
    public final static String EVENT_BOOMKEY = "key_boom";
    public final static String EVENT_BACK = "key_back";
    public final static String EVENT_MENU = "key_menu";
    public final static String EVENT_HOMEPAGE = "key_homepage";
    public final static String EVENT_RECENTAPP = "key_recentapp";
    public final static String EVENT_POWER = "key_power";
    public final static String EVENT_VOLUMEUP = "key_volumeup";
    public final static String EVENT_VOLUMEDOWN = "key_volumedown";
    public final static String EVENT_SEARCH = "key_search";
    public final static String EVENT_WAIT = "wait";
    public final static String EVENT_ROTATION = "rotation";
    public final static String EVENT_ERROR = "error";
    public final static String EVENT_CLEARRECENTAPP = "clear_recent_app";
    public final static String EVENT_LONG_CLICK = "long_click";

    public final static String EVENT_CLEAR_MODE = "event_clear_mode";
    public final static String EVENT_RECORD_CIRCLE_BEGIN = "record_circle_begin";
    public final static String EVENT_WAIT_FROM_BEGIN = "wait_from_begin";
    public final static String EVENT_WAIT_CIRCEL_MINEXEC = "wait_circle_minexe";
    public final static String EVENT_WAIT_CASE_MINEXEC = "wait_case_minexec";
    /**
     * Android compares intent actions by exact string equality, so the sender and the receiver
     * must both use these constants unchanged.
     */
    public final static String ACTION_PUSH_START_REPLAY = "com.anroid.replaylite.push.startreplay";
    public final static String ACTION_AM_START_REPLAY = "com.anroid.replaylite.am.startreplay";
    public final static String ACTION_PUSH_START_TASK = "com.android.replaylite.push.starttask";
    public final static String ACTION_AM_START_TASK = "com.android.replaylite.am.starttask";
    public final static String ACTION_RE_RECORD = "com.android.replaylite.re.record";
    public final static String ACTION_DEBUG = "action_debug";

    public final static String ACTION_MANAGE_EVENT_BEGIN = "action_manage_event_begin";
    public final static String PICK_EVENT_FINISH = "pick_event_finish";
    public final static String PICK_EVENT_FINISH2 = "pick_event_finish2";
    public final static String MANAGER_MODE = "manager_mode";
    public final static String ACTION_DEBUG_STEP = "com.android.replaylite.debug.step";

    /**
     * Preference keys, except NOT_SET, which is a value stored under a key rather than a key
     * itself.
     */
    public final static String PREFERENCE_RECORD_BATTERY_STATUS = "record_battery_status";
    public final static String PREFERENCE_FILE_TAG = "file_tag_number";
    public final static String PREFERENCE_STOP_TAG = "stop_tag";
    public final static String PREFERENCE_FOLDER_TAG = "folder_tag_number";
    public final static String PREFERENCE_FOLDER_LAST_SELECTED = "folder_last_selected";

    public final static String PREFERENCE_BACK_TO_HOME = "back_to_home";
    public final static String PREFERENCE_CLEAR_RECENTAPP = "clear_recentapp";
    public final static String PREFERENCE_KEY_RECORD = "is_record";
    public final static String PREFERENCE_KEY_REPLAY = "is_replay";
    public final static String PREFERENCE_KEY_REPORT = "report_switch";
    public final static String PREFERENCE_KEY_FLOATING_WINDOW = "floating_window";
    public final static String PREFERENCE_NAVIGATION_HEIGHT = "navigation_height";
    public final static String NOT_SET = "not set";
    public final static String PREFERENCE_CLIPBOARD = "clipboard";


    /**
     * Lookups go by value, not field name: KEY_RECENTAPP holds "KEY_APP_SWITCH", and KEY_HOMEPAGE
     * and KEY_HOME are two distinct strings.
     */
    public static final String KEY_BACK = "KEY_BACK";
    public static final String KEY_MENU = "KEY_MENU";
    public static final String KEY_HOMEPAGE = "KEY_HOMEPAGE";
    public static final String KEY_RECENTAPP = "KEY_APP_SWITCH";
    public static final String KEY_HOME = "KEY_HOME";
    public final static String KEY_POWER = "KEY_POWER";
    public final static String KEY_VOLUMEUP = "KEY_VOLUMEUP";
    public final static String KEY_VOLUMEDOWN = "KEY_VOLUMEDOWN";
    public final static String KEY_SEARCH = "KEY_SEARCH";

    /**
     * Touch-input names; KEY_DOWN and KEY_UP hold the plain words "DOWN" and "UP", not key names.
     */
    public final static String KEY_BTN_TOUCH = "BTN_TOUCH";
    public final static String KEY_DOWN = "DOWN";
    public final static String KEY_UP = "UP";
    public final static String KEY_ABS_MT_TRACKING_ID = "ABS_MT_TRACKING_ID";
    public final static String KEY_ABS_MT_POSITION_X = "ABS_MT_POSITION_X";
    public final static String KEY_ABS_MT_POSITION_Y = "ABS_MT_POSITION_Y";
    public final static String KEY_ABS_MT_SLOT = "ABS_MT_SLOT";
    public final static String KEY_BOOMKEY = "KEY_BOOM";


    public final static String NEED_TAKE_SCREENSHOT = "needTakeScreenShot";

    public final static String FILE_INFO = "file_info";
    public final static String FILEPATH = "file_path";

    //ACTIVITY STATE
    public final static String ACTION_SRR_STATE_BUSY = "com.android.replaylite.state.busy";
    public final static String ACTION_SRR_STATE_IDLE = "com.android.replaylite.state.idle";
    public final static String ISFROMREPLAY = "is_from_replay";

    public final static int LONG_TIME = 500;
    /**
     * Three distinct int codes, 1 to 3; any new state needs a value not already used here.
     */
    public final static int STATE_NORAML = 1;
    public final static int STATE_DOWN = 2;
    public final static int STATE_UP = 3;


    /**
     * Several column constants share a value, for example COLUMN_PASSED_ID and COLUMN_PASS are
     * both "passed", while the underscore-prefixed forms such as "_passed" are distinct keys.
     */
    public final static String ID_ATTR = "id";
    public final static String COLUMN_TOTAL_COUNT_ID = "_total";
    public final static String COLUMN_TOTAL_COUNT = "total";
    public final static String COLUMN_PASSED_ID = "passed";
    public final static String COLUMN_PASS_ID = "_passed";
    public final static String COLUMN_PASS = "passed";
    public final static String COLUMN_FAIL_ID = "_failed";
    public final static String COLUMN_FAIL = "failed";
    public final static String COLUMN_FAILED_ID = "failed";
    public final static String COLUMN_UNEXECUTE_ID = "unexecuted";
    public final static String COLUMN_NO_EXECUTE = "unexecuted";
    public final static String COLUMN_NO_EXECUTE_ID = "_unexecuted";
    public final static String COLUMN_STIME_ID = "stime";
    public final static String COLUMN_ETIME_ID = "etime";
    public final static String COLUMN_PRODUCT_ID = "product";
    public final static String COLUMN_VERSION_ID = "version";
    public final static String COLUMN_PERSO_ID = "perso";
    public final static String COLUMN_RELEASE_ID = "release";
    public final static String COLUMN_F_COUNT_ID = "fail_count";

    /**
     * HTML tag and attribute names paired with their values; STYLE_VALUE is the CSS rule that lets
     * long unbroken text wrap at any character inside a cell.
     */
    public final static String TR_TAG = "tr";
    public final static String TD_TAG = "td";
    public final static String SPAN_TAG = "span";
    public final static String ALIGN_ATTR = "align";
    public final static String VALIGN_ATTR = "valign";
    public final static String WIDTH_ATTR = "width";
    public final static String BGCOLOR_ATTR = "bgcolor";
    public final static String STYLE_ATTR = "style";
    public final static String ALIGN_VALUE = "center";
    public final static String VALIGN_VALUE = "middle";
    public final static String WIDTH_VALUE = "200";
    public final static String BGCOLOR_VALUE = "#FA8072";
    public static final String STYLE_VALUE = "word-break:break-all";

    /**
     * Stored as a String, so it has to be compared with a string value, not with a parsed number.
     */
    public final static String LOOP_INFINITE = "8989";

    //http请求相关的常量
    public final static String IP = "http://203.0.113.10:8989/";


    /**
     * IP already ends with "/", so each endpoint path is appended straight after it with no extra
     * separator.
     */
    public final static String REGISTER_URL = IP + "fengchao_service/PhoneRegister";
    public final static String LOGIN_URL = IP + "fengchao_service/PhoneLogin";
    public final static String PHONE_HISTORY_URL = IP + "fengchao_service/PhoneHistory";
    public final static String UPLOAD_URL = IP + "fengchao_service/PhoneUploadFile";

    //退出手机的url
    public final static String PHONE_EXIT_URL = IP + "fengchao_service/PhoneExit";

    /**
     * Ends at "fileName=", so the caller appends the file name as the query value.
     */
    public final static String DOWNLOAD_URL = IP + "fengchao_service/DownloadFile?fileName=";
    /**
     * Field names for JSON objects; JSON_LOOP has the same value, "loop", as LOOP further down.
     */
    public final static String JSON_LOOP_STATE = "loopState";
    public final static String JSON_STEP = "step";
    public final static String JSON_LOOP = "loop";
    public final static String JSON_NEED_TAKE_SCREENSHOT = "need_take_screenshot";
    public final static String JSON_ROOT_DIR = "root_dir";
    public final static String JSON_CURRENT_FILE = "currentFile";
    public final static String JSON_CURRENT_FAIL_REASON = "currentFailReason";
    public final static String JSON_CURRENT_RESULT = "currentResult";
    public final static String JSON_STEP_COMMENT = "step_comment";
    public final static String JSON_FILE_COMMENT = "file_comment";
    public final static String JSON_FILE_TOTAL = "file_total";
    public final static String JSON_BATTERY_FILENAME = "battery_filename";

    // manage event
    public final static String NEED = "need";
    /**
     * NEED and NO_NEED are paired flags for event management; LOOP repeats the string "loop" used
     * by JSON_LOOP.
     */
    public final static String NO_NEED = "no_need";
    public final static String LOOP = "loop";


    /**
     * Scans every network the connectivity service reports and returns true on the first one in
     * state CONNECTED; for example, Wi-Fi DISCONNECTED plus mobile CONNECTED gives true. It
     * returns false when the service is missing, the array is null or empty, or nothing is
     * connected.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService can return null, and the cast would then leave a null manager, so this
        // branch avoids calling a method on it.
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            // The length check turns an empty array into false, the same result as finding no
            // connected network.
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isNetworkAvailable, but it uses the given Context as it is instead of switching
     * to the application context, so it also works where no Activity is at hand.
     */
    public static boolean checkNetwork(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Presence is decided by exception: getPackageInfo throws NameNotFoundException for an unknown
     * package, which flips the flag that starts as true. The returned info is discarded, so
     * GET_ACTIVITIES does not affect the result, and other exceptions propagate to the caller.
     */
    public static boolean isInstalledTestApp(Context context, String app_pkg_name) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(app_pkg_name, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Deletes depth-first: for a tree a/b/c.txt it removes c.txt, then b, then a. The return
     * values of delete are ignored, so a file that cannot be removed is skipped silently and its
     * parent stays.
     */
    public static void deleteAllFilesOfDir(File path) {
        // A path that does not exist counts as already deleted.
        if (!path.exists())
            return;
        if (path.isFile()) {
            path.delete();
            return;
        }
        // Reached only for directories, because files returned above.
        File[] files = path.listFiles();
        // listFiles() returns null when the directory cannot be read
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                deleteAllFilesOfDir(files[i]);
            }
        }
        // Runs after the loop because File.delete cannot remove a directory that still has
        // entries.
        path.delete();
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly eleven digits: a three-digit prefix from the listed ranges followed by
        // eight more digits. An eleven-digit string starting with 138 passes through 13[0-9],
        // while one starting with 120 or 154 fails, as does any ten-digit string. The pattern is
        // compiled again on every call, and a null argument makes matcher throw
        // NullPointerException.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(17[0135678])|(18[0-9])|(19[89])|(16[6]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        // matches() runs once for this log line and again for the return value; both calls test
        // the same input and give the same result.
        System.out.println(m.matches() + "---");
        return m.matches();
    }
}
