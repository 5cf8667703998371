package com.welronex.ledger.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The defaults of isFallback and isPrepaid match CREATE_CATEGORIES_NEW in AppDatabase.
 */
@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val emoji: String,
    val type: String,
    val color: Long,
    val sortOrder: Int,
    val isSystem: Boolean = false,
    @ColumnInfo(defaultValue = "0") val isFallback: Boolean = false,
    @ColumnInfo(defaultValue = "0") val isPrepaid: Boolean = false
)
