/*
 * Keeps a process-wide map from a uid to that app's appID, packageName and account, and keeps it
 * in step with the records that AttachService persists. needToAttach checks only the map.
 * mappingApp reloads every persisted record, drops those whose package cannot be found, then adds
 * or updates the given app and persists it. The removeApp variants delete from both the map and
 * storage, and the package-name variant also detaches the app from the channel client. The map is
 * static, so all instances share it.
 */
package com.alibaba.cchannel.kernel.support;

import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.cchannel.kernel.ChannelService;
import com.alibaba.cchannel.kernel.persistence.AttachService;
import com.alibaba.cpush.client.ChannelException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMappingHelper {
    /**
     * Keys are uids as decimal strings, and the inner maps hold string values under "appID",
     * "packageName" and "account". ConcurrentHashMap makes the outer gets and puts thread-safe,
     * while the inner maps are plain HashMaps.
     */
    private static Map<String, Map<String, String>> appMapping = new ConcurrentHashMap<String, Map<String, String>>();
    private OfflineTaskManager offlineTaskManager;
    private ChannelService channelService;

    public AppMappingHelper(ChannelService channelService, OfflineTaskManager offlineTaskManager) {
        this.offlineTaskManager = offlineTaskManager;
        this.channelService = channelService;
    }

    /**
     * Returns the live shared map, so changes made by callers are seen by every helper.
     */
    public static Map<String, Map<String, String>> getAppMapping() {
        return appMapping;
    }

    /**
     * 判断该app是否需要 attach
     * 1. 判断 内存
     * 2. 判断 账号
     */
    public boolean needToAttach(int uid, String account) {
        // Example: the map holds account "a" for uid 5. Then needToAttach(5, "a") is false,
        // needToAttach(5, "b") is true and needToAttach(5, null) is false, while any unmapped uid
        // gives true.
        Map<String, String> appInfo = appMapping.get(uid + "");

        if (account == null) return appInfo == null;
        else return appInfo == null || !account.equals(appInfo.get("account"));
    }

    /**
     * 映射 包名和appID
     */
    public void mappingApp(int uid, int appID, String packageName, String account) {
        AttachService attachService = offlineTaskManager.getAttachService();
        List<AttachTask> appList = attachService.getAttachList();

        // Each persisted record becomes a fresh map that overwrites any in-memory entry for its
        // uid; records whose package is not found are deleted from storage, which also sends a
        // removal broadcast.
        if (appList != null && appList.size() > 0) {
            for (AttachTask attachTask : appList) {
                Map<String, String> info = new HashMap<String, String>();
                info.put("appID", attachTask.getAppID() + "");
                info.put("packageName", attachTask.getPackageName());
                info.put("account", attachTask.getAccount());

                if (isValidApp(attachTask.getPackageName())) {
                    appMapping.put(attachTask.getUid() + "", info);
                } else {
                    // 找不到该包名的应用，移除其记录
                    attachService.removeByAppKey(attachTask.getAppID());
                }
            }
        }

        // The existing entry is reused, so an account stored earlier survives a call with a null
        // account.
        Map<String, String> appInfo = appMapping.get(uid + "");
        if (appInfo == null) {
            appInfo = new HashMap<String, String>();
        }

        appInfo.put("appID", appID + "");
        appInfo.put("packageName", packageName);
        if (account != null) {
            appInfo.put("account", account);
        }
        appMapping.put(uid + "", appInfo);

        // 保存 attach 记录
        AttachTask attachTask = new AttachTask();
        attachTask.setUid(uid);
        attachTask.setAppID(appID);
        attachTask.setPackageName(packageName);
        attachTask.setStatus(0);
        if (account != null) {
            attachTask.setAccount(account);
        }
        // save replaces any stored record with the same appID; status is not part of the stored
        // JSON, so setStatus(0) is not persisted.
        attachService.save(attachTask);
    }

    /**
     * 判断是否合法app
     */
    public boolean isValidApp(String packageName) {
        boolean appInstalled = false;
        // Null or empty names count as not installed without a PackageManager query;
        // GET_UNINSTALLED_PACKAGES also finds uninstalled packages whose data directory was kept.
        if (packageName != null && "".equals(packageName) == false) {
            try {
                channelService.getHostService().getApplicationContext()
                        .getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                // Reached only when getApplicationInfo does not throw; NameNotFoundException
                // leaves the result false.
                appInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appInstalled;
    }

    public void removeApp(int uid) {
        // The map entry is read before it is removed, because its appID is needed to delete the
        // stored record; an unmapped uid leaves storage untouched, and no detach is sent.
        Map<String, String> info = appMapping.get(uid + "");
        appMapping.remove(uid + "");

        if (info != null) {
            String appID = info.get("appID");
            offlineTaskManager.getAttachService().removeByAppKey(Integer.parseInt(appID));
        }
    }

    public void removeApp(String packageName) {
        try {
            int uid = -1;
            int appID = -1;

            // Linear scan: the first entry whose packageName matches supplies the uid and appID,
            // and the loop stops there.
            Iterator<Map.Entry<String, Map<String, String>>> iterator = appMapping.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = iterator.next();
                Map<String, String> info = entry.getValue();
                if (info != null && packageName.equals(info.get("packageName"))) {
                    appID = Integer.parseInt(info.get("appID"));
                    uid = Integer.parseInt(entry.getKey());
                    break;
                }
            }

            // uid stays -1 when nothing matched, so the method then does nothing.
            if (uid > -1) {
                appMapping.remove(String.valueOf(uid));
                AttachService attachService = offlineTaskManager.getAttachService();
                attachService.removeByAppKey(appID);
                try {
                    // The detach happens after the local removal, and a ChannelException is only
                    // logged, so the app stays removed locally; the outer catch logs any other
                    // error, such as a failed parseInt.
                    channelService.getChannelClient().detach(appID);
                } catch (ChannelException e) {
                    Log.e("AliPush", "detach error = ", e);
                }
            }
        } catch (Throwable e) {
            Log.e("AliPush", "detach error = ", e);
        }
    }
}
