/*
 * Reads the device's image library in two MediaStore queries. The first builds a map from image id
 * to thumbnail path; the second reads every image, newest modified first, and groups them into
 * albums by bucket id. init must be called with a Context before getImageBuckets, which reads that
 * Context.
 */
package com.zenmevan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取系统图库中的相册
 */
public class ImageHelper {
    private static ImageHelper instance;
    private Context context;

    /**
     * Lazily created and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** 按相册分组的全部图片，缩略图路径填入ImageItem.url */
    public List<ImageBucket> getImageBuckets() {
        ContentResolver resolver = context.getContentResolver();
        HashMap<String, String> thumbs = new HashMap<String, String>();
        Cursor cur = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        // A null cursor is skipped and leaves no thumbnails, so every url below stays null.
        if (cur != null) {
            while (cur.moveToNext()) {
                // If several thumbnail rows share an image id, the last row read wins.
                thumbs.put(cur.getString(0), cur.getString(1));
            }
            cur.close();
        }
        // Insertion order keeps albums in the order their newest image appears, because rows
        // arrive sorted by DATE_MODIFIED descending.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                ImageBucket bucket = buckets.get(cur.getString(2));
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // An album's name comes from the first row seen for its bucket id.
                    bucket.bucketName = cur.getString(3);
                    buckets.put(cur.getString(2), bucket);
                }
                ImageItem item = new ImageItem();
                item.path = cur.getString(1);
                // Null when the image has no thumbnail row.
                item.url = thumbs.get(cur.getString(0));
                bucket.images.add(item);
            }
            cur.close();
        }
        // The list is empty when both queries return nothing or a null cursor.
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
