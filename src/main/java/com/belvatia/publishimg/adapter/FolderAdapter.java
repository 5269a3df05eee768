/*
 * Lists the device's picture folders for the picker. The constructor queries the media store once,
 * on the calling thread, newest pictures first, and groups the rows by folder name. getView then
 * shows each folder's first picture, which is its newest, as the cover, with the folder's name and
 * picture count.
 */
package com.belvatia.publishimg.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.publishimg.util.ImageBucket;
import com.belvatia.publishimg.util.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's picture folders (from the media store), each shown with its first picture, its
 * name and how many pictures it holds.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ImageBucket> buckets = new ArrayList<ImageBucket>();

    public FolderAdapter(Context context) {
        mContext = context;
        loadBuckets();
    }

    private void loadBuckets() {
        // The LinkedHashMap keeps folders in first-seen order, so with the newest-first query the
        // folder holding the most recent picture comes first.
        Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            // If the query returns a null cursor, the loop never runs and the list stays empty.
            while (cursor != null && cursor.moveToNext()) {
                // The indexes follow the columns array: 0 is the id, 1 the file path and 2 the
                // folder name.
                String name = cursor.getString(2);
                ImageBucket bucket = map.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    map.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                bucket.imageList.add(item);
                // count grows in step with imageList, by one for each row.
                bucket.count++;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        buckets.addAll(map.values());
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is not reused.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        ImageBucket bucket = getItem(position);
        ImageView cover = new ImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!bucket.imageList.isEmpty()) {
            cover.setImageURI(Uri.parse("file://" + bucket.imageList.get(0).imagePath));
        }
        // The cover is 240 pixels tall, since LayoutParams sizes are raw pixels, not dp.
        row.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        TextView name = new TextView(mContext);
        name.setText(bucket.bucketName + " (" + bucket.count + ")");
        row.addView(name);
        return row;
    }
}
