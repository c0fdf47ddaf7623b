// Stand-in for Fabric's logger interface (io.fabric.sdk.android.Logger): the log sink used by Fabric; DefaultLogger writes to android.util.Log.
package io.fabric.sdk.android;

public interface Logger {
    boolean isLoggable(String tag, int level);

    void debug(String tag, String text, Throwable e);

    void warn(String tag, String text, Throwable e);

    void error(String tag, String text, Throwable e);

    void debug(String tag, String text);

    void verbose(String tag, String text);

    void info(String tag, String text);

    void warn(String tag, String text);

    void error(String tag, String text);

    void println(int priority, String tag, String msg);

    void println(int priority, String tag, String msg, boolean debuggerPause);
}
