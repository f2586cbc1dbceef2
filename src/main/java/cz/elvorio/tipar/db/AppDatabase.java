/*
 * Declares the Room database over the Message, MortgageTip and InsuranceTip tables, with dates
 * stored through Converters. getInstance hands out one instance per process, using double-checked
 * locking.
 */
package cz.elvorio.tipar.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import cz.elvorio.tipar.AppExecutors;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.Message;
import cz.elvorio.tipar.model.MortgageTip;

@Database(entities = {Message.class, MortgageTip.class, InsuranceTip.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase sInstance;

    public abstract MessageDao messageDao();

    public abstract MortgageTipDao mortgageTipDao();

    public abstract InsuranceTipDao insuranceTipDao();

    /**
     * One database shared by the whole process.
     */
    public static AppDatabase getInstance(final Context context, final AppExecutors executors) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // Building with the application context keeps the database from holding an
                    // activity alive. By default Room rejects queries on the main thread, which is
                    // why callers query from AsyncTask.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "tipar-db").build();
                }
            }
        }
        return sInstance;
    }
}
