/*
 * Provides the app's ledger data operations by wrapping the transaction, category and prepaid-card
 * DAOs, and keeps each prepaid card's balance consistent with the transactions linked to it. Read
 * methods pass DAO flows straight through, except the period summary, which merges two totals. Any
 * write to a transaction that has a prepaidCardId first adjusts that card's balance through
 * cardEffect and applyCardEffect, then writes the row. Sort-order helpers return max plus one, and
 * the reorder methods rewrite orders as zero-based indices.
 */
package com.welronex.ledger.data.repository

import com.welronex.ledger.data.DefaultData
import com.welronex.ledger.data.local.dao.CategoryDao
import com.welronex.ledger.data.local.dao.PrepaidDao
import com.welronex.ledger.data.local.dao.TransactionDao
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.PeriodSummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import java.time.LocalDate

class LedgerRepository(
    private val transactionDao: TransactionDao,
    private val categoryDao: CategoryDao,
    private val prepaidDao: PrepaidDao,
) {
    fun observeCategories(): Flow<List<CategoryEntity>> = categoryDao.observeAll()
    fun observePrepaidCards(): Flow<List<PrepaidCardEntity>> = prepaidDao.observeAll()
    fun observeCount(): Flow<Int> = transactionDao.observeCount()
    fun observeRecent(limit: Int): Flow<List<TransactionEntity>> = transactionDao.observeRecent(limit)

    fun observeTransactions(startEpochDay: Long, endEpochDay: Long): Flow<List<TransactionEntity>> =
        transactionDao.observeBetween(startEpochDay, endEpochDay)

    fun observeSummary(startEpochDay: Long, endEpochDay: Long): Flow<PeriodSummary> {
        val expense = transactionDao.observeExpenseTotal(startEpochDay, endEpochDay)
        val income = transactionDao.observeIncomeTotal(startEpochDay, endEpochDay)
        // combine emits only after both total flows have emitted once, then again whenever either
        // changes.
        return combine(expense, income) { exp, inc -> PeriodSummary(exp, inc) }
    }

    /* ---------- 账户余额增减 ---------- */

    private suspend fun applyCardEffect(cardId: Long, delta: Long) {
        // A zero delta matches no branch, so the card is left untouched.
        when {
            delta > 0 -> prepaidDao.addBalance(cardId, delta)
            // subtractBalance takes a positive amount, so a delta of -300 becomes
            // subtractBalance(cardId, 300).
            delta < 0 -> prepaidDao.subtractBalance(cardId, -delta)
        }
    }

    /**
     * Signed balance change caused by a card transaction: a counted entry such as a recharge of
     * 500 gives +500, and an uncounted entry such as a deduction of 500 gives -500.
     */
    private fun cardEffect(transaction: TransactionEntity): Long =
        if (transaction.countsInStats) transaction.amount else -transaction.amount

    suspend fun insert(transaction: TransactionEntity): Long {
        // The balance changes before the row is inserted, and nothing here rolls it back if the
        // insert fails.
        transaction.prepaidCardId?.let { applyCardEffect(it, cardEffect(transaction)) }
        return transactionDao.insert(transaction)
    }

    suspend fun update(transaction: TransactionEntity) {
        // Leaves card balances unchanged; edits that can move a card balance go through
        // updatePrepaidTransaction.
        transactionDao.update(transaction)
    }

    suspend fun delete(transaction: TransactionEntity) {
        // Negating the effect undoes the insert: deleting a 500 deduction adds 500 back to the
        // card.
        transaction.prepaidCardId?.let { applyCardEffect(it, -cardEffect(transaction)) }
        transactionDao.delete(transaction)
    }

    suspend fun deleteById(id: Long) {
        // An id with no stored row does nothing.
        transactionDao.getById(id)?.let { delete(it) }
    }

    /* ---------- 拖拽排序 ---------- */

    suspend fun nextTransactionSortOrder(date: Long): Int =
        transactionDao.maxSortOrderForDate(date) + 1

    /** 拖拽重排同一账目日期下的交易。 */
    suspend fun reorderTransactions(orderedIds: List<Long>) {
        // Ids with no stored row are dropped; groupBy keeps the order given in orderedIds within
        // each date.
        val items = orderedIds.mapNotNull { transactionDao.getById(it) }
        // Indices restart at 0 for each date, so ids spanning two days give each day its own 0, 1,
        // 2… sequence.
        items.groupBy { it.date }.forEach { (_, list) ->
            list.forEachIndexed { index, t ->
                transactionDao.updateSortOrder(t.id, index)
            }
        }
    }

    /* ---------- 分类 ---------- */

    suspend fun insertCategory(category: CategoryEntity): Long = categoryDao.insert(category)
    suspend fun updateCategory(category: CategoryEntity) {
        categoryDao.update(category)
    }
    suspend fun deleteCategory(category: CategoryEntity) {
        categoryDao.delete(category)
    }
    suspend fun reorderCategories(orderedIds: List<Long>) {
        // Unlike transactions, category indices run across the whole list with no grouping.
        orderedIds.forEachIndexed { index, id -> categoryDao.updateSortOrder(id, index) }
    }

    suspend fun countTransactionsForCategory(categoryId: Long): Int =
        transactionDao.countByCategory(categoryId)
    suspend fun nextSortOrder(type: String): Int = categoryDao.maxSortOrder(type) + 1
    suspend fun getPrepaidCategory(): CategoryEntity? = categoryDao.getPrepaidCategory()

    /* ---------- 充值账户 ---------- */

    suspend fun insertPrepaidCard(card: PrepaidCardEntity): Long = prepaidDao.insert(card)
    suspend fun updatePrepaidCard(card: PrepaidCardEntity) {
        prepaidDao.update(card)
    }
    suspend fun deletePrepaidCard(card: PrepaidCardEntity) {
        prepaidDao.delete(card)
    }
    suspend fun nextPrepaidSortOrder(): Int = prepaidDao.maxSortOrder() + 1

    /** 记录一笔充值：加余额 + 产生一笔支出账目。 */
    suspend fun rechargePrepaidCard(cardId: Long, amount: Long, categoryId: Long, note: String, date: Long = LocalDate.now().toEpochDay()) {
        val now = System.currentTimeMillis()
        // Recharges count in stats, so cardEffect treats this row as +amount if it is later
        // deleted or edited.
        val transaction = TransactionEntity(
            type = "EXPENSE", amount = amount, categoryId = categoryId,
            note = note, date = date, sortOrder = nextTransactionSortOrder(date),
            countsInStats = true, prepaidCardId = cardId, createdAt = now, updatedAt = now,
        )
        // The balance and the new row are passed together to prepaidDao.recharge; the repository
        // does not adjust the balance itself here.
        prepaidDao.recharge(cardId, transaction, amount)
    }

    /** 记录一笔扣款：减少余额 + 产生一笔支出账目（不计入统计）。 */
    suspend fun deductPrepaidCard(cardId: Long, amount: Long, categoryId: Long, note: String, date: Long = LocalDate.now().toEpochDay()) {
        val now = System.currentTimeMillis()
        // countsInStats = false keeps the expense out of totals and gives cardEffect -amount.
        val transaction = TransactionEntity(
            type = "EXPENSE", amount = amount, categoryId = categoryId,
            note = note, date = date, sortOrder = nextTransactionSortOrder(date),
            countsInStats = false, prepaidCardId = cardId, createdAt = now, updatedAt = now,
        )
        prepaidDao.deduct(cardId, transaction, amount)
    }

    /** 编辑一笔属于充值账户的账目：重新结算余额差额。 */
    suspend fun updatePrepaidTransaction(original: TransactionEntity, updated: TransactionEntity) {
        val oldCard = original.prepaidCardId
        val newCard = updated.prepaidCardId
        // Example: an edit keeping the same card and changing a 1000 recharge to 800 gives effects
        // +1000 and +800, so 200 is subtracted.
        val oldEffect = cardEffect(original)
        val newEffect = cardEffect(updated)
        when {
            oldCard == null && newCard != null -> applyCardEffect(newCard, newEffect)
            oldCard != null && newCard == null -> applyCardEffect(oldCard, -oldEffect)
            oldCard != null && newCard != null -> {
                // Switching cards fully reverses the effect on the old card and then applies the
                // full effect to the new one.
                if (oldCard != newCard) {
                    applyCardEffect(oldCard, -oldEffect)
                    applyCardEffect(newCard, newEffect)
                } else if (oldEffect != newEffect) {
                    applyCardEffect(newCard, newEffect - oldEffect)
                }
            }
        }
        // updatedAt is set here, unlike in update().
        transactionDao.update(updated.copy(updatedAt = System.currentTimeMillis()))
    }

    /** 首次启动时写入默认分类。 */
    suspend fun seedCategoriesIfEmpty() {
        // Defaults are inserted only when the table has no categories, so categories the user has
        // added are never duplicated.
        if (categoryDao.count() == 0) {
            categoryDao.insertAll(DefaultData.categories)
        }
    }
}
