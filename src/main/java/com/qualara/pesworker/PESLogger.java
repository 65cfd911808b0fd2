package com.qualara.pesworker;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the PES worker's messages through java.util.logging.
 */
public class PESLogger
{
    /**
     * The logger carries the package name, so its level and handlers can be set for this package
     * in the logging configuration.
     */
    private static final Logger LOGGER = Logger.getLogger("com.qualara.pesworker");

    /**
     * Logs a message at level FINE.
     * 
     * @param className
     *            The name of the class that logs
     * @param methodName
     *            The name of the method that logs
     * @param message
     *            The message
     */
    public static void fine(String className, String methodName, String message)
    {
        // logp records the given class and method names instead of ones inferred from the stack.
        // FINE is below the default INFO level, so it is hidden unless enabled.
        LOGGER.logp(Level.FINE, className, methodName, message);
    }

    /**
     * Logs a message at level INFO.
     * 
     * @param className
     *            The name of the class that logs
     * @param methodName
     *            The name of the method that logs
     * @param message
     *            The message
     */
    public static void info(String className, String methodName, String message)
    {
        LOGGER.logp(Level.INFO, className, methodName, message);
    }
}
