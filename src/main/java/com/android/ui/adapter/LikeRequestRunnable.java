/*
 * Sends the like request to the server and routes the JSON reply. A true result whose msg is not
 * the already-liked text posts LikeCountUpdater to the ImageView. Any other result, a JSON error
 * or a null response goes to the adapter's postText with a message.
 */
package com.android.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.utils.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

class LikeRequestRunnable implements Runnable {
    final LikeClickListener owner;
    private final String query;
    private final ImageView imageView;
    private final int position;
    private final TextView textView;

    LikeRequestRunnable(LikeClickListener owner,String query, ImageView imageView, int position, TextView textView) {
    this.owner=owner;
        this.query = query;
        this.imageView = imageView;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public void run() {
        String msg = HttpManager.requestData(owner.adapter.context,
                "http://203.0.113.10/home_app/appinterface/plus_frontend.do" + query);
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                boolean result = jsonObject.getBoolean("result");
                String resultMsg = jsonObject.getString("msg");
                // A true result that carries the already-liked message is treated as failure, so
                // the hit count is not increased again for an item already liked.
                if (result && !resultMsg.equals("您已赞过了.")) {
                    imageView.post(new LikeCountUpdater(this,position,textView));
                } else {
                    owner.adapter.postText(imageView, resultMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // This path covers a reply that is not valid JSON or that lacks the result or msg
                // keys; both are reported with the same network-error text.
                owner.adapter.postText(imageView, "点赞请求失败，网络异常!");
            }
        } else {
            owner.adapter.postText(imageView, "点赞请求失败，网络异常!");
        }
    }
}
