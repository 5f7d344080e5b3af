/*
 * Start screen whose two buttons both open LookPhotoActivity, first recording in a static flag
 * whether the photo or the video button was tapped.
 */
package com.zennetor.hn_photovideo_ftp.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zennetor.hn_photovideo_ftp.R;
import com.zennetor.hn_photovideo_ftp.photovideo.LookPhotoActivity;

/**
 * 启动页：选择查看照片或视频
 */
public class PhotoVideoChooseActivity extends BaseActivity {

    /**
     * Read by PhotoVideoAdapter to pick file extensions and thumbnails; it is set before the next
     * screen starts so it is current there.
     */
    public static boolean isphoto = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video_choose);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isphoto = view.getId() == R.id.btn_photo;
                startActivity(new Intent(PhotoVideoChooseActivity.this, LookPhotoActivity.class));
            }
        };
        findViewById(R.id.btn_photo).setOnClickListener(click);
        findViewById(R.id.btn_video).setOnClickListener(click);
    }
}
