/*
 * A single eager instance writes info lines under one fixed tag, so all messages filter together.
 */
package app.log;

import android.util.Log;

/**
 * The app's log, over android's Log.
 */
public class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void i(String message) {
        Log.i("App", message);
    }
}
