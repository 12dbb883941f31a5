/*
 * Keeps one database instance for watch counts, opened lazily from the application context under a
 * fixed file name. A version 1 file is upgraded to version 2 through the registered migration
 * before any DAO can use it.
 */
package com.syvinor.spanishapp.RoomDb.WatchCountDb;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.syvinor.spanishapp.application.AppController;

@Database(entities = {WatchCountObject.class}, version = 2,exportSchema = false)
public abstract class WatchCountDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "local_watchcount_db";
    private static WatchCountDatabase INSTANCE = null;


    // Synchronized so that concurrent first calls build only one database; later calls return that
    // same instance.
    public static synchronized WatchCountDatabase getINSTANCE() {
        if (INSTANCE == null) {
            RoomDatabase.Builder<WatchCountDatabase> databaseBuilder = Room.databaseBuilder(AppController.getInstance(), WatchCountDatabase.class,DATABASE_NAME);
            // Without this migration, opening a version 1 file at schema version 2 fails instead
            // of keeping its existing rows.
            databaseBuilder.addMigrations(MIGRATION_1_2);
            INSTANCE = databaseBuilder.build();
        }
        return INSTANCE;
    }



    public abstract WatchCountDao daoWatchCount();

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Version 2 adds the optimized video watch counter, starting at 1 for existing rows.
            database.execSQL("ALTER TABLE WatchCountObject  ADD COLUMN optimizedVideoWatchCount INTEGER NOT NULL DEFAULT 1");
        }

    };
}
