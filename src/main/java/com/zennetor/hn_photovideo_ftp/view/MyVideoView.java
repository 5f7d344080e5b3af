/*
 * VideoView whose measured size comes from the static WIDTH and HEIGHT, ignoring the parent's
 * measure specs.
 */
package com.zennetor.hn_photovideo_ftp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 按 WIDTH、HEIGHT（屏幕尺寸）测量，使视频铺满屏幕
 */
public class MyVideoView extends VideoView {

    /**
     * Defaults to zero, which gives a zero-sized view until it is set.
     */
    public static int WIDTH;
    public static int HEIGHT;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(WIDTH, HEIGHT);
    }
}
