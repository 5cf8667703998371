package com.welronex.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.welronex.ledger.data.local.entity.TransactionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Period bounds are inclusive epoch days. Totals count only rows with countsInStats.
 */
@Dao
interface TransactionDao {
    @Query("SELECT COUNT(*) FROM transactions")
    fun observeCount(): Flow<Int>

    @Query("SELECT * FROM transactions ORDER BY date DESC, sortOrder ASC, createdAt DESC LIMIT :limit")
    fun observeRecent(limit: Int): Flow<List<TransactionEntity>>

    @Query("SELECT * FROM transactions WHERE date BETWEEN :start AND :end ORDER BY date DESC, sortOrder ASC, createdAt DESC")
    fun observeBetween(start: Long, end: Long): Flow<List<TransactionEntity>>

    @Query("SELECT COALESCE(SUM(amount), 0) FROM transactions WHERE type = 'EXPENSE' AND countsInStats = 1 AND date BETWEEN :start AND :end")
    fun observeExpenseTotal(start: Long, end: Long): Flow<Long>

    @Query("SELECT COALESCE(SUM(amount), 0) FROM transactions WHERE type = 'INCOME' AND countsInStats = 1 AND date BETWEEN :start AND :end")
    fun observeIncomeTotal(start: Long, end: Long): Flow<Long>

    @Insert
    suspend fun insert(transaction: TransactionEntity): Long

    @Update
    suspend fun update(transaction: TransactionEntity)

    @Delete
    suspend fun delete(transaction: TransactionEntity)

    @Query("SELECT * FROM transactions WHERE id = :id")
    suspend fun getById(id: Long): TransactionEntity?

    /** -1 when the day has no records, so the first next sort order is 0. */
    @Query("SELECT COALESCE(MAX(sortOrder), -1) FROM transactions WHERE date = :date")
    suspend fun maxSortOrderForDate(date: Long): Int

    @Query("UPDATE transactions SET sortOrder = :sortOrder WHERE id = :id")
    suspend fun updateSortOrder(id: Long, sortOrder: Int)

    @Query("SELECT COUNT(*) FROM transactions WHERE categoryId = :categoryId")
    suspend fun countByCategory(categoryId: Long): Int
}
