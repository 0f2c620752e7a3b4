package com.zenmevan.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches child views per row view, so repeated lookups skip findViewById.
 */
public class ViewUtil {
    /**
     * findViewById，结果按id缓存在convertView的tag中
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View convertView, int id) {
        // The tag must be null or a SparseArray; any other tag makes this cast throw
        // ClassCastException.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        // A missing id caches null, so that id is looked up again on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
