package app;

/**
 * A resource that can be released once.
 */
public interface Subscription {

    void unsubscribe();

    boolean isUnsubscribed();
}
