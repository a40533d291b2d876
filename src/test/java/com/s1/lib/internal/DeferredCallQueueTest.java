/*
 * Checks DeferredCallQueue, which stores each call as class, target, method name, parameter types
 * and arguments, and replays them by reflection in invokeAll.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeferredCallQueueTest {

    public static class Target {
        public final List<String> calls = new ArrayList<String>();

        public void show(Boolean all, String tag) {
            calls.add(tag + ":" + all);
        }
    }

    /** Queued calls are made once, in the order they came; a failing one does not stop the others. */
    @Test
    public void queuedCallsAreReplayedOnceInOrder() {
        Target target = new Target();
        DeferredCallQueue queue = new DeferredCallQueue();
        // The wrapper types Boolean and String match show(Boolean, String) exactly as it is
        // declared.
        Class<?>[] types = { Boolean.class, String.class };
        queue.add(Target.class, target, "show", types, new Object[] { Boolean.TRUE, "a" });
        // Target has no method named missing, so this entry fails when it is replayed.
        queue.add(Target.class, target, "missing", types, new Object[] { Boolean.TRUE, "x" });
        queue.add(Target.class, target, "show", types, new Object[] { Boolean.FALSE, "b" });

        queue.invokeAll();
        // The second invokeAll adds nothing, which shows that the first one emptied the queue.
        queue.invokeAll();
        assertEquals("[a:true, b:false]", target.calls.toString());
    }
}
