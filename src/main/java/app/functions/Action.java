package app.functions;

/**
 * An action without arguments.
 */
public interface Action {

    void call();
}
