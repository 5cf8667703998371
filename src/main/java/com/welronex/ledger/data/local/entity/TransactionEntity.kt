package com.welronex.ledger.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One record. Amounts are whole cents, date is an epoch day, and type is "EXPENSE" or "INCOME".
 * A record linked to a prepaid card either recharged it (countsInStats) or was deducted from it.
 */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val amount: Long,
    val categoryId: Long,
    val note: String,
    val date: Long,
    val sortOrder: Int = 0,
    val countsInStats: Boolean = true,
    val prepaidCardId: Long? = null,
    val createdAt: Long,
    val updatedAt: Long
)
