/*
 * Callbacks for a per-second timer: a tick carrying a long, and finish.
 */
package com.syvinor.spanishapp.utility;

public interface TimerListener {
    void OnFinishTimerEverySec();

    void OnUpdateTimerEverySec(long secondInString);
}
