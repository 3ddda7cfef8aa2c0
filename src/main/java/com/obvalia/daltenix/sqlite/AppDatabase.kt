/*
 * Room database over the PageRecordingScore table, built once per process and shared through
 * getDatabase, which hands callers the ScoreDao.
 */
package com.obvalia.daltenix.sqlite

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obvalia.daltenix.sqlite.model.PageRecordingScore

@Database(entities = [PageRecordingScore::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getPageRecordingScoreDao(): ScoreDao

    companion object {

        @Volatile
        private var instance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // Checked again under the lock, so two threads that both saw null still build only
                // one database.
                instance ?: run {
                // With destructive fallback, a schema version change that has no migration drops
                // the stored scores.
                val database =
                    Room.databaseBuilder(
                        context,
                        AppDatabase::class.java,
                        "app_database"
                    ).fallbackToDestructiveMigration().build()
                instance = database
                database
                }
            }
        }

    }


}
