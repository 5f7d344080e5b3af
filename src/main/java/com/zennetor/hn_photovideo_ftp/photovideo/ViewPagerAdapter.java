/*
 * Pages through the same static list the list adapter builds, one ImageView per file, so a page
 * index equals a row position.
 */
package com.zennetor.hn_photovideo_ftp.photovideo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennetor.hn_photovideo_ftp.data.AppData;

/**
 * vp_bg_big 的适配器：photoVideoDataList 中每个文件一页，显示该照片
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PhotoVideoAdapter.photoVideoDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Decoded without sampling, unlike the list thumbnails.
        imageView.setImageBitmap(BitmapFactory.decodeFile(AppData.Path_Photo_Video_Save + "/" + PhotoVideoAdapter.photoVideoDataList.get(position).name));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned, which is also the key that
        // isViewFromObject compares.
        container.removeView((View) object);
    }
}
