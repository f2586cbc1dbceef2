/*
 * Room data-access interface for the MortgageTip table: list, find by uid, insert, update, delete
 * one row or clear all.
 */
package cz.elvorio.tipar.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import cz.elvorio.tipar.model.MortgageTip;

import java.util.List;

@Dao
public interface MortgageTipDao {
    @Query("SELECT * FROM MortgageTip")
    List<MortgageTip> getAll();

    @Query("SELECT * FROM MortgageTip WHERE uid = :uid")
    MortgageTip findById(int uid);

    @Insert
    void insertAll(MortgageTip... items);

    @Update
    void update(MortgageTip item);

    @Delete
    void delete(MortgageTip item);

    @Query("DELETE FROM MortgageTip")
    void delete();
}
