/*
 * Callbacks a host gets when the quiz overlay is shown, closed or replayed.
 */
package com.obdera.taizhou.course.player.pointtest;

public abstract interface PointTestListener {
    void onTestShown();

    void onTestClosed();

    void onTestReplay();
}
