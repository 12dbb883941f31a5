/*
 * Declares the reads and writes for per-video watch statistics: listing every row by descending
 * view count, looking one row up by video id, inserting that replaces any row with the same id,
 * and updating an existing row found by its id.
 */
package com.syvinor.spanishapp.RoomDb.WatchCountDb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface WatchCountDao {

    @Query("SELECT * FROM WatchCountObject Order By viewCount desc")
    List<WatchCountObject> fetchAllVideos();

    @Query("SELECT * FROM WatchCountObject WHERE videoId = :videoId")
    WatchCountObject fetchVideoById(String videoId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMultipleVideos(List<WatchCountObject> videos);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOnlySingleVideo(WatchCountObject video);

    @Update
    void updateWatchCount(WatchCountObject wco);

}
