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
    public void debug( String tag, String s, Throwable e )
    {
        if ( isLoggable( tag, Log.DEBUG ) )
            android.util.Log.d( tag, s, e );
    }

    public void verbose( String tag, String s, Throwable e )
    {
        if ( isLoggable( tag, Log.VERBOSE ))
            Log.v( tag, s, e );

    }

    public void info( String tag, String s, Throwable e )
    {
        if ( isLoggable( tag, Log.INFO ) )
            Log.i( tag, s, e );
    }

    @Override
    public void warn( String tag, String s, Throwable e )
    {
        if ( isLoggable( tag, Log.WARN ) )
            Log.w( tag, s, e );
    }

    @Override
    public void error( String tag, String s, Throwable e )
    {
        if ( isLoggable( tag, Log.ERROR ) )
            Log.e( tag, s, e );
    }

    @Override
    public void debug( String s, String s1 )
    {
        debug( s, s1, null );
    }

    @Override
    public void verbose( String s, String s1 )
    {
        verbose( s, s1, null );
    }

    @Override
    public void info( String s, String s1 )
    {
        info( s, s1, null );
    }

    @Override
    public void warn( String s, String s1 )
    {
        warn( s, s1, null );
    }

    @Override
    public void error( String s, String s1 )
    {
        error( s, s1, null );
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
