package app.subscriptions;

import app.Subscription;
import app.functions.Action;

import java.util.concurrent.Future;

/**
 * Helper methods and utilities to create and work with {@link Subscription}
 * objects
 */
public final class Subscriptions {
	/** Utility class. */
	private Subscriptions() {
		// Throws so that even reflective instantiation fails.
		throw new IllegalStateException("No instances!");
	}
	/**
	 * Returns a new Subscription that keeps track of its own unsubscribed state.
	 * 
	 * @return Subscription
	 */
	public static Subscription create() {
		// The returned instance holds no action, so unsubscribing it only flips its state.
		return ActionSubscription.create();
	}
	/** An empty unsubscribed subscription. */
	private static final EmptySubscription UNSUBSCRIBED = new EmptySubscription();
	/**
	 * Returns an empty, unsubscribed subscription instance.
	 * @return the Subscription instance
	 */
	public static Subscription empty() {
		// One shared instance serves every caller since it holds no state.
		return UNSUBSCRIBED;
	}
	/**
	 * Creates a unsubscription wrapper over the given action instance.
	 * @param action the delegate
	 * @return the new Subscription instance
	 */
	public static Subscription fromAction(Action action) {
		return ActionSubscription.createWithAction(action);
	}
	/** This class represents an always unsubscribed Subscription implementation. */
	static final class EmptySubscription implements Subscription {
		@Override
		public boolean isUnsubscribed() {
			// Always reports unsubscribed, so callers treat it as already finished.
			return true;
		}
		@Override
		public void unsubscribe() {
			
		}
	}
	/**
	 * Wraps a Future instance into a Subscription that
	 * cancels it upon unsubscription with mayInterruptIfRunning set
	 * to true.
	 * @param future the future to unsubscribe
	 * @return the new Subscription instance
	 */
	public static Subscription fromFuture(Future<?> future) {
		return new FutureSubscription(future);
	}
	/**
	 * Subscription that wraps a future.
	 */
	private static final class FutureSubscription implements Subscription {
		final Future<?> future;
		public FutureSubscription(Future<?> future) {
			this.future = future;
		}

		@Override
		public void unsubscribe() {
			// Passing true lets cancel interrupt the task's thread if it is running.
			future.cancel(true);
		}

		@Override
		public boolean isUnsubscribed() {
			// Reflects the future's cancelled flag only; a future that completed normally still
			// reads as subscribed.
			return future.isCancelled();
		}
	}
	/**
	 * Creates a composite subscription out of the given subscriptions.
	 * @param subscriptions the array of subscriptions
	 * @return the CompositeSubscription instance
	 */
	public static CompositeSubscription composite(Subscription... subscriptions) {
		return new CompositeSubscription(subscriptions);
	}
}
