/*
 * Room data-access interface for the InsuranceTip table: read all rows or one by uid, insert,
 * update or delete rows, or empty the table.
 */
package cz.elvorio.tipar.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import cz.elvorio.tipar.model.InsuranceTip;

import java.util.List;

@Dao
public interface InsuranceTipDao {
    @Query("SELECT * FROM InsuranceTip")
    List<InsuranceTip> getAll();

    /**
     * Returns null when no row has that uid.
     */
    @Query("SELECT * FROM InsuranceTip WHERE uid = :uid")
    InsuranceTip findById(int uid);

    @Insert
    void insertAll(InsuranceTip... items);

    @Update
    void update(InsuranceTip item);

    @Delete
    void delete(InsuranceTip item);

    @Query("DELETE FROM InsuranceTip")
    void delete();
}
