/*
 * Row type for attention_city, with one row for each saved city, keyed by area_code.
 */
package com.welvelix.goodweather.model.repository.datasource.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * insert_time sets the order of AttentionCityDao.getAllAttentionCities, and the coordinates are
 * kept as strings.
 */
@Entity(tableName = "attention_city")
data class AttentionCityEntity(
    @PrimaryKey
    val area_code: String,
    val province: String,
    val city: String,
    val area: String,
    val area_id: String,
    val city_level: String,
    val longitude: String,
    val latitude: String,
    val altitude: String,
    val timezone: String,
    val insert_time: Long
)
