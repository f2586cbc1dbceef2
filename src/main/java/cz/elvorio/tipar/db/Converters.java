/*
 * Room type converters that map Date to epoch milliseconds and back, passing null through both
 * ways.
 */
package cz.elvorio.tipar.db;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Stores dates as milliseconds.
 */
public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
