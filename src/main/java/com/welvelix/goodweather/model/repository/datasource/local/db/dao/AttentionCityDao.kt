/*
 * Reads and writes the attention_city table, which holds the saved cities keyed by area code.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.welvelix.goodweather.model.repository.datasource.local.db.entity.AttentionCityEntity

@Dao
interface AttentionCityDao {
    /**
     * Ascending insert_time returns cities oldest first, in the order they were added.
     */
    @Query("SELECT * FROM attention_city ORDER BY insert_time")
    suspend fun getAllAttentionCities(): List<AttentionCityEntity>

    /**
     * The default conflict strategy is ABORT, so inserting an area_code already stored throws;
     * findAttentionCityByAreaCode can check first.
     */
    @Insert
    suspend fun insert(attentionCityEntity: AttentionCityEntity)

    @Delete
    fun delete(attentionCityEntity: AttentionCityEntity)

    /**
     * area_code is the primary key, so this removes at most one row.
     */
    @Query("DELETE FROM attention_city WHERE area_code = :areaCode")
    fun deleteByUserId(areaCode: String)

    @Query("SELECT * FROM attention_city WHERE area_code = :areaCode")
    suspend fun findAttentionCityByAreaCode(areaCode: String): AttentionCityEntity?

}
