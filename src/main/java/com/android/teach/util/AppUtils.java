/*
 * Static helpers for an app-wide context, main-thread scheduling, APK installation and version
 * lookup, plus attendance rules that judge FaceDetailEntry capture records against time windows.
 * init must run first, because every helper that reaches mContext or getAppContext depends on it.
 * The install helpers build an ACTION_VIEW intent. It carries a FileProvider content URI on
 * Android 7.0 and later, and a file URI before that. The attendance methods parse each capture
 * date as epoch milliseconds and compare it with the window bounds; following the inline comments,
 * isOut true means leaving and false means arriving. Four of them also compare the current time,
 * so they give no verdict before their window opens or closes.
 */
package com.android.teach.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.android.teach.entry.FaceDetailEntry;

import java.io.File;
import java.util.Date;
import java.util.List;

public class AppUtils {

    /**
     * Bound to the main looper, so runOnUIDelayed runs its runnable on the UI thread, in delay
     * milliseconds, whatever thread calls it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by init; until then the helpers that use it throw NullPointerException.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static Resources getResource() {
        return mContext.getResources();
    }

    public static void runOnUIDelayed(Runnable runnable, long delay) {
        sHandler.postDelayed(runnable, delay);
    }

    public static void installApp(String path) {
        File file = new File(path);
        // A missing file is silently ignored, so callers get no sign that the install did not
        // start.
        if (!file.exists()) return;
        getAppContext().startActivity(getInstallAppIntent(file));
    }

    /**
     * Returns null for a null file; otherwise returns a view intent that can be started from a
     * non-activity context, because FLAG_ACTIVITY_NEW_TASK is added on return.
     */
    public static Intent getInstallAppIntent(final File file) {
        if (file == null) return null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type;
        // Before 6.0 the APK MIME type is fixed; from 6.0 on it comes from the file's extension
        // via MimeTypeMap, so a file without a known extension gets a null type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            type = "application/vnd.android.package-archive";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AppUtils.getFileExtension(file.getAbsolutePath()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//添加这一句表示对目标应用临时授权该Uri所代表的文件
            // setFlags replaces earlier flags, which is why NEW_TASK is added afterwards at the
            // return rather than before this line.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared by the app, and FileProvider throws
            // IllegalArgumentException for a file outside its configured paths.
            intent.setDataAndType(FileProvider.getUriForFile(getAppContext(), "com.android.teach.api.fileProvider", file), type);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Takes the text after the last dot unless that dot comes before the last separator. For
     * example, /sdcard/a.apk gives apk and /dir.v2/file gives an empty string; null or blank input
     * comes back unchanged.
     */
    public static String getFileExtension(final String file) {
        if (isSpace(file)) return file;
        int lastPoi = file.lastIndexOf('.');
        int lastSep = file.lastIndexOf(File.separator);
        if (lastPoi == -1 || lastSep >= lastPoi) return "";
        return file.substring(lastPoi + 1);
    }

    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Unlike installApp, this does not check that the file exists and always uses the
     * package-archive MIME type.
     */
    public static void install(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //会先判断该版本是否大于7.0,若大于则不能够使用file://格式的URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0以上
            // Set first because setFlags overwrites; the read grant is then added on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            // Uses the same authority as getInstallAppIntent, so both depend on one FileProvider
            // declaration.
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.android.teach.api.fileProvider", new File(path));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public static String getAppVersionName() {
        // Any exception, or a null or empty versionName, yields an empty string.
        String mVersionName = "";
        try {
            String pkName = mContext.getPackageName();
            mVersionName = mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
            if (null == mVersionName || mVersionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return mVersionName;
    }


    /**
     * Reads versionCode of this app's own package; a lookup failure is only logged.
     */
    public static int getAppVersionCode() {
        PackageInfo info = null;
        PackageManager manager = mContext.getPackageManager();
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }

    /**
     * 早上迟到
     * @return
     */
    public static boolean isLateInMorning(List<FaceDetailEntry> morning,long startMorning,long endMorning){
        // Compares each record with the next, so the verdict depends on the list's order; an empty
        // list forms no pairs and ends false.
        int morningSize = morning.size();
        long timeMillis = new Date().getTime();
        // No verdict before the window opens, and a single record is never judged late.
        if(timeMillis < startMorning) {
            return false;
        }
        if(morningSize == 1) {
            return false;
        }

        // The first pair that straddles startMorning decides. Out then in is not late, out then
        // out is late, in then out is late, and in then in is not late. With a start of 8:00, 7:50
        // out and 8:10 in returns false, while 7:50 out and 8:10 out returns true.
        for(int i = 0; i < morningSize-1; i++) {
            FaceDetailEntry detailEntry1 = morning.get(i);
            FaceDetailEntry detailEntry2 = morning.get(i + 1);
            if(Long.valueOf(detailEntry1.getCapture_date()) <= startMorning && Long.valueOf(detailEntry2.getCapture_date()) >= startMorning ) {
                if(detailEntry1.isOut() && !detailEntry2.isOut()) {
                    //在开始考勤时间之后到校打卡，表示上班不迟到
                    return false;
                } else if(detailEntry1.isOut() && detailEntry2.isOut()){
                    //在外打卡一次,上班迟到
                    return true;
                } else if(!detailEntry1.isOut() && detailEntry2.isOut()) {
                    //表示离校的
                    return true;
                } else if(!detailEntry1.isOut() && !detailEntry2.isOut()) {
                    //表示到校的
                    return false;
                }
            } else if(Long.valueOf(detailEntry1.getCapture_date()) > startMorning && Long.valueOf(detailEntry1.getCapture_date()) < endMorning) {
                // Otherwise a first record strictly inside (startMorning, endMorning) decides: out
                // followed by in is late, and an arrival is not late. Out followed by out moves on
                // to the next pair.
                if(detailEntry1.isOut() && !detailEntry2.isOut()) {
                    //迟到
                    return true;
                } else if(!detailEntry1.isOut()) {
                    //未迟到
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * 中午早退
     * @return
     */
    public static boolean isLeaveEarlyInNoon(List<FaceDetailEntry> noon, long startNoon, long finishNoon) {
        // Gives no verdict until finishNoon has passed; an empty list skips both checks below and
        // ends false.
        int size = noon.size();
        long timeMillis = new Date().getTime();
        if(timeMillis < finishNoon) {
            return false;
        }
        // A lone arrival strictly inside the window counts as leaving early, and a lone leaving
        // record does not; other lone arrivals fall through to the loop.
        if(size == 1 ) {
            FaceDetailEntry firstDetailEntry = noon.get(0);
            if(firstDetailEntry.isOut()) {
                return false;
            } else if(!firstDetailEntry.isOut() && Long.valueOf(firstDetailEntry.getCapture_date()) > startNoon && Long.valueOf(firstDetailEntry.getCapture_date())< finishNoon) {
                return true;
            }
        }

        boolean hasToSchool = false;
        // Once an arrival inside [startNoon, finishNoon) is seen, a later leaving record, or that
        // arrival being the last entry, means leaving early. With a window of 12:00 to 14:00,
        // 12:10 in then 12:30 out returns true, while 12:10 in then 14:30 in returns false.
        for(int i = 0;i<size;i++) {
            FaceDetailEntry faceDetailEntry = noon.get(i);
            if(Long.valueOf(faceDetailEntry.getCapture_date()) >= startNoon && Long.valueOf(faceDetailEntry.getCapture_date())< finishNoon && !faceDetailEntry.isOut()){
                //说明到校了
                hasToSchool = true;
                if(i == size-1) {
                    //最后一次的数据
                    return true;
                }
            } else {
                if(hasToSchool && faceDetailEntry.isOut()) {
                    //表示，上午已经到校且在范围内有到过校，且不是离校的，表示离校了
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 下午迟到
     * @param afternoon
     * @param startAfternoon
     * @param finishAfternoon
     * @return
     */
    public static boolean isLateInAfternoon(List<FaceDetailEntry> afternoon,long startAfternoon,long finishAfternoon){
        // An empty or single-record list, or a call before startAfternoon, is never late.
        int size = afternoon.size();
        if(size == 0) {
            return false;
        }
        long timeMillis = new Date().getTime();
        if(timeMillis < startAfternoon) {
            return false;
        }
        if(size == 1) {
            return false;
        }
        // Stays true until an out record at or after startAfternoon is met with no earlier record.
        boolean beforHasToSchool = true;
        // 考勤开始后已有过一条有效记录
        boolean afterHasToSchool = false;
        // Latest record before startAfternoon; whether it exists, and whether it is out, picks the
        // branch that judges later records.
        FaceDetailEntry before=null;
        for(int i = 0; i < size; i++) {
            // The last record is never examined itself; with two records only the first is judged.
            if(i == size-1) {
                break;
            }
            FaceDetailEntry detailEntry1 = afternoon.get(i);
            if(Long.valueOf(detailEntry1.getCapture_date()) < startAfternoon) {
                before = detailEntry1;

            } else {
                // With nothing before the window, an arrival not preceded by an out record is on
                // time, while an arrival after such an out record is late.
                if(before == null){
                    if(detailEntry1.isOut())        {
                        //在出去之前没有到校过、并且这有在考核时间内出去打卡过，就受异常影响了
                        beforHasToSchool = false;
                        continue;
                    }
                    if(beforHasToSchool) {
                        //到校
                        return false;
                    } else if(!detailEntry1.isOut()){
                        //回校了
                        return true;
                    }
                } else {
                    // With an earlier record, the first arrival returns afterHasToSchool, which
                    // turns true after an out record inside the window; a record after
                    // finishAfternoon returns false, except an arrival when before is out. With a
                    // start of 14:00, the records 13:50 out, 14:05 out, 14:20 in, 17:00 in return
                    // true, while 13:50 out, 14:10 in, 15:00 out return false.
                    if(before.isOut()) {
                        if(Long.valueOf(detailEntry1.getCapture_date()) > finishAfternoon && detailEntry1.isOut()) {
                            //考核时间后离校，不予考核
                            return false;
                        }
                        if(!detailEntry1.isOut()) {
                            //说明离校回来了
                            return afterHasToSchool;
                        }
                    } else{
                        if(Long.valueOf(detailEntry1.getCapture_date()) > finishAfternoon) {
                            return false;
                        }
                        if(!detailEntry1.isOut()) {
                            //说明离校回来了
                            return afterHasToSchool;
                        }
                    }
                    afterHasToSchool = true;
                }
            }
        }
        return false;
    }


    /**
     * 下午早退
     * @return
     */
    public static boolean isLeaveEarlyInAfternoon(List<FaceDetailEntry> afternoon, long startAfternoon, long finishAfternoon) {
        // Mirrors isLeaveEarlyInNoon, except that the loop window includes finishAfternoon itself
        // while the single-record check keeps both bounds exclusive.
        int size = afternoon.size();
        long timeMillis = new Date().getTime();
        if(timeMillis < finishAfternoon) {
            return false;
        }
        if(size == 1 ) {
            FaceDetailEntry firstDetailEntry = afternoon.get(0);
            if(firstDetailEntry.isOut()) {
                return false;
            } else if(!firstDetailEntry.isOut() && Long.valueOf(firstDetailEntry.getCapture_date()) > startAfternoon && Long.valueOf(firstDetailEntry.getCapture_date())< finishAfternoon) {
                //只有一次在考核时间内的到校卡，直接按早退处理
                return true;
            }
        }

        // With a window of 14:00 to 17:00, 14:10 in then 16:00 out returns true. So does 14:10 in
        // then 17:00 in, because 17:00 is still inside the window and is the last entry.
        boolean hasToSchool = false;
        for(int i = 0;i<size;i++) {
            FaceDetailEntry faceDetailEntry = afternoon.get(i);
            if(Long.valueOf(faceDetailEntry.getCapture_date()) >= startAfternoon && Long.valueOf(faceDetailEntry.getCapture_date())<= finishAfternoon && !faceDetailEntry.isOut()) {
                //说明到校了
                hasToSchool = true;
                if(i == size-1) {
                    //最后一次的数据
                    return true;
                }
            } else {
                if(hasToSchool && faceDetailEntry.isOut()) {
                    //表示已经到校且在范围内有到过校，之后离校了
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 全天旷工缺卡
     * @return
     */
    public static boolean absenceFromDuty(List<FaceDetailEntry> fulltime, long startMorning, long finishMorning, long startAfternoon ,long finishAfternoon) {
        // No record or a single record counts as absent, whatever the times.
        int size = fulltime.size();
        if(size == 0) {
            //全天未到就旷工
            return true;
        }
        if(size == 1) {
            //全天只有一次卡表示缺卡
            return true;
        }

        // A day whose last record comes before startAfternoon is absent; with a morning of 8:00 to
        // 12:00 and an afternoon of 14:00 to 17:00, 7:50 out then 12:30 out returns true here.
        FaceDetailEntry lastDetailEntry = fulltime.get(size-1);
        if(Long.valueOf(lastDetailEntry.getCapture_date()) < startAfternoon) {
            //最后一次打卡在下午上班前
            return true;
        }
        //是否还未有过到校记录
        boolean hasToSchoolMorning = true;
        //是否在下午上班前离校
        boolean  hasLeaveScoolAfternoon = false;
        // Until the first arrival, an out record that is last, or later than finishMorning, means
        // absent. So 7:50 out, 14:30 out returns true, while 7:50 in, 17:10 out clears the flag
        // first and ends false.
        for(int i = 0; i < size; i++) {
            FaceDetailEntry faceDetailEntry = fulltime.get(i);
            if(faceDetailEntry.isOut()) {
                if(i == size-1) {
                    if(hasToSchoolMorning) {
                        //表示上午已出去
                        return true;
                    }

                }
                if(Long.valueOf(faceDetailEntry.getCapture_date()) > finishMorning) {
                    if(hasToSchoolMorning) {
                        //表示上午已出去且未中途到校
                        return true;
                    }
                }

            } else {
                //如果是进就一直置为false,直到出现离校情况
                hasToSchoolMorning = false;
                if(faceDetailEntry.isOut() && Long.valueOf(faceDetailEntry.getCapture_date()) < startAfternoon) {
                    hasLeaveScoolAfternoon = true;
                }
                //如果出去回来了
                else if(hasLeaveScoolAfternoon) {
                    if(Long.valueOf(faceDetailEntry.getCapture_date()) < finishAfternoon) {
                        if(!faceDetailEntry.isOut()) {
                            return false;
                        }
                    } else if(Long.valueOf(faceDetailEntry.getCapture_date()) >= finishAfternoon) {
                        if(!faceDetailEntry.isOut()) {
                            //表示到校了
                            return false;
                        } else {
                            //表示连续了两次离校下班早退
                            return true;
                        }
                    }
                }
            }

        }

        return false;
    }
    /**
     * 中午旷工缺卡,要包括在学校上班的情况
     * @param morning
     * @return
     */
    public static boolean absenceFromDutyInMorning(List<FaceDetailEntry> morning, long startMorning, long finishMorning) {
        // An empty list is absent, and so is a list whose records all precede startMorning.
        int morningSize = morning.size();
        if(morningSize == 0) {
            //未到校就旷工
            return true;
        }
        //上班前最后一次打卡是否为离校
        boolean hasleaveScool = true;
        //是否有上班前的打卡记录
        boolean beforeWorkOutSchool = false;
        for(int i = 0; i < morningSize; i++) {
            FaceDetailEntry faceDetailEntry = morning.get(i);

            // Pre-start records only remember whether the latest of them was leaving.
            if(Long.valueOf(faceDetailEntry.getCapture_date()) < startMorning) {
                hasleaveScool = faceDetailEntry.isOut();
                beforeWorkOutSchool = true;
                if(morningSize == i+1) {
                    //表示只在上班前卡了一次,事假
                    return true;
                }
                continue;
            }
            // With no pre-start record, an arrival before finishMorning means present. The first
            // record at or after finishMorning decides by itself, and leaving means absent.
            // Earlier leaving records are skipped unless last.
            if(!beforeWorkOutSchool) {
                if(!faceDetailEntry.isOut() && Long.valueOf(faceDetailEntry.getCapture_date()) < finishMorning) {
                    //表示上班后到校了，不旷工
                    return false;
                }  else if(Long.valueOf(faceDetailEntry.getCapture_date()) >= finishMorning ) {
                    if(faceDetailEntry.isOut()) {
                        //事假
                        return true;
                    }
                    return false;
                } else if(faceDetailEntry.isOut()){
                    if(morningSize == i+1) {
                        //最后一条数据还是在校外的卡
                        return true;
                    }
                    continue;
                }
            } else {
                //出去了未回来事假
                if(hasleaveScool) {
                    // If the latest pre-start record was leaving, the next arrival means present,
                    // while a leaving record after finishMorning or as the last entry means
                    // absent; if it was arriving, later records are ignored and the loop ends
                    // false. With a start of 8:00, 7:40 in then 9:00 out returns false, and 7:40
                    // out then 9:00 out returns true.
                    if(!faceDetailEntry.isOut()) {//表示打卡了就是到校了
                        return false;
                    }

                    if(Long.valueOf(faceDetailEntry.getCapture_date()) > finishMorning ) {
                        //这一次卡已经过了下班时间仍在校外
                        return true;
                    }
                    if(i == morningSize-1) {
                        //最后一次打卡仍在校外，未返校就旷工
                        return true;
                    }
                }
            }

        }
        return false;
    }


    /**
     * 下午旷工缺卡
     * @return
     */
    public static boolean absenceFromDutyInAfternoon(List<FaceDetailEntry> afternoon,long startAfternoon,long finishAfternoon){
        // Same rules as absenceFromDutyInMorning with the afternoon bounds, except that a single
        // record of any kind also counts as absent.
        int afternoonSize = afternoon.size();
        if(afternoonSize == 0) {
            //未到校就旷工,只有一次的记录那就是缺卡
            return true;
        }
        if(afternoonSize == 1) {
            return true;
        }
        //上班前最后一次打卡是否为离校
        boolean hasleaveScool = true;
        //是否有上班前的打卡记录
        boolean afternoonWorkOutSchool = false;
        for(int i = 0; i < afternoonSize; i++) {
            FaceDetailEntry faceDetailEntry = afternoon.get(i);

            if(Long.valueOf(faceDetailEntry.getCapture_date()) < startAfternoon) {
                hasleaveScool = faceDetailEntry.isOut();
                afternoonWorkOutSchool = true;
                if(afternoonSize == i+1) {
                    //表示只在上班前卡了一次,事假
                    return true;
                }
                continue;
            }

            if(!afternoonWorkOutSchool) {
                if(!faceDetailEntry.isOut() && Long.valueOf(faceDetailEntry.getCapture_date()) < finishAfternoon) {
                    //表示上班后到校了，不旷工
                    return false;
                } else if(Long.valueOf(faceDetailEntry.getCapture_date()) >= finishAfternoon ) {
                    if(faceDetailEntry.isOut()) {
                        //事假
                        return true;
                    }
                    return false;
                } else if(faceDetailEntry.isOut()){
                    if(afternoonSize == i+1) {
                        //最后一条数据还是在校外的卡，未返校
                        return true;
                    }
                    continue;
                }
            } else {
                //出去了未回来事假
                if(hasleaveScool) {
                    if(!faceDetailEntry.isOut()) {
                        return false;
                    }
                    if(Long.valueOf(faceDetailEntry.getCapture_date()) > finishAfternoon ) {
                        //这一次卡已经过了下班时间仍在校外
                        return true;
                    }
                    if(i == afternoonSize-1) {
                        //最后一次打卡仍在校外，未返校就旷工
                        return true;
                    }
                }
            }

        }
        return false;
    }


}
