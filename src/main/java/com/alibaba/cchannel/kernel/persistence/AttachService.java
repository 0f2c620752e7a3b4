/*
 * Keeps attach records in a private SharedPreferences file as one JSON array string, and announces
 * each change with a broadcast. Each record holds a uid, an appID, a package name and an account.
 * save reads the stored array, replaces any entry with the same appID or appends the task, writes
 * the whole array back, then broadcasts the added record. removeByAppKey filters entries out by
 * appID, writes the array back and broadcasts a removal. getAttachList parses the stored array
 * into AttachTask objects, and every method re-reads the stored string instead of caching it.
 */
package com.alibaba.cchannel.kernel.persistence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.cchannel.kernel.support.AttachTask;
import com.alibaba.cchannel.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachService {
    /**
     * The same name is used both as the preferences file name and as the key of the single entry
     * that holds the JSON array.
     */
    private static final String ATTACH_LIST = "attach_list";
    private Context context;

    public AttachService(Context context) {
        this.context = context;
    }

    public void save(AttachTask attachTask) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ATTACH_LIST, Context.MODE_PRIVATE);
        // This is null until the first save, and getReadyAttachList turns null into an empty list.
        String value = sharedPreferences.getString(ATTACH_LIST, null);
        try {
            List<JSONObject> attachList = getReadyAttachList(value);
            JSONObject attachJson = toJsonObject(attachTask);
            List<JSONObject> mergedList = duplicate(attachList, attachTask);
            String result = new JSONArray(mergedList).toString();
            // commit writes synchronously, so the stored array already contains the record when
            // the add broadcast goes out; a JSONException from invalid stored data skips both the
            // write and the broadcast.
            sharedPreferences.edit().putString(ATTACH_LIST, result).commit();
            syncData(attachJson, "add");
        } catch (JSONException e) {
            Log.e("CloudChannel", "save", e);
        }
    }

    /**
     * 去重复，添加
     */
    private List<JSONObject> duplicate(List<JSONObject> attachList, AttachTask attachTask) throws JSONException {
        // Builds a new list in stored order: each stored entry whose appID equals the task's is
        // replaced in place by the task's JSON, and if none matched the task is appended. Example:
        // stored appIDs [3, 7] with task appID 7 give [3, new 7]; with task appID 9 they give [3,
        // 7, new 9].
        List<JSONObject> mergedList = new ArrayList<JSONObject>();
        if (attachList == null || attachList.size() == 0) {
            mergedList.add(toJsonObject(attachTask));
        } else {
            boolean isRepeated = false;
            for (JSONObject attachJson : attachList) {
                // getInt coerces the string form written by toJsonObject; if several stored
                // entries share this appID, each one is replaced, so the copies remain.
                if (attachJson.getInt("appID") == attachTask.getAppID()) {
                    isRepeated = true;
                    mergedList.add(toJsonObject(attachTask));
                } else {
                    mergedList.add(attachJson);
                }
            }

            if (!isRepeated) {
                mergedList.add(toJsonObject(attachTask));
            }
        }

        return mergedList;
    }

    /**
     * 取出所有的attach数据
     */
    private List<JSONObject> getReadyAttachList(String msg) throws JSONException {
        // Null input gives an empty list; invalid JSON or a non-object element throws
        // JSONException to the caller.
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (msg != null) {
            JSONArray array = new JSONArray(msg);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                list.add(jsonObject);
            }
        }

        return list;
    }

    /**
     * 将attachTask转化为json
     */
    private JSONObject toJsonObject(AttachTask attachTask) throws JSONException {
        JSONObject json = new JSONObject();
        // uid and appID are stored as decimal strings, so appID 42 is saved as "42".
        json.put("uid", attachTask.getUid() + "");
        json.put("appID", attachTask.getAppID() + "");
        json.put("packageName", attachTask.getPackageName());
        json.put("account", attachTask.getAccount());
        return json;
    }

    /**
     * The add broadcast carries the whole record as JSON text under "attachJson"; the int overload
     * below sends only the appID.
     */
    private void syncData(JSONObject attachJson, String type) {
        Intent intent = new Intent();
        intent.setAction("com.alibaba.cchannel.action.APP_INFO_SYNC");
        intent.putExtra("attachJson", attachJson.toString());
        intent.putExtra("syncType", type);
        context.sendBroadcast(intent);
    }

    /**
     * Never returns null: with nothing stored the list is empty, and on a parse error it holds
     * only the entries converted before the failure.
     */
    public List<AttachTask> getAttachList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ATTACH_LIST, Context.MODE_PRIVATE);
        String attachListStr = sharedPreferences.getString(ATTACH_LIST, null);
        List<AttachTask> attachTaskList = new ArrayList<AttachTask>();
        try {
            JSONArray array = attachListStr == null ? null : new JSONArray(attachListStr);
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    attachTaskList.add(convert(jsonObject));
                }
            }
        } catch (JSONException e) {
            Log.e("CloudChannel", "getAttachList", e);
        }

        return attachTaskList;
    }

    private AttachTask convert(JSONObject jsonObject) {
        AttachTask attachTask = new AttachTask();
        // The -1 and null arguments are the defaults passed to JSONUtils for fields missing from a
        // stored entry.
        attachTask.setUid(JSONUtils.getInt(jsonObject, "uid", -1));
        attachTask.setAppID(JSONUtils.getInt(jsonObject, "appID", -1));
        attachTask.setPackageName(JSONUtils.getString(jsonObject, "packageName", null));
        attachTask.setAccount(JSONUtils.getString(jsonObject, "account", null));
        return attachTask;
    }

    /**
     * 根据 appID 移除
     */
    public void removeByAppKey(int appID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ATTACH_LIST, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(ATTACH_LIST, null);
        try {
            // A missing stored array is treated as empty, so an empty array is still written and
            // the removal is still broadcast.
            JSONArray jsonArray = value == null ? null : new JSONArray(value);

            List<JSONObject> attachLists = new ArrayList<JSONObject>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Entries without an appID are read with the -1 default, so removeByAppKey(-1)
                    // would drop them too.
                    int id = JSONUtils.getInt(jsonObject, "appID", -1);
                    if (appID != id) {
                        attachLists.add(jsonObject);
                    }
                }
            }

            String result = new JSONArray(attachLists).toString();
            sharedPreferences.edit().putString(ATTACH_LIST, result).commit();
            // The broadcast is sent even when no entry matched appID.
            syncData(appID);
        } catch (JSONException e) {
            Log.e("CloudChannel", "removeByAppKey", e);
        }
    }

    private void syncData(int appID) {
        Intent intent = new Intent();
        intent.setAction("com.alibaba.cchannel.action.APP_INFO_SYNC");
        intent.putExtra("appID", appID);
        intent.putExtra("syncType", "remove");
        context.sendBroadcast(intent);
    }
}
