/*
 * Application class that keeps a static context and a lazily created event bus, and supplies the
 * database built with the app's shared executors.
 */
package cz.elvorio.tipar;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;

import cz.elvorio.tipar.db.AppDatabase;

public class TiparApplication extends Application {

    private static Bus bus;
    private AppExecutors mAppExecutors;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // getContext returns null until this runs.
        mContext = getApplicationContext();

        mAppExecutors = new AppExecutors();
    }

    public static Context getContext() {
        return mContext;
    }


    public static Bus getBus() {
        if (bus == null)
            bus = new Bus();
        return bus;


    }

    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(getApplicationContext(), mAppExecutors);
    }

}
