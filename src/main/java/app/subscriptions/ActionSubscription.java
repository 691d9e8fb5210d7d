/*
 * Wraps an optional Action that runs at most once, on the first unsubscribe. After that the stored
 * action is replaced by a shared no-op marker, and the unsubscribed state is read by comparing
 * against that marker.
 */
package app.subscriptions;

import app.Subscription;
import app.functions.Action;

import java.util.concurrent.atomic.AtomicReference;

public final class ActionSubscription implements Subscription {

    final AtomicReference<Action> action;
    
    public ActionSubscription() {
        action = new AtomicReference<>();
    }
    
    private ActionSubscription(Action action) {
        this.action = new AtomicReference<>(action);
    }
    
    public static ActionSubscription create() {
        return new ActionSubscription();
    }
    
    public static ActionSubscription createWithAction(Action action) {
        return new ActionSubscription(action);
    }
    
    
	@Override
	public boolean isUnsubscribed() {
		return action.get() == EMPTY_ACTION;
	}

	@Override
	public final void unsubscribe() {
		Action current = action.get();
		
		if (current != EMPTY_ACTION) {
			// getAndSet lets only one racing caller receive the real action; the others get the
			// marker and skip the call. A null action, as from create(), is simply dropped.
			current = action.getAndSet(EMPTY_ACTION);
			if (current != null && current != EMPTY_ACTION) {
				current.call();
			}
		}
	}
	
	// Marker stored in place of the action once unsubscribed
	static final Action EMPTY_ACTION = new Action() {
		@Override
		public void call() {}
	};
}
