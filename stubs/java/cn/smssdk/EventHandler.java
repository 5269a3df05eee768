// Stand-in for SMSSDK (cn.smssdk), an SMS verification service that can't be had here: the event
// callback the app registers.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
