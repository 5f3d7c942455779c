/*
 * Checks the teacher's homework publishing screen end to end. A teacher picks a class and subject,
 * types the title and text, attaches photos, and submits. The server row and uploaded file are
 * then checked, and a parent of that class reads the homework in their list and detail screens.
 * The other tests check the refusal toasts for missing fields, that deleting a picture whose
 * upload failed drops only that entry, and that a photo taken across activity recreation is kept.
 * JobSteps supplies the shared picking, photo and relogin steps.
 */
package com.android.teach.activity;

import static com.android.teach.activity.JobSteps.deletePicture;
import static com.android.teach.activity.JobSteps.home;
import static com.android.teach.activity.JobSteps.pick;
import static com.android.teach.activity.JobSteps.pickPhotoWithoutPath;
import static com.android.teach.activity.JobSteps.relogin;
import static com.android.teach.activity.JobSteps.takePhoto;
import static com.android.teach.activity.JobSteps.takePhotoAfterRecreation;
import static com.android.teach.activity.JobSteps.takePhotoOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.teach.ServerTestBase;
import com.android.teach.api.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.AndroidHost;

public class TeacherIssueHomeworkActivityTest extends ServerTestBase {

    @Test
    public void teacherPublishesHomeworkWithPictureAndParentOfThatClassReadsIt() throws Exception {
        Activity issue = click(home("13800000002"), R.id.homework);
        // The subject spinner is filled only after a class is chosen, so the class must be picked
        // first; index 1 is the class stored with classId 4.
        pick(issue, R.id.banjiItem, 1);                      // 四年级(2)班
        pick(issue, R.id.kemuItem, 0);                       // 语文, loaded for that class
        type(issue, R.id.name, "古诗默写");
        type(issue, R.id.content, "默写《春晓》。");
        takePhoto(issue);
        click(issue, R.id.upload);

        // On success the screen shows a toast and finishes itself.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(issue.isFinishing());
        List<JsonObject> rows = server.data().where("homework", "title", "古诗默写");
        assertEquals(1, rows.size());
        assertEquals("4", rows.get(0).get("classId").getAsString());
        // Subject index 0 of class 4 maps to courseId 1 on the server.
        assertEquals("1", rows.get(0).get("courseId").getAsString());
        String url = rows.get(0).getAsJsonArray("attachments").get(0).getAsString();
        // The attachment URL carries a host prefix; cutting it at the upload path gives the key
        // the server's file store uses.
        byte[] jpeg = server.data().file(url.substring(url.indexOf("/FaceNew/upload/")));
        // Reads the first two bytes as a little-endian short; a JPEG starts with 0xFF 0xD8, which
        // gives (0xD8 << 8) | 0xFF = 0xD8FF. This shows the photo was stored as a JPEG.
        assertEquals(0xD8FF, (jpeg[1] & 0xff) << 8 | (jpeg[0] & 0xff));   // the recompressed photo

        // A parent whose child (陈浩) is in class 4 opens 我的作业: that class's homework, the new one first.
        Activity list = click(relogin("13800000003", "parent"), R.id.homework);
        assertTrue(String.valueOf(list), list instanceof StudentHomeworkList);
        List<String> texts = AndroidHost.texts(list);
        // The new homework must appear, and it must come before the older seeded item, because the
        // list is newest first.
        assertTrue(texts.toString(), texts.indexOf("古诗默写") >= 0 && texts.indexOf("古诗默写") < texts.indexOf("数学练习"));
        // The older item's time ends in " 16:30"; a 12-hour format would show 04:30 instead.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.endsWith(" 16:30")));   // 数学练习, on a 24-hour clock
        // Exactly two homework items belong to class 4: the seeded one and the new one.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        Activity detail = JobSteps.tap(((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0));
        assertTrue(String.valueOf(detail), detail instanceof StudentHomeworkDetial);
        assertTrue(AndroidHost.texts(detail).containsAll(Arrays.asList("古诗默写", "默写《春晓》。")));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.question_list)).getAdapter().getItemCount());
        // The new homework was published without requiring an answer, so the answer entry is
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.needAnswer).getVisibility());
        // Finishing the detail screen returns to the list before the second row is tapped.
        detail.finish();
        Activity math = JobSteps.tap(((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(1));
        assertEquals(View.VISIBLE, math.findViewById(R.id.needAnswer).getVisibility());   // 数学练习 needs an answer
    }

    @Test
    public void missingClassSubjectOrTextIsRefused() throws Exception {
        Activity issue = click(home("13800000002"), R.id.homework);
        type(issue, R.id.name, "古诗默写");
        click(issue, R.id.upload);
        assertEquals("请先选择班级", ShadowToast.getTextOfLatestToast());
        pick(issue, R.id.banjiItem, 0);
        click(issue, R.id.upload);
        assertEquals("请先选择科目", ShadowToast.getTextOfLatestToast());
        pick(issue, R.id.kemuItem, 0);
        click(issue, R.id.upload);
        assertEquals("请填写作业内容", ShadowToast.getTextOfLatestToast());
        // The homework table still has only its three seeded rows, so no refused submit reached
        // the server.
        assertEquals(3, server.data().table("homework").size());
    }

    @Test
    public void deletingAPictureDropsItsOwnUrl() throws Exception {
        Activity issue = click(home("13800000002"), R.id.homework);
        // The offline photo is added to the grid with no URL; the toast asks the user to delete
        // it.
        takePhotoOffline(issue);                             // its upload fails: no URL
        assertEquals("图片上传失败，请删除后重新添加", ShadowToast.getTextOfLatestToast());
        takePhoto(issue);
        // Index 0 is the failed picture; deleting it must remove its own slot, not the uploaded
        // photo's URL.
        deletePicture(issue, 0);                             // the picture that has no URL
        pick(issue, R.id.banjiItem, 0);
        pick(issue, R.id.kemuItem, 0);
        type(issue, R.id.name, "单词听写");
        type(issue, R.id.content, "听写第四单元。");
        click(issue, R.id.upload);

        JsonArray attachments = server.data().where("homework", "title", "单词听写").get(0).getAsJsonArray("attachments");
        // Only the successfully uploaded photo remains, and the server holds its file.
        assertEquals(1, attachments.size());
        String url = attachments.get(0).getAsString();
        assertTrue(url, server.data().file(url.substring(url.indexOf("/FaceNew/upload/"))) != null);
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsKeptAndAPictureWithoutPathIsRefused() throws Exception {
        // takePhotoAfterRecreation returns the recreated screen with the photo already added.
        Activity issue = takePhotoAfterRecreation(click(home("13800000002"), R.id.homework));
        // A picked image with no readable path is refused with a toast and is not added.
        pickPhotoWithoutPath(issue);
        assertEquals("无法读取该图片", ShadowToast.getTextOfLatestToast());
        pick(issue, R.id.banjiItem, 0);
        pick(issue, R.id.kemuItem, 0);
        type(issue, R.id.name, "单词听写");
        type(issue, R.id.content, "听写第四单元。");
        click(issue, R.id.upload);

        // One attachment: the photo kept across recreation, and nothing for the refused pick.
        assertEquals(1, server.data().where("homework", "title", "单词听写").get(0).getAsJsonArray("attachments").size());
    }
}
