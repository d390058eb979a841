// Stand-in for ShareSDK (MobTech sign-in with WeChat/QQ): the signed-in user a platform keeps.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
