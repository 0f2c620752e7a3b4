/*
 * Receives raw JSON replies for the design detail screen and updates the activity with them.
 * Message.arg1 chooses the branch: 1 for the design detail sent by HomeFetchTask, 2 for the goods
 * list of one element sent by ProductsFetchTask, and 3 for the favourite reply sent by
 * FavouriteRequestTask. Each branch treats a null obj as a network failure and reads a boolean
 * "result" before using "data" or "msg". Parsed models are stored on the activity's detail object
 * or passed to its display methods.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.lantetro.model.GoodsEntity;
import com.lantetro.model.PicEntity;
import com.lantetro.model.YuanSu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeDetailHandler extends Handler {

    final private HomeDesigndetail activity;

    HomeDetailHandler(HomeDesigndetail activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.obj != null) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    boolean result = json.getBoolean("result");
                    if (result) {
                        JSONObject data = json.getJSONObject("data");
                        // Scalar fields are copied first. The pics and elements lists are optional
                        // in the reply, and detail keeps its earlier values for any list that is
                        // absent.
                        activity.detail.setDatas(data);
                        if (data.has("pics")) {
                            JSONArray pics = data.getJSONArray("pics");
                            List<PicEntity> picList = new ArrayList<>();
                            for (int i = 0; i < pics.length(); i++) {
                                JSONObject picObj = pics.getJSONObject(i);
                                PicEntity picEntity = new PicEntity();
                                picEntity.setDatas(picObj);
                                picList.add(picEntity);
                            }
                            activity.detail.setPics(picList);
                        }
                        if (data.has("elements")) {
                            JSONArray elements = data.getJSONArray("elements");
                            List<YuanSu> elementList = new ArrayList<>();
                            for (int i = 0; i < elements.length(); i++) {
                                JSONObject obj = elements.getJSONObject(i);
                                YuanSu element = new YuanSu();
                                element.setDatas(obj);
                                elementList.add(element);
                            }
                            activity.detail.setElements(elementList);
                        }
                        // Binding runs only after both lists are set, so the views see the
                        // complete detail. A JSONException anywhere above skips binding and is
                        // only logged.
                        activity.bindDetail();
                    } else {
                        String message = json.getString("msg");
                        Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A null reply for the detail shows a network-error toast and leaves the screen
                // unbound.
                Toast.makeText(activity.context, "加载失败，网络异常", Toast.LENGTH_SHORT).show();
            }
        } else if (msg.arg1 == 2) {
            if (msg.obj != null) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    boolean result = json.getBoolean("result");
                    if (result) {
                        JSONArray data = json.getJSONArray("data");
                        if (data.length() > 0) {
                            // The loading view is hidden before parsing. If parsing then fails,
                            // the catch below shows the failed view instead.
                            activity.hideLoading();
                            List<GoodsEntity> goodsList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                GoodsEntity entity = new GoodsEntity();
                                JSONObject obj = data.getJSONObject(i);
                                entity.setDatas(obj);
                                List<PicEntity> picList = new ArrayList<>();
                                // Every goods entry must carry a "pics" array. If one array is
                                // missing, getJSONArray throws and the whole list is treated as a
                                // load failure.
                                JSONArray picArray = obj.getJSONArray("pics");
                                for (int j = 0; j < picArray.length(); j++) {
                                    JSONObject picObj = picArray.getJSONObject(j);
                                    PicEntity pic = new PicEntity();
                                    pic.setDatas(picObj);
                                    picList.add(pic);
                                }
                                entity.setPics(picList);
                                goodsList.add(entity);
                            }
                            activity.showGoodsList(goodsList);
                        } else {
                            // An empty list in a successful reply still gets the failed view, with
                            // a no-goods text.
                            activity.showLoadFailed();
                            activity.loadFailedView.setText("暂无商品信息");
                        }

                    } else {
                        String message = json.getString("msg");
                        activity.showLoadFailed();
                        // Assumes the second child of loadingLayout is a TextView. It shows the
                        // server msg followed by a tap-to-reload suffix.
                        TextView textView = (TextView) activity.loadingLayout.getChildAt(1);
                        textView.setText(message + ",点击重新加载!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showLoadFailed();
                }
            } else {
                activity.showLoadFailed();
            }
        } else if (msg.arg1 == 3) {
            if (msg.obj != null) {
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    boolean result = json.getBoolean("result");
                    if (result) {
                        Toast.makeText(activity.context, "操作成功!", Toast.LENGTH_SHORT).show();
                        // getFavourite must hold a decimal integer string. For example, "12"
                        // becomes 13, and 13 is written back to both detail and collectCountView,
                        // so the screen updates without a refetch.
                        int count = Integer.parseInt(activity.detail.getFavourite()) + 1;
                        activity.detail.setFavourite(count + "");
                        activity.collectCountView.setText(count + "");
                    } else {
                        String message = json.getString("msg");
                        Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity.context, "操作失败，请重试!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
