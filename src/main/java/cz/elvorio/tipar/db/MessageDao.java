/*
 * Room data-access interface for the Message table, offering reads, inserts, updates and deletes
 * by primary key.
 */
package cz.elvorio.tipar.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import cz.elvorio.tipar.model.Message;

import java.util.List;

@Dao
public interface MessageDao {
    @Query("SELECT * FROM Message")
    List<Message> getAll();

    @Query("SELECT * FROM Message WHERE uid = :uid")
    Message findById(int uid);

    @Insert
    void insertAll(Message... items);

    @Update
    void update(Message item);

    @Delete
    void delete(Message item);

    /**
     * Empties the whole table, while delete(Message) removes just the row with that uid.
     */
    @Query("DELETE FROM Message")
    void delete();
}
