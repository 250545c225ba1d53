/*
 * Declares the Room database holding the Location entity. It hands out one shared instance, built
 * lazily with double-checked locking.
 */
package com.evsaro.vpnn.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.evsaro.vpnn.models.Location

@Database(entities = [Location::class], version = 1, exportSchema = false)
abstract class LocationsDatabase : RoomDatabase() {

    companion object {

        @Volatile
        private var instance: LocationsDatabase? = null

        fun getInstance(context: Context): LocationsDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): LocationsDatabase {
            // With fallbackToDestructiveMigration, a version change that has no migration drops
            // and rebuilds the table, and the stored servers are lost.
            return Room.databaseBuilder(
                context,
                LocationsDatabase::class.java,
                DATABASE
            ).fallbackToDestructiveMigration()
                .build()
        }
    }

    abstract fun locationsDao(): LocationsDao

}
