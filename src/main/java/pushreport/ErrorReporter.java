package pushreport;

import logging.ErrorLogger;

/** Reports a fault that the code noticed and got past, into the error log. */
public class ErrorReporter {

    public static void report(String message) {
        ErrorLogger.log("ErrorReporter", message);
    }

    /** fatal tells whether the app could go on. */
    public static void report(boolean fatal, String message) {
        ErrorLogger.log("ErrorReporter", (fatal ? "fatal: " : "") + message);
    }
}
