package unnamed;

/**
 * Log sink used by FabricInitializer; AndroidLogger writes to android.util.Log.
 */
public interface Logger {
    boolean isLoggable(String tag, int level);

    void debug(String tag, String s, Throwable e);

    void warn(String tag, String s, Throwable e);

    void error(String tag, String s, Throwable e);

    void debug(String s, String s1);

    void verbose(String s, String s1);

    void info(String s, String s1);

    void warn(String s, String s1);

    void error(String s, String s1);

    void println(int priority, String tag, String msg);

    void println(int priority, String tag, String msg, boolean debuggerPause);
}
