/*
 * Holds one attendance capture as private string fields: record and user ids, face, whole-body and
 * side-body image paths, device, person name, ID card, capture time, source, score and mistake
 * fields.
 */
package com.android.teach.entry;

/**
 * 该类包含 学生考勤信息 抓拍信息
 */
public class StuAttendanceItem {
    private String id;//主键
    private String sid;//用户Id
    private String face_img_path;
    private String whole_body_img_path;
    private String side_body_img_path;
    private String dev_sno;
    private String person_name;
    private String id_card;
    private String captureTime;
    private String data_type;//数据来源
    private String score;
    private String base_face_img;
    private String address;
    private String mistake_status;
    private String mistake_value;
    private String session;
}
