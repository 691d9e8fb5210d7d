/*
 * Holds one replaceable subscription in an immutable state object that is swapped by
 * compare-and-set. add stores a new subscription over the old one without unsubscribing the old
 * one. unsubscribe marks the state and unsubscribes whatever is current. After that, add
 * unsubscribes its argument immediately.
 */
package app.subscriptions;

import app.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscription implements Subscription {
    final AtomicReference<SubscriptionState> state;

    public SingleSubscription() {
        // The placeholder from Subscriptions.create() keeps the held subscription non-null from
        // the start, because add also rejects null.
        this.state = new AtomicReference<>(new SubscriptionState(false, Subscriptions.create()));
    }

    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    @Override
    public void unsubscribe() {
        AtomicReference<SubscriptionState> localState = this.state;
        SubscriptionState oldState, newState;
        do {
            oldState = localState.get();
            if (oldState.unsubscribed) {
                return;
            }
            // Retries until this thread's marked state wins. A caller that finds the state already
            // marked returns, so only one caller unsubscribes the held subscription.
            newState = oldState.markUnsubscribed();
        } while (!localState.compareAndSet(oldState, newState));
        oldState.subscription.unsubscribe();
    }

    /**
     * Sets the underlying subscription.
     * @param s the subscription instance, not null
     * @throws IllegalArgumentException if s is null
     */
    public void add(Subscription s) {
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        AtomicReference<SubscriptionState> localState = this.state;
        SubscriptionState oldState, newState;
        for (;;) {
            oldState = localState.get();
            // Once the state is marked, nothing new is kept; the argument is unsubscribed so it
            // does not stay active.
            if (oldState.unsubscribed) {
                s.unsubscribe();
                return;
            }
            newState = oldState.withSubscription(s);
            // On success, the previous subscription is dropped without being unsubscribed. This is
            // the difference from SerialSubscription.add, which unsubscribes the replaced one.
            if (localState.compareAndSet(oldState, newState)) {
                return;
            }
        }
    }
    /**
     * Returns the underlying subscription.
     */
    public Subscription getSubscription() {
        // Returns the placeholder until add is called. It keeps returning the last stored
        // subscription after unsubscribe, because marking the state leaves the subscription
        // reference in place.
        return state.get().subscription;
    }

    private static final class SubscriptionState {
        final boolean unsubscribed;
        final Subscription subscription;
        SubscriptionState(boolean unsubscribed, Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }
        SubscriptionState markUnsubscribed() {
            return new SubscriptionState(true, subscription);
        }
        SubscriptionState withSubscription(Subscription subscription) {
            return new SubscriptionState(unsubscribed, subscription);
        }
    }
}
