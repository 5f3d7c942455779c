/*
 * Checks the teacher's notice publishing screen. It is reached from the notice list's toolbar icon
 * and returns to that list after a successful submit. The first test publishes a class notice with
 * a picture, checks the server row, and has a parent of that class open it with its attachment.
 * The other tests cover the refusal toasts for an empty title or text, deletion of a picture whose
 * upload failed, and a photo kept across activity recreation while a pathless pick is refused.
 */
package com.android.teach.activity;

import static com.android.teach.activity.JobSteps.deletePicture;
import static com.android.teach.activity.JobSteps.home;
import static com.android.teach.activity.JobSteps.pick;
import static com.android.teach.activity.JobSteps.pickPhoto;
import static com.android.teach.activity.JobSteps.pickPhotoWithoutPath;
import static com.android.teach.activity.JobSteps.takePhotoAfterRecreation;
import static com.android.teach.activity.JobSteps.relogin;
import static com.android.teach.activity.JobSteps.takePhotoOffline;
import static com.android.teach.activity.JobSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.AndroidHost;

public class TeacherIssueInformActivityTest extends ServerTestBase {

    /** The teacher's notice list, then its publish icon. */
    private static Activity publishScreen(Activity home) throws Exception {
        // The publish screen is only reachable through the list's toolbar icon, so the list is
        // opened first.
        Activity list = click(home, R.id.inform);
        return click(list, R.id.toolbar_right_icon);
    }

    @Test
    public void teacherPublishesClassNoticeSeenInOwnListAndByParentOfTheClass() throws Exception {
        Activity issue = publishScreen(home("13800000002"));
        assertTrue(String.valueOf(issue), issue instanceof TeacherIssueInformActivity);
        // Index 0 is the class stored with relationId 3, which the server row check below relies
        // on.
        pick(issue, R.id.banjiItem, 0);                      // 三年级(1)班, from the server's list
        type(issue, R.id.name, "春游通知");
        type(issue, R.id.content, "下周三春游，请带好午餐。");
        pickPhoto(issue);
        click(issue, R.id.submit);
        // After submit the screen finishes and the list reloads; settle returns whichever activity
        // is now current.
        Activity list = AndroidHost.settle(1500);            // back on the list, reloaded

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(list), list instanceof TeacherInfromListActivity);
        assertTrue(AndroidHost.texts(list).toString(), AndroidHost.texts(list).contains("春游通知"));
        List<JsonObject> rows = server.data().where("notices", "title", "春游通知");
        assertEquals("3", rows.get(0).get("relationId").getAsString());
        assertEquals(1, rows.get(0).getAsJsonArray("attachments").size());

        // 张小明's parent (class 三年级(1)班) sees it first on the class tab, picture included.
        Activity parentList = click(relogin("13800000001", "parent"), R.id.inform);
        assertTrue(AndroidHost.texts(parentList).contains("春游通知"));
        Activity detail = tap(((RecyclerView) parentList.findViewById(R.id.recyclerview)).getChildAt(0));
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("春游通知", "下周三春游，请带好午餐。")));
        // The detail screen adds one child view to the attachments layout for each picture.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.attachments)).getChildCount());
    }

    @Test
    public void emptyTitleOrTextIsRefused() throws Exception {
        Activity issue = publishScreen(home("13800000002"));
        pick(issue, R.id.banjiItem, 0);
        // With a class picked but no title, the title toast comes before the text toast.
        click(issue, R.id.submit);
        assertEquals("请填写通知标题", ShadowToast.getTextOfLatestToast());
        type(issue, R.id.name, "春游通知");
        click(issue, R.id.submit);
        assertEquals("请填写通知内容", ShadowToast.getTextOfLatestToast());
        // The notices table keeps its five seeded rows, so neither refused submit was sent.
        assertEquals(5, server.data().table("notices").size());
    }

    @Test
    public void deletingAPictureDropsItsOwnUrl() throws Exception {
        Activity issue = publishScreen(home("13800000002"));
        // A failed upload leaves a picture with no URL in the grid.
        takePhotoOffline(issue);                             // its upload fails: no URL
        assertEquals("图片上传失败，请删除后重新添加", ShadowToast.getTextOfLatestToast());
        pickPhoto(issue);
        // Deleting index 0 (the failed picture) must keep the picked photo's URL, so exactly one
        // attachment is sent.
        deletePicture(issue, 0);                             // the picture that has no URL
        pick(issue, R.id.banjiItem, 0);
        type(issue, R.id.name, "春游通知");
        type(issue, R.id.content, "下周三春游，请带好午餐。");
        click(issue, R.id.submit);

        JsonArray attachments = server.data().where("notices", "title", "春游通知").get(0).getAsJsonArray("attachments");
        assertEquals(1, attachments.size());
        String url = attachments.get(0).getAsString();
        // The remaining URL must point at a file the server actually stored.
        assertTrue(url, server.data().file(url.substring(url.indexOf("/FaceNew/upload/"))) != null);
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsKeptAndAPictureWithoutPathIsRefused() throws Exception {
        // The recreated screen keeps the photo taken while it was rebuilt.
        Activity issue = takePhotoAfterRecreation(publishScreen(home("13800000002")));
        pickPhotoWithoutPath(issue);
        assertEquals("无法读取该图片", ShadowToast.getTextOfLatestToast());
        pick(issue, R.id.banjiItem, 0);
        type(issue, R.id.name, "春游通知");
        type(issue, R.id.content, "下周三春游，请带好午餐。");
        click(issue, R.id.submit);

        // Only the kept photo is attached; the pathless pick added nothing.
        assertEquals(1, server.data().where("notices", "title", "春游通知").get(0).getAsJsonArray("attachments").size());
    }
}
