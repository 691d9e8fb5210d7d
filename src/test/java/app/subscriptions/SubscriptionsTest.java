/*
 * Checks the unsubscribe rules of the subscription containers in this package. Each test builds
 * subscriptions whose action bumps an AtomicInteger of its own, so the counter shows how many
 * unsubscribe actions ran. The composite, serial, single and ref-count containers each get a test
 * of their own, and fromAction gets one for its run-once rule.
 */
package app.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import app.Subscription;

public class SubscriptionsTest {

    /**
     * Each call makes a fresh subscription whose action increments the given counter, so the
     * counter equals the total number of actions run across every subscription built from it.
     */
    private static Subscription counting(final AtomicInteger count) {
        return Subscriptions.fromAction(count::incrementAndGet);
    }

    @Test
    public void compositeUnsubscribesAllItHoldsAndWhatIsAddedAfter() {
        AtomicInteger count = new AtomicInteger();
        CompositeSubscription composite = Subscriptions.composite(counting(count), counting(count));
        // Both children share one counter, so unsubscribing the composite must run both actions
        // and the counter reads 2.
        composite.unsubscribe();
        assertEquals(2, count.get());
        assertTrue(composite.isUnsubscribed());
        Subscription late = counting(count);
        // A child added after the composite is unsubscribed must be unsubscribed at once by add
        // rather than kept, which takes the counter from 2 to 3.
        composite.add(late);
        assertTrue(late.isUnsubscribed());
        assertEquals(3, count.get());
    }

    @Test
    public void compositeUnsubscribesEveryChildThenThrowsTheirFailures() {
        AtomicInteger count = new AtomicInteger();
        CompositeSubscription composite = new CompositeSubscription();
        // The first two children throw. The composite must still reach the third, counting child
        // and then throw one RuntimeException carrying the two failures as suppressed exceptions.
        composite.add(Subscriptions.fromAction(() -> { throw new IllegalStateException("one"); }));
        composite.add(Subscriptions.fromAction(() -> { throw new IllegalArgumentException("two"); }));
        composite.add(counting(count));
        try {
            composite.unsubscribe();
            fail();
        } catch (RuntimeException e) {
            assertEquals(2, e.getSuppressed().length);
        }
        assertEquals(1, count.get());
    }

    @Test
    public void serialUnsubscribesTheOneItReplaces() {
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        SerialSubscription serial = new SerialSubscription();
        serial.add(counting(first));
        // Adding the second subscription unsubscribes the first, so first reads 1. The new one
        // stays live, with second at 0, until the serial itself is unsubscribed.
        serial.add(counting(second));
        assertEquals(1, first.get());
        assertEquals(0, second.get());
        serial.unsubscribe();
        assertEquals(1, second.get());
    }

    @Test
    public void singleKeepsTheReplacedOneAndRefusesNull() {
        AtomicInteger first = new AtomicInteger();
        SingleSubscription single = new SingleSubscription();
        Subscription s = counting(first);
        single.add(s);
        // Unlike serial, replacing the held subscription with the empty one leaves the replaced
        // one alone, so first stays 0 and s is still subscribed.
        single.add(Subscriptions.empty());
        assertEquals(0, first.get());
        assertFalse(s.isUnsubscribed());
        try {
            // A null child is refused with IllegalArgumentException instead of being stored.
            single.add(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        single.unsubscribe();
        AtomicInteger late = new AtomicInteger();
        // Once the single is unsubscribed, a subscription added later is unsubscribed immediately,
        // so late reads 1.
        single.add(counting(late));
        assertEquals(1, late.get());
    }

    @Test
    public void refCountUnsubscribesTheUnderlyingOnlyAfterTheLastChild() {
        AtomicInteger count = new AtomicInteger();
        RefCountSubscription ref = new RefCountSubscription(counting(count));
        // Each acquire hands out a child. The underlying subscription is released only after the
        // parent and every child have been unsubscribed.
        Subscription a = ref.acquire();
        Subscription b = ref.acquire();
        ref.unsubscribe();
        a.unsubscribe();
        // A repeated unsubscribe of a child must count once. If a's second call were counted
        // again, the underlying would be released before b and the counter would already read 1
        // here.
        a.unsubscribe();
        assertEquals(0, count.get());
        b.unsubscribe();
        assertEquals(1, count.get());
        // After the underlying is released, acquire returns the shared empty subscription instance
        // instead of a new child.
        assertSame(Subscriptions.empty(), ref.acquire());
    }

    @Test
    public void fromActionRunsTheActionOnce() {
        AtomicInteger count = new AtomicInteger();
        Subscription s = counting(count);
        s.unsubscribe();
        // The second unsubscribe must not rerun the action, so the count stays at 1.
        s.unsubscribe();
        assertEquals(1, count.get());
        assertTrue(s.isUnsubscribed());
    }
}
