/*
 * Builds the list for lv_look_pv from the files in AppData.Path_Photo_Video_Save, keeping image or
 * video names (per PhotoVideoChooseActivity.isphoto) in sorted order. Each row shows the name, a
 * small thumbnail and, in choice mode, a checkbox bound to the item's isChoose flag. A tap toggles
 * that flag, or passes the row position or path to LookPhotoActivity's static views to show the
 * photo or start the video. The list and the flags are static and shared across instances, and
 * each constructor resets them.
 */
package com.zennetor.hn_photovideo_ftp.photovideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetor.hn_photovideo_ftp.R;
import com.zennetor.hn_photovideo_ftp.base.PhotoVideoChooseActivity;
import com.zennetor.hn_photovideo_ftp.data.AppData;
import com.zennetor.hn_photovideo_ftp.data.PhotoVideoData;
import com.zennetor.hn_photovideo_ftp.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * lv_look_pv 的适配器：列出照片或视频，选择模式下勾选、删除，否则点击打开大图或播放视频
 */
public class PhotoVideoAdapter extends BaseAdapter {

    /**
     * Row positions in this list are the same indexes passed to the full-screen pager's
     * setCurrentItem.
     */
    public static List<PhotoVideoData> photoVideoDataList = new ArrayList<>();
    /**
     * While true, rows show checkboxes and a tap toggles selection instead of opening the file.
     */
    public static boolean isChoicing = false;
    /**
     * Full path of the last tapped video, set before LookPhotoActivity.initVideo runs.
     */
    public static String playing_video_path = "";
    public int chooseVideoNum = 0;
    private Context context;
    private Handler handler;

    public PhotoVideoAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        isChoicing = false;
        // Replaced, not cleared, so entries from an earlier screen never carry over.
        photoVideoDataList = new ArrayList<>();
        File[] files = new File(AppData.Path_Photo_Video_Save).listFiles();
        // listFiles gives null when the folder is missing, and then the list stays empty.
        if (files == null) return;
        // File sorts by path name, so "a.jpg" comes before "b.jpg" whatever order the folder
        // returns.
        Arrays.sort(files);
        // The pattern must match the whole lowercased name: "A.JPG" matches, but ".jpg" (nothing
        // before the dot) and "x.jpg.bak" do not.
        String type = PhotoVideoChooseActivity.isphoto ? ".+\\.(jpg|jpeg|png)" : ".+\\.(mp4|3gp|avi)";
        for (File file : files) {
            if (file.getName().toLowerCase().matches(type)) {
                photoVideoDataList.add(new PhotoVideoData(file.getName()));
            }
        }
    }

    @Override
    public int getCount() {
        return photoVideoDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoVideoDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old content, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_video, parent, false);
        }
        final PhotoVideoData data = photoVideoDataList.get(position);
        final String path = AppData.Path_Photo_Video_Save + "/" + data.name;
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(data.name);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 decodes 1/8 of each side, so a 4000x3000 photo becomes 500x375.
        options.inSampleSize = 8;
        ((ImageView) convertView.findViewById(R.id.iv_item_pv)).setImageBitmap(PhotoVideoChooseActivity.isphoto
                ? BitmapFactory.decodeFile(path, options)
                : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND));
        CheckBox cb_item_pv = convertView.findViewById(R.id.cb_item_pv);
        cb_item_pv.setVisibility(isChoicing ? View.VISIBLE : View.GONE);
        // Set on every bind because a reused checkbox may still show the previous row's state.
        cb_item_pv.setChecked(data.isChoose);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChoicing) {
                    data.isChoose = !data.isChoose;
                    // Redraws the rows so the checkbox follows the toggled flag.
                    notifyDataSetChanged();
                } else if (PhotoVideoChooseActivity.isphoto) {
                    // The video surface is hidden before the pager is shown, so only one of them
                    // is visible in the frame.
                    LookPhotoActivity.sfv_ijk.setVisibility(View.GONE);
                    LookPhotoActivity.vp_bg_big.setVisibility(View.VISIBLE);
                    LookPhotoActivity.fl_big.setVisibility(View.VISIBLE);
                    LookPhotoActivity.vp_bg_big.setCurrentItem(position);
                } else {
                    // Path and position are stored before initVideo is called and the updataTime
                    // runnable is posted.
                    playing_video_path = path;
                    chooseVideoNum = position;
                    LookPhotoActivity.vp_bg_big.setVisibility(View.GONE);
                    LookPhotoActivity.sfv_ijk.setVisibility(View.VISIBLE);
                    LookPhotoActivity.fl_big.setVisibility(View.VISIBLE);
                    LookPhotoActivity.initVideo();
                    handler.post(LookPhotoActivity.updataTime);
                }
            }
        });
        return convertView;
    }

    /**
     * Does not redraw, so a caller must call updata for the checkboxes to change.
     */
    public void clearChoose() {
        for (PhotoVideoData data : photoVideoDataList) {
            data.isChoose = false;
        }
    }

    /**
     * A result of 0 means nothing is selected.
     */
    public int getChooseSum() {
        int sum = 0;
        for (PhotoVideoData data : photoVideoDataList) {
            if (data.isChoose) sum++;
        }
        return sum;
    }

    public void updata() {
        notifyDataSetChanged();
    }

    public void showNormalDialog() {
        new AlertDialog.Builder(context)
                .setMessage("确定删除选中的文件？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Walks backwards so removing index i doesn't shift unvisited items: with
                        // a and b chosen from a, b, c, i=2 is skipped, then b and then a are
                        // removed.
                        for (int i = photoVideoDataList.size() - 1; i >= 0; i--) {
                            if (photoVideoDataList.get(i).isChoose) {
                                UIUtils.deleteFile(AppData.Path_Photo_Video_Save + "/" + photoVideoDataList.get(i).name);
                                photoVideoDataList.remove(i);
                            }
                        }
                        updata();
                        // The pager gets a new adapter after the list shrinks, so its pages line
                        // up with the remaining rows.
                        LookPhotoActivity.viewPagerAdapter = new ViewPagerAdapter(context);
                        LookPhotoActivity.vp_bg_big.setAdapter(LookPhotoActivity.viewPagerAdapter);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
