/*
 * Holds one current subscription inside an immutable state object that is swapped by
 * compare-and-set. add replaces the current subscription and then unsubscribes the one it
 * replaced. unsubscribe marks the state and unsubscribes whatever subscription is current at that
 * moment. Once the state is marked, a later add unsubscribes its argument immediately instead of
 * storing it.
 */
package app.subscriptions;

import app.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class SerialSubscription implements Subscription {
    final AtomicReference<SerialState> state;

    public SerialSubscription() {
        // Starts with a placeholder from Subscriptions.create(), so the subscription unsubscribed
        // by add or unsubscribe is never null.
        this.state = new AtomicReference<>(new SerialState(false, Subscriptions.create()));
    }

    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    @Override
    public void unsubscribe() {
        AtomicReference<SerialState> localState = this.state;
        SerialState oldState, newState;
        do {
            oldState = localState.get();
            if (oldState.unsubscribed) {
                return;
            }
            // If another thread swaps the state between the read and the compareAndSet, the loop
            // reads again. Only the thread whose compareAndSet succeeds reaches the unsubscribe
            // below, so the held subscription is unsubscribed once.
            newState = oldState.markUnsubscribed();
        } while (!localState.compareAndSet(oldState, newState));
        oldState.subscription.unsubscribe();
    }

    /**
     * Sets the subscription.
     * @param s the new subscription
     */
    public void add(Subscription s) {
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        AtomicReference<SerialState> localState = this.state;
        SerialState oldState, newState;
        for (;;) {
            oldState = localState.get();
            if (oldState.unsubscribed) {
                // The state is already marked, so the new subscription is cancelled at once and
                // never stored.
                s.unsubscribe();
                return;
            }
            newState = oldState.withSubscription(s);
            if (localState.compareAndSet(oldState, newState)) {
                break;
            }

        }
        // oldState is the state that was just replaced, so this unsubscribes the previous
        // subscription after the swap, outside the retry loop.
        oldState.subscription.unsubscribe();
    }

    /**
     * Returns the current.
     */
    public Subscription getSubscription() {
        return state.get().subscription;
    }

    /** The state object. */
    private static final class SerialState {
        final boolean unsubscribed;
        final Subscription subscription;
        SerialState(boolean unsubscribed, Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }
        SerialState markUnsubscribed() {
            return new SerialState(true, subscription);
        }
        SerialState withSubscription(Subscription subscription) {
            return new SerialState(unsubscribed, subscription);
        }
    }
}
