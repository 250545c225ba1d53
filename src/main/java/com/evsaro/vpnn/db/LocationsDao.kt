/*
 * Declares the Room access to the locations table. Rows can be bulk-written, read back sorted by
 * the order column or singly at random, and wiped.
 */
package com.evsaro.vpnn.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.evsaro.vpnn.models.Location

@Dao
interface LocationsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertServers(servers: List<Location>)

    /**
     * Picks one random id, then returns its row; an empty table gives null.
     */
    @Query("SELECT * FROM locations WHERE id IN (SELECT id FROM locations ORDER BY RANDOM() LIMIT 1)")
    suspend fun getRandomServer(): Location?

    @Query("SELECT * FROM locations ORDER BY `order` ASC")
    suspend fun getServers(): List<Location>

    /**
     * WHERE 1 matches every row, so the whole table is emptied.
     */
    @Query("DELETE FROM locations WHERE 1")
    suspend fun deleteServers()

}
