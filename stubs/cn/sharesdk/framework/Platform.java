// Stand-in for ShareSDK (MobTech sign-in with WeChat/QQ): no client app is reached. A platform's client counts as
// installed only while a user is signed in on the stand-in (ShareSDK.signIn); showUser then completes with that user.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    String signedInId;
    String signedInName;
    PlatformActionListener listener;
    final PlatformDb db = new PlatformDb();

    public abstract String getName();

    /** There is no client app to hand sign-in to, so this changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public boolean isClientValid() {
        return signedInId != null;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Authorizes as the signed-in user and answers on the main thread, as an error when no client is there. */
    public void showUser(String account) {
        final PlatformActionListener actionListener = listener;
        // The listener is answered on the main thread here, whereas ShareSDK calls
        // PlatformActionListener on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (actionListener == null) {
                    return;
                }
                if (signedInId == null) {
                    actionListener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException("client not installed"));
                    return;
                }
                db.userId = signedInId;
                db.userName = signedInName;
                HashMap<String, Object> res = new HashMap<>();
                res.put("openid", signedInId);
                res.put("nickname", signedInName);
                actionListener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }
}
