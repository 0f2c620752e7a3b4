/*
 * Handles a like tap on a grid item. It throttles repeat likes of the same item through the
 * adapter's shared lastLikeTime and lastLikedId fields. It then builds the like request query and
 * hands a LikeRequestRunnable to TaskExecutor.
 */
package com.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;

class LikeClickListener implements android.view.View.OnClickListener {
    final HotGridAdapter adapter;

    private final int position;
    private final ImageView imageView;
    private final TextView textView;

    LikeClickListener(HotGridAdapter adapter,int position, ImageView imageView, TextView textView) {
        this.adapter=adapter;
        this.position = position;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
            // 请求点赞网络服务
            long now = System.currentTimeMillis();
            // Rejects a repeat like on the same item id within 60 seconds of the last accepted
            // click; a time of 0 means no recent like, so the first click always passes.
            if (adapter.lastLikeTime != 0 && now - adapter.lastLikeTime < 60000
                    && adapter.lastLikedId.equals(adapter.homes.get(position).getId())) {
                Toast.makeText(adapter.context, "短时间内对同一条点赞太多，休息一会再点！",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The throttle state is recorded before the request finishes. LikeFailureRunnable
                // is what clears it back to "" and 0.
                adapter.lastLikeTime = now;
                adapter.lastLikedId = adapter.homes.get(position).getId();
                String homeID = adapter.homes.get(position).getId();
                // For example, user 7 liking item "42" yields ?userId=7&refId=42&type=0, which
                // LikeRequestRunnable appends to its endpoint URL.
                String query = "?userId="
                        + BaseApp.userId + "&refId=" + homeID + "&type=0";
                // The position and views are passed along so the eventual UI update targets this
                // same cell.
                TaskExecutor.execute(new LikeRequestRunnable(this,query,imageView,position,textView));

            }
        }

}
