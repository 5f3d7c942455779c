// Stand-in for Mob SMSSDK's EventHandler (a sign-up service, not served here): receives SMSSDK's results on a
// worker thread. Written from this app's callers only.
package cn.smssdk;

public abstract class EventHandler {

    public void afterEvent(int event, int result, Object data) {
        // default: ignore the result; callers override this
    }
}
