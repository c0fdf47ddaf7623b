// Stand-in for Fabric's default logger (io.fabric.sdk.android.DefaultLogger): writes to android.util.Log from the given level up.
package io.fabric.sdk.android;

import android.util.Log;

public class DefaultLogger implements Logger
{
    private int level;

    public DefaultLogger( int level )
    {
        this.level = level;
    }

    public DefaultLogger()
    {
        this.level = Log.INFO;
    }

    @Override
    public boolean isLoggable( String  tag, int level )
    {
        return this.level <= level || android.util.Log.isLoggable( tag, level );
    }

    @Override
    public void debug( String tag, String text, Throwable e )
    {
        if ( isLoggable( tag, Log.DEBUG ) )
            android.util.Log.d( tag, text, e );
    }

    public void verbose( String tag, String text, Throwable e )
    {
        if ( isLoggable( tag, Log.VERBOSE ))
            Log.v( tag, text, e );

    }

    public void info( String tag, String text, Throwable e )
    {
        if ( isLoggable( tag, Log.INFO ) )
            Log.i( tag, text, e );
    }

    @Override
    public void warn( String tag, String text, Throwable e )
    {
        if ( isLoggable( tag, Log.WARN ) )
            Log.w( tag, text, e );
    }

    @Override
    public void error( String tag, String text, Throwable e )
    {
        if ( isLoggable( tag, Log.ERROR ) )
            Log.e( tag, text, e );
    }

    @Override
    public void debug( String tag, String text )
    {
        debug( tag, text, null );
    }

    @Override
    public void verbose( String tag, String text )
    {
        verbose( tag, text, null );
    }

    @Override
    public void info( String tag, String text )
    {
        info( tag, text, null );
    }

    @Override
    public void warn( String tag, String text )
    {
        warn( tag, text, null );
    }

    @Override
    public void error( String tag, String text )
    {
        error( tag, text, null );
    }

    @Override
    public void println( int priority, String tag, String msg )
    {
        println( priority, tag, msg, false );
    }

    @Override
    public void println( int priority, String tag, String msg, boolean debuggerPause )
    {
        if ( debuggerPause || this.isLoggable( tag, priority  ) )
            Log.println( priority, tag, msg );
    }
}
