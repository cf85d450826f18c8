/*
 * Callback that CountdownTimer calls with true when its countdown finishes.
 */
package app.timer;

public interface TimerCallback {

    void onFinished(boolean finished);
}
