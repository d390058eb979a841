// Stand-in for ShareSDK (MobTech sign-in with WeChat/QQ): hands out the WeChat and QQ platforms; a run or a test
// signs a user in on a platform with signIn.
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Signs a user in on the platform's stand-in client; a null userId signs out (client not installed). */
    public static void signIn(String name, String userId, String userName) {
        Platform platform = getPlatform(name);
        platform.signedInId = userId;
        platform.signedInName = userName;
        if (userId == null) {
            platform.removeAccount(true);
        }
    }
}
