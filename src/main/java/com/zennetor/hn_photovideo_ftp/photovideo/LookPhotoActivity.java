/*
 * Lists saved photos or videos through PhotoVideoAdapter and shows a chosen item full screen,
 * paged in a ViewPager for photos or played in MyVideoView for videos, with
 * PhotoVideoChooseActivity.isphoto picking the branch each time. onCreate binds the views to
 * fields, sends every tap to one Click listener and, after a 200 ms delay, attaches the pager
 * adapter. initVideo loads PhotoVideoAdapter.playing_video_path into the player, and updataTime
 * polls the player every 200 ms to move the seek bar and time labels, while SeebarChange turns a
 * dragged percentage into a seek. Deletions edit the adapter's static photoVideoDataList, then
 * refresh the list and rebuild the pager.
 */
package com.zennetor.hn_photovideo_ftp.photovideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetor.hn_photovideo_ftp.R;
import com.zennetor.hn_photovideo_ftp.base.BaseActivity;
import com.zennetor.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.zennetor.hn_photovideo_ftp.data.AppData;
import com.zennetor.hn_photovideo_ftp.utils.DateUtil;
import com.zennetor.hn_photovideo_ftp.utils.UIUtils;
import com.zennetor.hn_photovideo_ftp.view.MyVideoView;

import java.io.File;

/**
 * Shows saved photos or videos in a list, with a full-screen pager or player. Views are held in
 * static fields so the static initVideo and updataTime can reach them; they point at the most
 * recently created instance.
 */
public class LookPhotoActivity extends BaseActivity {

    private LinearLayout ll_pv_back, ll_pv_delete, ll_pv_choose, ll_share_photo, ll_video_utils;
    public static LinearLayout ll_pv_back_big, ll_pv_delete_big;
    private ImageView iv_choose_pv;
    private ListView lv_look_pv;
    public static ViewPager vp_bg_big;
    public static MyVideoView sfv_ijk;
    /**
     * Pager page last reported by the page listener; set back to 0 after a photo is deleted from
     * the full-screen view.
     */
    private int iv_choose_num = 0 ;
    private TextView tv_title;
    public static FrameLayout fl_big;
    private static SeekBar sb_video_play;
    private static TextView  tv_time_last,tv_time_start;
    private static MediaController mediaController;

    /**
     * Public and static, and replaced by a new instance after each single-item delete, so holders
     * of an older reference see a stale adapter.
     */
    public static ViewPagerAdapter viewPagerAdapter;
    private PhotoVideoAdapter photoVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_loook_photo);

        // 获取屏幕分辨率，并设置给MyVideoView widget
        WindowManager windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        // Screen size in pixels goes into MyVideoView's static WIDTH and HEIGHT, which every
        // MyVideoView instance shares.
        MyVideoView.WIDTH = windowManager.getDefaultDisplay().getWidth();
        MyVideoView.HEIGHT = windowManager.getDefaultDisplay().getHeight();

        ll_pv_back      = findViewById(R.id.ll_pv_back);
        ll_pv_choose    = findViewById(R.id.ll_pv_choose);
        iv_choose_pv    = findViewById(R.id.iv_choose_pv);
        ll_pv_delete    = findViewById(R.id.ll_pv_delete);
        lv_look_pv      = findViewById(R.id.lv_look_pv);
        ll_pv_back_big  = findViewById(R.id.ll_pv_back_big);
        ll_pv_delete_big = findViewById(R.id.ll_pv_delete_big);
        ll_video_utils  = findViewById(R.id.video_utils);
        fl_big          = findViewById(R.id.fl_big);
        sfv_ijk         = findViewById(R.id.sfv_ijk);
        vp_bg_big       = findViewById(R.id.vp_bg_big);
        tv_time_start   = findViewById(R.id.tv_time_start);
        tv_time_last    = findViewById(R.id.tv_time_last);
        sb_video_play   = findViewById(R.id.sb_video_play);
        ll_share_photo = findViewById(R.id.ll_share_photo);

        tv_title = findViewById(R.id.tv_title);
        // The mode flag is read from PhotoVideoChooseActivity when the activity is created; later
        // branches read it again on each tap.
        if (PhotoVideoChooseActivity.isphoto){
            tv_title.setText(R.string.photo_mode);
        }else {
            tv_title.setText(R.string.video_mode);
        }
        Click click = new Click();
        ll_pv_back.setOnClickListener(click);
        ll_pv_choose.setOnClickListener(click);
        ll_pv_delete.setOnClickListener(click);
        vp_bg_big.setOnClickListener(click);
        ll_pv_back_big.setOnClickListener(click);
        ll_pv_delete_big.setOnClickListener(click);
        sfv_ijk.setOnClickListener(click);
        ll_share_photo.setOnClickListener(click);
        fl_big.setOnClickListener(click);
        sb_video_play.setOnSeekBarChangeListener(new SeebarChange());
        mediaController = new MediaController(this);

        // Photo mode has no playback, so the seek bar and time row are removed from layout.
        if (PhotoVideoChooseActivity.isphoto) ll_video_utils.setVisibility(View.GONE);

        // The Handler made here is bound to the main thread's looper, since onCreate runs on that
        // thread.
        photoVideoAdapter = new PhotoVideoAdapter(this, new Handler());
        lv_look_pv.setAdapter(photoVideoAdapter);
        // iv_choose_num follows the selected pager page; the single-item delete and share read the
        // pager's current page itself, since a rebuilt pager starts on page 0 without reporting it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPagerAdapter = new ViewPagerAdapter(LookPhotoActivity.this);
                vp_bg_big.setAdapter(viewPagerAdapter);
                vp_bg_big.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }
                    @Override
                    public void onPageSelected(int i) {
                        iv_choose_num = i;
                    }
                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }
        },200);

        //放宽 StrictMode，以便分享 File Uri
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending updataTime so the static runnable stops polling the player views after
        // the activity closes.
        handler.removeCallbacks(updataTime);
    }

    private static Handler handler = new Handler();
    static Runnable updataTime = new Runnable() {
        @Override
        public void run() {
            // Polling continues only while the position is below the duration; at the end, or with
            // a zero duration, the runnable returns without rescheduling and the bar stays where
            // it was.
            if (sfv_ijk.getDuration() >sfv_ijk.getCurrentPosition() ){
                // Divides in milliseconds, so a video under one second still gets a progress.
                float num = (float) sfv_ijk.getCurrentPosition()/sfv_ijk.getDuration();
                // Progress is a percentage, so 30,000 ms into a 120,000 ms video gives 0.25 and a
                // progress of 25.
                sb_video_play.setProgress((int) (num*100));
                // Integer division drops the milliseconds, so 125,900 ms is shown as 125 seconds.
                tv_time_last.setText(DateUtil.convertSecToTimeString(sfv_ijk.getDuration()/1000));
                tv_time_start.setText(DateUtil.convertSecToTimeString(sfv_ijk.getCurrentPosition()/1000));
                handler.postDelayed(updataTime,200);
            }

        }
    };
    private static int mSeektoTime = 0 ;
    private int mSeekto = 0 ;
    private class SeebarChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Only drags by the user are kept, so the setProgress calls from updataTime never
                // overwrite the seek target.
                mSeekto = progress ;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 按进度百分比换算为毫秒位置
            mSeektoTime = sfv_ijk.getDuration()/100 * mSeekto;
            // Dividing by 100 before multiplying truncates: a 65,432 ms video dragged to 50 seeks
            // to 654 * 50 = 32,700 ms, and 100 lands on 65,400, up to 99 ms short of the end.
            sfv_ijk.seekTo(mSeektoTime);
            Log.d("LookPhotoActivity", "onStopTrackingTouch: "+sfv_ijk.getDuration()/100 * mSeekto);
        }
    }

    /**
     * Needs onCreate to have run first, since sfv_ijk and mediaController are set there; otherwise
     * the static fields are null.
     */
    public static void initVideo() {
        Log.d("LookPhotoActivity", "initVideo: ");
        // 初始化视频路径
        sfv_ijk.setVideoPath(PhotoVideoAdapter.playing_video_path);
        sfv_ijk.setMediaController(mediaController);  //屏幕中间的开始暂停键，设置后将可以使用
        // Links the controller and the player in both directions so its play and pause buttons
        // drive this view.
        mediaController.setMediaPlayer(sfv_ijk);
        // 获得用户焦点
        sfv_ijk.requestFocus();
        // 播放
        sfv_ijk.start();

    }

    /**
     * One listener for every clickable view, switched on the view id; ids with no case are
     * ignored.
     */
    private class Click implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_pv_back:
                    finish();
                    break;
                case R.id.ll_pv_choose:   //切换选择模式
                    // Leaving choice mode clears all selections and redraws the list; entering it
                    // only flips the flag and the icon.
                    if (PhotoVideoAdapter.isChoicing){
                        PhotoVideoAdapter.isChoicing = false;
                        iv_choose_pv.setBackgroundResource(R.mipmap.fyd_gps_choose_pv_f);
                        photoVideoAdapter.clearChoose();
                        photoVideoAdapter.notifyDataSetChanged();
                    }else {
                        PhotoVideoAdapter.isChoicing = true;
                        iv_choose_pv.setBackgroundResource(R.mipmap.fyd_gps_choose_pv_n);

                    }
                    break;
                case R.id.ll_pv_delete:    //删除文件
                    // Batch delete needs at least one selected item, and otherwise shows a prompt
                    // to choose files and deletes nothing.
                    if (photoVideoAdapter.getChooseSum() > 0){
                        photoVideoAdapter.showNormalDialog();
                    }else {
                        Toast.makeText(LookPhotoActivity.this,"请选择文件！",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.ll_pv_back_big:
                    // Closing the full-screen view also hides whichever viewer the other mode does
                    // not use; in video mode playback is paused, not stopped, so its position is
                    // kept.
                    fl_big.setVisibility(View.GONE);
                    if (PhotoVideoChooseActivity.isphoto){
                        sfv_ijk.setVisibility(View.GONE);
                        if (mediaController.isShowing()) mediaController.hide();
                    }else {
                        vp_bg_big.setVisibility(View.GONE);
                        if (mediaController.isShowing())mediaController.hide();
                        sfv_ijk.pause();
                    }
                    break;
                case R.id.ll_pv_delete_big:    //单选文件删除
                    if (PhotoVideoChooseActivity.isphoto){
                        // The file name is read from the list before the entry is removed; in the
                        // reverse order the same index would name the next item.
                        UIUtils.deleteFile(AppData.Path_Photo_Video_Save + "/" + PhotoVideoAdapter.photoVideoDataList.get(vp_bg_big.getCurrentItem()).name);
                        PhotoVideoAdapter.photoVideoDataList.remove(vp_bg_big.getCurrentItem());
                        iv_choose_num = 0;
                    }else {
                        UIUtils.deleteFile(PhotoVideoAdapter.playing_video_path);
                        // In video mode the removed index is the adapter's chooseVideoNum, not the
                        // pager page, and the deleted file is the one currently loaded in the
                        // player.
                        PhotoVideoAdapter.photoVideoDataList.remove(photoVideoAdapter.chooseVideoNum);
                        if (mediaController.isShowing())mediaController.hide();
                        sfv_ijk.pause();
                    }
                    photoVideoAdapter.updata();
                    // A fresh adapter makes the pager's pages match the shortened list; the
                    // rebuilt pager starts on page 0.
                    viewPagerAdapter = new ViewPagerAdapter(LookPhotoActivity.this);
                    vp_bg_big.setAdapter(viewPagerAdapter);
                    fl_big.setVisibility(View.GONE);
                    break;

                case R.id.ll_share_photo:
                    String photoPath = "";
                    if (PhotoVideoChooseActivity.isphoto){
                        if (PhotoVideoAdapter.photoVideoDataList.size() == 1){
                            iv_choose_num = 0;
                        }
                        // The photo shared is the pager's current page, built from the save folder
                        // plus the entry's name.
                        photoPath = AppData.Path_Photo_Video_Save + "/" + PhotoVideoAdapter.photoVideoDataList.get(vp_bg_big.getCurrentItem()).name;
                    }else {
                        // A shared video is looked up by chooseVideoNum in the save folder rather
                        // than through playing_video_path.
                        photoPath = AppData.Path_Photo_Video_Save + "/" + PhotoVideoAdapter.photoVideoDataList.get(photoVideoAdapter.chooseVideoNum).name;
                    }
                    File f = new File(photoPath);

                    // If the file no longer exists on disk, the tap does nothing and shows no
                    // message.
                    if(f.exists()) {
                        Uri uri = Uri.fromFile(f);
                        Log.e("share", "uri:" + uri);
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        if (PhotoVideoChooseActivity.isphoto){
                            share.setType("image/*");
                        }else {
                            share.setType("video/*");
                        }
                        startActivity(Intent.createChooser(share, "分享到"));
                    }
                    break;
                default:break;
            }
        }
    }
}
