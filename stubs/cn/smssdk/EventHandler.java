/* Stand-in for SMSSDK's EventHandler (SMS code service, not served): hears the result of an SMS request. */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
