package app.subscriptions;

import app.Subscription;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Unsubscribes the wrapped subscription only after this one is unsubscribed and every acquired
 * sub-subscription is released. Example: two acquires give count 2; unsubscribe sets the flag and
 * keeps 2; releases drop it to 1, then 0, which unsubscribes actual.
 */
public final class RefCountSubscription implements Subscription {
    /** The state record. */
    static final class RefCountState {
        final boolean unsubscribed;
        final int count;

        RefCountState(boolean unsubscribed, int count) {
            this.unsubscribed = unsubscribed;
            this.count = count;
        }
        RefCountState increment() {
            return new RefCountState(unsubscribed, count + 1);
        }
        RefCountState decrement() {
            return new RefCountState(unsubscribed, count - 1);
        }
        RefCountState terminate() {
            return new RefCountState(true, count);
        }
    }
    static final RefCountState EMPTY_STATE = new RefCountState(false, 0);
    /** The state's reference. */
    final AtomicReference<RefCountState> state;
    /** The parent subscription to unsubscribe. */
    private final Subscription actual;
    /**
     * Constructor.
     * @param s the subscription to wrap, not null
     */
    public RefCountSubscription(Subscription s) {
        if (s == null) {
            throw new IllegalArgumentException("s");
        }
        this.state = new AtomicReference<>(EMPTY_STATE);
        this.actual = s;
    }

    /**
     * Returns a new sub-subscription.
     * @return a new sub-subscription.
     */
    public Subscription acquire() {
        AtomicReference<RefCountState> localState = this.state;
        RefCountState oldState;
        do {
            oldState = localState.get();
            if (oldState.unsubscribed) {
                // After termination no new references are counted; the caller gets an already
                // unsubscribed instance.
                return Subscriptions.empty();
            } else {
                if (localState.compareAndSet(oldState, oldState.increment())) {
                    return new InnerSubscription(this);
                }
            }
        } while (true);
    }
    /**
     * Checks if the whole RefCountSubscription has been unsubscribed.
     */
    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    @Override
    public void unsubscribe() {
        AtomicReference<RefCountState> localState = this.state;
        RefCountState oldState, newState;
        do {
            oldState = localState.get();
            if (oldState.unsubscribed) {
                return;
            } else {
                newState = oldState.terminate();
            }
        } while (!localState.compareAndSet(oldState, newState));
        unsubscribeIfComplete(newState);
    }
    /**
     * Checks if the RefCountState is marked for unsubscription and
     * if there are no referenced subscriptions.
     * @param newState the new state
     */
    private void unsubscribeIfComplete(RefCountState newState) {
        // The count cannot grow once the flag is set, so only one transition reaches flag plus
        // zero and actual is unsubscribed at most once.
        if (newState.unsubscribed && newState.count == 0) {
            actual.unsubscribe();
        }
    }
    /**
     * Dereferences a sub-subscription and unsubscribes the wrapped
     * subscription if nothing is referenced anymore.
     */
    void innerUnsubscribe() {
        AtomicReference<RefCountState> localState = this.state;
        RefCountState oldState, newState;
        do {
            oldState = localState.get();
            // The flag is carried over, so releases after termination still count down toward
            // zero.
            newState = oldState.decrement();
        } while (!localState.compareAndSet(oldState, newState));

        unsubscribeIfComplete(newState);
    }
    /** A sub-subscription that dereferences itself from the parent once. */
    private static final class InnerSubscription extends AtomicInteger implements Subscription {
        private static final long serialVersionUID = 7005765588239987643L;
        final RefCountSubscription parent;

        public InnerSubscription(RefCountSubscription parent) {
            this.parent = parent;
        }

        @Override
        public void unsubscribe() {
            // Flipping 0 to 1 lets each sub-subscription decrement the parent once; repeated calls
            // do nothing.
            if (compareAndSet(0, 1)) {
                parent.innerUnsubscribe();
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return get() != 0;
        }
    }
}
