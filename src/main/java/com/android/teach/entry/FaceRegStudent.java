/*
 * Keeps one student's recognition data: id, name, the path of the latest face image, the latest
 * check time and a list of FaceDetailEntry records for current check-ins. Both constructors create
 * an empty history list, so the getter returns a list ready for adding until the setter replaces
 * it.
 */
package com.android.teach.entry;

import java.util.ArrayList;

/*
 * 该类维护这每一个学生的基本信息
 * 姓名、头像路径、最近一次签到时间
 */
public class FaceRegStudent {

    private String uid;//学生id，用以检索
    private String s_name;//姓名
    private String lastfaceImagePath;//存储最近一次签到的人脸图片路径
    private String lastCheckDate;//存储最近一次签到的itme
    /**
     * 存储当前签到的时间点，该时间点有别于 lastCheckDate，此处存储的是数据
     */
    private ArrayList<FaceDetailEntry> currentFaceRegHistory;


    /**
     * lastCheckDate stays null with this constructor.
     */
    public FaceRegStudent(String uid, String s_name, String lastfaceImagePath) {
        this.uid = uid;
        this.s_name = s_name;
        this.lastfaceImagePath = lastfaceImagePath;
        currentFaceRegHistory = new ArrayList<>();
    }

    public FaceRegStudent(String uid, String s_name, String lastfaceImagePath, String lastCheckDate) {
        this.uid = uid;
        this.s_name = s_name;
        this.lastfaceImagePath = lastfaceImagePath;
        this.lastCheckDate = lastCheckDate;
        currentFaceRegHistory = new ArrayList<>();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getLastfaceImagePath() {
        return lastfaceImagePath;
    }

    public void setLastfaceImagePath(String lastfaceImagePath) {
        this.lastfaceImagePath = lastfaceImagePath;
    }

    public String getLastCheckDate() {
        return lastCheckDate;
    }

    public void setLastCheckDate(String lastCheckDate) {
        this.lastCheckDate = lastCheckDate;
    }

    /**
     * Returns the stored list itself, so entries a caller adds show up in this student's history.
     */
    public ArrayList<FaceDetailEntry> getCurrentFaceRegHistory() {
        return currentFaceRegHistory;
    }

    /**
     * Stores the given list as is; later getter calls return that same object.
     */
    public void setCurrentFaceRegHistory(ArrayList<FaceDetailEntry> currentFaceRegHistory) {
        this.currentFaceRegHistory = currentFaceRegHistory;
    }
}
