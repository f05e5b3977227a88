package io.mend.core.parser;

/**
 * A handle for a function that is called when an exception was caught and handled.
 */
@FunctionalInterface
public interface IExceptionCaughtNotifier {

    /**
     * Is to be invoked when an exception is caught and handled.
     */
    void exceptionCaught();
}
