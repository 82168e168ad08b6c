/*
 * Robolectric tests drive a countdown view by stepping the main looper in simulated seconds, then
 * assert its text, its running flag and how many times its finish callback fired. Each test starts
 * from a view attached to a fresh activity, made visible and set to 10 seconds with the text
 * "Resend", and the helpers toggle window visibility and advance time.
 */
package com.renvanex.display.und.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowTimeTextViewTest {
    private ShowTimeTextView view;
    /**
     * Counts finish callbacks; JUnit makes a new instance for each test, so it starts at zero
     * every time.
     */
    private int finished;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ShowTimeTextView(activity);
        activity.setContentView(view);
        view.setShowTimeCallbacks(() -> finished++);
        // The window is shown before any timing, since hiddenWindowHoldsCount shows a hidden
        // window holds the count.
        show(true);
        view.setTime(10, "Resend");
    }

    private void show(boolean visible) {
        view.getViewRootImpl().dispatchAppVisibility(visible);
        // Runs the queued main-looper tasks so the visibility change has taken effect before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With zero seconds, the state is checked right away, without running any delayed task.
     */
    private void check(int seconds, String text, boolean run, int calls) {
        for (int i = 0; i < seconds; i++) {
            // Stepping one second at a time runs each task that falls due within that second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(text, view.getText().toString());
        assertEquals(run, view.isRun());
        assertEquals(calls, finished);
    }

    @Test
    public void countsDownAndFinishesOnce() {
        view.setTime(76, "Resend");
        view.beginRun();
        check(0, "Resend\t15s", true, 0);
        check(75, "Resend\t0s", false, 0);
        check(1, "Resend", false, 1);
        // One more second with nothing changed shows the callback fires only once after the count
        // ends.
        check(1, "Resend", false, 1);
    }

    @Test
    public void pauseHoldsCountAndResumes() {
        view.beginRun();
        view.pauseRun();
        check(1, "Resend\t9s", false, 0);
        view.beginRun();
        // A repeated beginRun is part of the case, and the view must still end up running.
        view.beginRun();
        check(1, "Resend\t6s", true, 0);
    }

    @Test
    public void stopEarlyCallsBackOnce() {
        view.beginRun();
        view.stopRun();
        check(2, "Resend", false, 1);
    }

    @Test
    public void hiddenWindowHoldsCount() {
        view.beginRun();
        // While hidden, the view still reports running, but the count holds at 9s.
        show(false);
        check(1, "Resend\t9s", true, 0);
        show(true);
        check(1, "Resend\t8s", true, 0);
    }

    @Test
    public void emptyStopTextAndTimeAlreadyUp() {
        view.setTime(5, "");
        view.beginRun();
        view.stopRun();
        check(1, "\t4s", false, 1);
        view.setTime(0, "Resend");
        view.beginRun();
        // With no time left, beginRun leaves the view stopped, and the callback only fires after a
        // further second.
        check(0, "Resend", false, 1);
        check(1, "Resend", false, 2);
    }
}
