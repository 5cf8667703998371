package com.welronex.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * balance and lowBalanceThreshold are whole cents; a null threshold means no warning.
 */
@Entity(tableName = "prepaid_cards")
data class PrepaidCardEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val emoji: String,
    val type: String,
    val balance: Long,
    val color: Long,
    val lowBalanceThreshold: Long?,
    val sortOrder: Int
)
