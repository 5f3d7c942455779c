/*
 * Holds one face capture: image path, capture date, data source and a percentage kept as text,
 * plus an integer status and an isOut flag. Each of the three constructors fills the four text
 * fields. They differ only in what they set after that: the status, nothing more, or the isOut
 * flag. Any value a constructor skips keeps its Java default until a setter changes it.
 */
package com.android.teach.entry;

/**
 * 该类包含人脸抓拍绝大部分信息
 */
public class FaceDetailEntry {
    private String capture_img_path;
    private String capture_date;
    private String capture_data_source;
    private String capture_precent;
    private int status;

    public FaceDetailEntry(String capture_img_path, String capture_date, String capture_data_source, String capture_precent, int status) {
        this.capture_img_path = capture_img_path;
        this.capture_date = capture_date;
        this.capture_data_source = capture_data_source;
        this.capture_precent = capture_precent;
        this.status = status;
    }

    /**
     * Leaves status at 0 and isOut at false.
     */
    public FaceDetailEntry(String capture_img_path, String capture_date, String capture_data_source, String capture_precent) {
        this.capture_img_path = capture_img_path;
        this.capture_date = capture_date;
        this.capture_data_source = capture_data_source;
        this.capture_precent = capture_precent;
    }

    /**
     * Sets isOut but leaves status at 0, so a caller needing both must also call setStatus.
     */
    public FaceDetailEntry(String capture_img_path, String capture_date, String capture_data_source, String capture_precent, boolean isOut) {
        this.capture_img_path = capture_img_path;
        this.capture_date = capture_date;
        this.capture_data_source = capture_data_source;
        this.capture_precent = capture_precent;
        this.isOut = isOut;
    }

    public String getCapture_img_path() {
        return capture_img_path;
    }

    public void setCapture_img_path(String capture_img_path) {
        this.capture_img_path = capture_img_path;
    }

    public String getCapture_date() {
        return capture_date;
    }

    public void setCapture_date(String capture_date) {
        this.capture_date = capture_date;
    }

    public String getCapture_data_source() {
        return capture_data_source;
    }

    public void setCapture_data_source(String capture_data_source) {
        this.capture_data_source = capture_data_source;
    }

    public String getCapture_precent() {
        return capture_precent;
    }

    public void setCapture_precent(String capture_precent) {
        this.capture_precent = capture_precent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * Has no initializer, so it stays false unless the third constructor or setOut sets it.
     */
    private boolean isOut;

    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean out) {
        isOut = out;
    }
}
