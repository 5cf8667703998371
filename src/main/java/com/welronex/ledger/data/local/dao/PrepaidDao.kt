package com.welronex.ledger.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PrepaidDao {
    @Query("SELECT * FROM prepaid_cards ORDER BY sortOrder, id")
    abstract fun observeAll(): Flow<List<PrepaidCardEntity>>

    @Insert
    abstract suspend fun insert(card: PrepaidCardEntity): Long

    @Update
    abstract suspend fun update(card: PrepaidCardEntity)

    @Delete
    abstract suspend fun delete(card: PrepaidCardEntity)

    @Query("UPDATE prepaid_cards SET balance = balance + :amount WHERE id = :cardId")
    abstract suspend fun addBalance(cardId: Long, amount: Long)

    @Query("UPDATE prepaid_cards SET balance = balance - :amount WHERE id = :cardId")
    abstract suspend fun subtractBalance(cardId: Long, amount: Long)

    /** -1 when there are no cards, so the first next sort order is 0. */
    @Query("SELECT COALESCE(MAX(sortOrder), -1) FROM prepaid_cards")
    abstract suspend fun maxSortOrder(): Int

    @Insert
    protected abstract suspend fun insertTransaction(transaction: TransactionEntity): Long

    /** Writes the record and raises the balance together. */
    @Transaction
    open suspend fun recharge(cardId: Long, transaction: TransactionEntity, amount: Long) {
        insertTransaction(transaction)
        addBalance(cardId, amount)
    }

    /** Writes the record and lowers the balance together. */
    @Transaction
    open suspend fun deduct(cardId: Long, transaction: TransactionEntity, amount: Long) {
        insertTransaction(transaction)
        subtractBalance(cardId, amount)
    }
}
