// Stand-in for ShareSDK's Platform: sign-in gives a fixed local account per platform, reported from a worker thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    protected final Context context;
    private PlatformDb db;
    private PlatformActionListener listener;

    public Platform(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract String getName();

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(context, getName());
        }
        return db;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getDb().getUserId());
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored here; in ShareSDK, true turns off sign-in through the platform's
     * installed app.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Only onComplete is ever called here, unlike ShareSDK, which also reports errors and cancels.
     */
    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlatformDb db = getDb();
                if (!isValid()) {
                    String name = getName().toLowerCase();
                    db.save(name + "_local_user", getName() + "用户",
                            "http://203.0.113.10/home_app/upload/avatar/" + name + ".jpg");
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", db.getUserId());
                res.put("nickname", db.getUserName());
                res.put("icon", db.getUserIcon());
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        }).start();
    }

    public void removeAccount() {
        getDb().removeAccount();
    }
}
