// Stand-in for Fabric's activity-lifecycle manager (io.fabric.sdk.android.ActivityLifecycleManager): registers activity lifecycle listeners on the application and unregisters them all.
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleManager
{

    private final Application application;
    private CallbackRegistry callbackRegistry;

    public ActivityLifecycleManager( Context context )
    {
        this.application = (Application) context.getApplicationContext();

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        {
            callbackRegistry = new CallbackRegistry( application );
        }

    }

    public boolean register( LifecycleListener listener )
    {
        return callbackRegistry != null && callbackRegistry.register( listener ) ;
    }

    public void unregisterAll()
    {
        if ( callbackRegistry != null )
            callbackRegistry.unregisterAll();

    }



    static class CallbackRegistry
    {

        private final Application application;


        CallbackRegistry( Application application ) {this.application = application;}

        private final Set<Application.ActivityLifecycleCallbacks> callbacks
                = new HashSet<Application.ActivityLifecycleCallbacks>() ;

        @TargetApi( Build.VERSION_CODES.ICE_CREAM_SANDWICH )
        private void unregisterAll()
        {
            for ( Application.ActivityLifecycleCallbacks callback : callbacks )
                application.unregisterActivityLifecycleCallbacks( callback );
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean register( final LifecycleListener listener )
        {
            if ( application != null )
            {
                Application.ActivityLifecycleCallbacks alcb = new Application.ActivityLifecycleCallbacks()
                {
                    @Override
                    public void onActivityCreated( Activity activity, Bundle savedInstanceState )
                    {
                        listener.onActivityCreated( activity, savedInstanceState );
                    }

                    @Override
                    public void onActivityStarted( Activity activity )
                    {

                        listener.onActivityStarted( activity );
                    }

                    @Override
                    public void onActivityResumed( Activity activity )
                    {

                        listener.onActivityResumed( activity );
                    }

                    @Override
                    public void onActivityPaused( Activity activity )
                    {

                        listener.onActivityPaused( activity );
                    }

                    @Override
                    public void onActivityStopped( Activity activity )
                    {

                        listener.onActivityStopped( activity );
                    }

                    @Override
                    public void onActivitySaveInstanceState( Activity activity, Bundle outState )
                    {

                        listener.onActivitySaveInstanceState( activity, outState );
                    }

                    @Override
                    public void onActivityDestroyed( Activity activity )
                    {

                        listener.onActivityDestroyed( activity );
                    }
                };

                application.registerActivityLifecycleCallbacks( alcb );

                callbacks.add( alcb );

                return true;

            }

            else
                return false;

        }
    }

    abstract public static class LifecycleListener
    {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {       }

        public void onActivityStarted(Activity activity) {;}

        public void onActivityResumed(Activity activity) {;}

        public void onActivityPaused(Activity activity) {;}

        public void onActivityStopped(Activity activity) {;}

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {;}

        public void onActivityDestroyed(Activity activity) {;}
    }
}
