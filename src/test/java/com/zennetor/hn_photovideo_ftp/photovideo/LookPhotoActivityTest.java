/*
 * Robolectric tests drive LookPhotoActivity against real empty files in
 * AppData.Path_Photo_Video_Save. Each test calls open to refill the folder and start the screen,
 * then taps buttons and rows. It then checks the folder contents, the names shown in lv_look_pv,
 * whether the full-screen frame is visible, the share intent and the video view state. After each
 * tap the helpers run the paused main looper, so posted work and dialogs finish before the
 * assertions. PhotoVideoChooseActivity.isphoto must be set before the activity is built, because
 * the adapter reads it in its constructor.
 */
package com.zennetor.hn_photovideo_ftp.photovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennetor.hn_photovideo_ftp.R;
import com.zennetor.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.zennetor.hn_photovideo_ftp.data.AppData;
import com.zennetor.hn_photovideo_ftp.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LookPhotoActivityTest {

    /**
     * Shared by all tests, and open empties it before each one.
     */
    private static final File DIR = new File(AppData.Path_Photo_Video_Save);
    private LookPhotoActivity activity;

    /**
     * Each name becomes an empty file; with no names the folder itself is deleted to test the
     * missing-folder case.
     */
    private void open(boolean isphoto, String... names) throws Exception {
        DIR.mkdirs();
        for (File file : DIR.listFiles()) file.delete();
        for (String name : names) new File(DIR, name).createNewFile();
        if (names.length == 0) DIR.delete();
        PhotoVideoChooseActivity.isphoto = isphoto;
        activity = Robolectric.buildActivity(LookPhotoActivity.class).setup().get();
        idle(200);
    }

    private void idle(long millis) {
        // Advances the paused main looper's clock, running tasks due within that time; with 0 it
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void tap(View view) {
        view.performClick();
        idle(0);
    }

    private void tap(int id) {
        tap(view(id));
    }

    /**
     * Child index equals row position only while the list is not scrolled, which holds for these
     * few rows.
     */
    private void tapRow(int position) {
        tap(((ListView) view(R.id.lv_look_pv)).getChildAt(position));
    }

    /**
     * Reads the laid-out rows rather than the adapter, so it checks what is actually on screen.
     */
    private List<String> shownNames() {
        ListView list = (ListView) view(R.id.lv_look_pv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString());
        }
        return names;
    }

    private Intent shared;

    /**
     * The share button starts a chooser whose EXTRA_INTENT holds the send intent, kept in shared
     * so a test can also check its type.
     */
    private Uri sharedUri() {
        tap(R.id.ll_share_photo);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return shared.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * button is a DialogInterface.BUTTON_* constant, as getButton expects.
     */
    private void answerDeleteDialog(int button) {
        tap(R.id.ll_pv_delete);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    /**
     * Starts the screen with the intent the start screen sent, so its extras reach
     * LookPhotoActivity before the title is read.
     */
    private String titleAfterTapping(int button) {
        PhotoVideoChooseActivity start = Robolectric.buildActivity(PhotoVideoChooseActivity.class).setup().get();
        start.findViewById(button).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LookPhotoActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(LookPhotoActivity.class, next).setup().get();
        return ((TextView) view(R.id.tv_title)).getText().toString();
    }

    @Test
    public void startOpensThePhotoOrVideoList() {
        assertEquals("照片", titleAfterTapping(R.id.btn_photo));
        assertEquals("视频", titleAfterTapping(R.id.btn_video));
    }

    @Test
    public void listsPhotosOrVideosByExtension() throws Exception {
        open(true, "b.jpg", "c.mp4", "a.jpg");
        // Sorted order and the dropped c.mp4 show both the sort and the extension filter.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), shownNames());
        open(false, "b.jpg", "c.mp4", "a.jpg");
        assertEquals(Arrays.asList("c.mp4"), shownNames());
        // With no names the folder is gone, and the list must still build with zero rows.
        open(true);
        assertEquals(0, ((ListView) view(R.id.lv_look_pv)).getCount());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        open(true);
        tap(R.id.ll_pv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesTheSelectedFilesOnConfirm() throws Exception {
        open(true, "a.jpg", "b.jpg", "c.jpg");
        tap(R.id.ll_pv_choose);
        // In choice mode a row tap only toggles selection; it opens nothing.
        tapRow(0);
        tapRow(1);
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("c.jpg"), Arrays.asList(DIR.list()));
        assertEquals(Arrays.asList("c.jpg"), shownNames());
    }

    @Test
    public void deleteRemovesNothingOnCancelOrOnceChoiceModeIsLeft() throws Exception {
        open(true, "a.jpg", "b.jpg");
        tap(R.id.ll_pv_choose);
        tapRow(0);
        answerDeleteDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, DIR.list().length);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), shownNames());
        // Leaving and re-entering choice mode must leave no row selected, so delete reports the
        // "please select a file" toast.
        tap(R.id.ll_pv_choose);
        tap(R.id.ll_pv_choose);
        tap(R.id.ll_pv_delete);
        assertEquals("请选择文件！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedPhotoOpensFullScreenAndIsSharedAndDeleted() throws Exception {
        open(true, "a.jpg", "b.jpg", "c.jpg");
        tapRow(1);
        assertEquals(View.VISIBLE, view(R.id.fl_big).getVisibility());
        // The pager page equals the tapped row position.
        assertEquals(1, LookPhotoActivity.vp_bg_big.getCurrentItem());
        assertEquals(Uri.fromFile(new File(DIR, "b.jpg")), sharedUri());
        tap(R.id.ll_pv_delete_big);
        assertFalse(new File(DIR, "b.jpg").exists());
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), shownNames());
        // Deleting from full screen removes the file and the row, and closes the frame.
        assertEquals(View.GONE, view(R.id.fl_big).getVisibility());
        tapRow(0);
        tap(R.id.ll_pv_back_big);
        assertEquals(View.GONE, view(R.id.fl_big).getVisibility());
    }

    @Test
    public void sharesThePhotoShownAfterAnEarlierDelete() throws Exception {
        open(true, "a.jpg", "b.jpg", "c.jpg");
        // c.jpg is opened first, so the test checks that the pager page set later replaces the
        // earlier one.
        tapRow(2);
        tap(R.id.ll_pv_back_big);
        tap(R.id.ll_pv_choose);
        tapRow(0);
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        // The second choose tap leaves choice mode, so the next row tap opens the photo; after
        // a.jpg is gone, row 0 is b.jpg.
        tap(R.id.ll_pv_choose);
        tapRow(0);
        assertEquals(Uri.fromFile(new File(DIR, "b.jpg")), sharedUri());
    }

    @Test
    public void tappedVideoPlaysFollowsTheSeekBarAndIsSharedAndDeleted() throws Exception {
        open(false, "a.mp4", "b.mp4");
        ShadowVideoView video = shadowOf(LookPhotoActivity.sfv_ijk);
        // 130000 ms is 130 s, shown as "02:10".
        video.setDuration(130000);
        tapRow(1);
        assertEquals(View.VISIBLE, view(R.id.sfv_ijk).getVisibility());
        assertEquals(new File(DIR, "b.mp4").getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("02:10", ((TextView) view(R.id.tv_time_last)).getText().toString());
        SeekBar seekBar = (SeekBar) view(R.id.sb_video_play);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Progress 50 must show "01:05", half of 130 s, so progress is taken as a percentage of
        // the duration.
        listener.onProgressChanged(seekBar, 50, true);
        listener.onStopTrackingTouch(seekBar);
        // Gives the posted time update 200 ms to run before the labels are read.
        idle(200);
        assertEquals("01:05", ((TextView) view(R.id.tv_time_start)).getText().toString());
        assertEquals(50, seekBar.getProgress());
        assertEquals(Uri.fromFile(new File(DIR, "b.mp4")), sharedUri());
        // Videos must be shared with a video MIME type.
        assertEquals("video/*", shared.getType());
        tap(R.id.ll_pv_delete_big);
        assertEquals(Arrays.asList("a.mp4"), Arrays.asList(DIR.list()));
        assertEquals(Arrays.asList("a.mp4"), shownNames());
        tapRow(0);
        tap(R.id.ll_pv_back_big);
        // Closing full screen must pause playback, not only hide the view.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.GONE, view(R.id.fl_big).getVisibility());
    }

    @Test
    public void timeShowsMinutesAndSecondsAndHoursFromOneHour() {
        assertEquals("00:09", DateUtil.convertSecToTimeString(9));
        assertEquals("59:59", DateUtil.convertSecToTimeString(3599));
        // From 3600 s an hour field is added: 3725 s is 1 h 2 min 5 s.
        assertEquals("01:02:05", DateUtil.convertSecToTimeString(3725));
    }
}
