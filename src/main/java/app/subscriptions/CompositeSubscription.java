package app.subscriptions;

import app.Subscription;
import app.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscription that can contain multiple other Subscriptions.
 */
public final class CompositeSubscription implements Subscription {

	private Set<Subscription> subscriptions;
	private volatile boolean unsubscribed;
	
	/**
	 * Constructs an empty CompositeSubscription.
	 */
	public CompositeSubscription() {
		// do nothing here
	}
	
	/**
	 * Constructs and initializes a CompositeSubscription with the given array of subscriptions.
	 * @param subscriptions the array of subscriptions
	 */
	public CompositeSubscription(Subscription... subscriptions) {
		this.subscriptions = new HashSet<Subscription>(Arrays.asList(subscriptions));
	}
	
	@Override
	public boolean isUnsubscribed() {
		return unsubscribed;
	}


	/**
	 * Adds a Subscription to this Subscription, or unsubscribes it
	 * if this Subscription is already unsubscribed.
	 * @param s The Subscription to add, not null
	 */
	public void add(Subscription s) {
		if (s.isUnsubscribed()) {
			return;
		}
		// The volatile read skips the lock once unsubscribed; the flag is checked again under the
		// lock because unsubscribe may run in between.
		if (!unsubscribed) {
			synchronized (this) {
				if (!unsubscribed) {
					if (subscriptions == null) {
						subscriptions = new HashSet<Subscription>(4);
					}
					subscriptions.add(s);
					return;
				}
			}
		}
		// Reached only when this composite is already unsubscribed, so a late child is
		// unsubscribed at once instead of being stored.
		s.unsubscribe();
	}
	/**
	 * Removes a subscription from this Subscription and unsubscribes it.
	 * @param s the Subscription to remove, null is silently ignored
	 */
	public void remove(final Subscription s) {
		if (!unsubscribed) {
			boolean unsubscribe = false;
			synchronized (this) {
				if (unsubscribed || subscriptions == null) {
					return;
				}
				// Only a member actually removed is unsubscribed, and that happens outside the
				// lock.
				unsubscribe = subscriptions.remove(s);
			}
			if (unsubscribe) {
				s.unsubscribe();
			}
		}
	}
	
	/**
	 * Clears the subscription list and unsubscribes the contents.
	 */
	public void clear() {
		if (!unsubscribed) {
			Set<Subscription> toUnsubscribe;
			synchronized (this) {
				if (unsubscribed || subscriptions == null) {
					return;
				}
				// The set is detached under the lock and unsubscribed outside it; unlike
				// unsubscribe, clear leaves the composite open for later adds.
				toUnsubscribe = subscriptions;
				subscriptions = null;
			}
			
			unsubscribeAll(toUnsubscribe);
		}
	}

	@Override
	public void unsubscribe() {
		if (!unsubscribed) {
			Set<Subscription> toUnsubscribe;
			synchronized (this) {
				if (unsubscribed) {
					return;
				}
				// The flag is set inside the same lock that detaches the set, so an add that
				// rechecks it cannot slip a child into a set already taken.
				unsubscribed = true;
				toUnsubscribe = subscriptions;
				subscriptions = null;
			}
			
			unsubscribeAll(toUnsubscribe);
		}
	}
	/**
	 * Unsubscribes all elements in the collection.
	 * @param set the set to unsubscribe
	 */
	private static void unsubscribeAll(Collection<Subscription> set) {
		if (set == null) {
			return;
		}
		// Failures are collected so every child gets unsubscribed even if some throw, then handed
		// to throwIfAny together.
		List<Throwable> errors = null;
		for (Subscription s : set) {
			try {
				s.unsubscribe();
			} catch (Throwable ex) {
				if (errors == null) {
					errors = new ArrayList<Throwable>();
				}
				errors.add(ex);
			}
		}
		Exceptions.throwIfAny(errors);
	}
	/**
	 * Returns true if this composite contains at least one Subscription.
	 * @return true if this composite contains at least one Subscription
	 */
	public boolean hasSubscriptions() {
		if (!unsubscribed) {
			synchronized (this) {
				if (!unsubscribed && subscriptions != null && !subscriptions.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

}
