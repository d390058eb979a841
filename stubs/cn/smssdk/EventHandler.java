// Stand-in for SMSSDK (MobTech SMS verification codes): receives the answers of SMSSDK's calls.
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
