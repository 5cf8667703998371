/*
 * Calls the application's repository directly, without UI, to check its bookkeeping. It covers
 * card balances kept in step with linked records, and summaries that skip uncounted rows and treat
 * date bounds as inclusive. It also covers per-day sort orders and one-time category seeding.
 * record builds a row in category 1 on day 100 by default, and card inserts a card and returns its
 * id. The tests expect an empty ledger at the start.
 */
package com.welronex.ledger.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welronex.ledger.WelronexApplication
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.PeriodSummary
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LedgerRepositoryTest {
    private val repository = ApplicationProvider.getApplicationContext<WelronexApplication>().repository

    private fun record(amount: Long, date: Long = 100, type: String = "EXPENSE", card: Long? = null, counts: Boolean = true) =
        TransactionEntity(type = type, amount = amount, categoryId = 1, note = "", date = date, countsInStats = counts,
            prepaidCardId = card, createdAt = 0, updatedAt = 0)

    private suspend fun card(balance: Long) =
        repository.insertPrepaidCard(PrepaidCardEntity(name = "卡", emoji = "💳", type = "会员卡", balance = balance, color = 0, lowBalanceThreshold = null, sortOrder = 0))

    /**
     * Maps each card id to its balance in cents.
     */
    private suspend fun balances(): Map<Long, Long> = repository.observePrepaidCards().first().associate { it.id to it.balance }

    @Test
    fun cardBalanceFollowsInsertDeleteAndEdits() = runBlocking {
        val a = card(10_000)
        val b = card(0)
        // A record that does not count in stats is a deduction, one that counts is a recharge.
        val id = repository.insert(record(3_000, card = a, counts = false))
        // 10000 - 3000.
        assertEquals(7_000L, balances()[a])
        val saved = repository.observeTransactions(0, 1_000).first().single { it.id == id }
        // The old row is passed so its effect is undone first: 3000 goes back, then 4000 is taken,
        // giving 6000.
        repository.updatePrepaidTransaction(saved, saved.copy(amount = 4_000))
        assertEquals(6_000L, balances()[a])
        repository.updatePrepaidTransaction(saved.copy(amount = 4_000), saved.copy(amount = 4_000, prepaidCardId = b))
        // Moving the row to card b gives a its 4000 back and takes 4000 from b, whose balance may
        // drop below zero.
        assertEquals(listOf(10_000L, -4_000L), listOf(balances()[a], balances()[b]))
        repository.updatePrepaidTransaction(saved.copy(prepaidCardId = b, amount = 4_000), saved.copy(prepaidCardId = null))
        // Unlinking undoes b's deduction.
        assertEquals(0L, balances()[b])
        repository.updatePrepaidTransaction(saved.copy(prepaidCardId = null), saved.copy(prepaidCardId = a, countsInStats = true))
        // Relinked as a counting row, the 3000 is now a recharge: 10000 + 3000.
        assertEquals(13_000L, balances()[a])
        repository.deleteById(id)
        // Deleting the row reverses its recharge.
        assertEquals(10_000L, balances()[a])
        assertTrue(repository.observeTransactions(0, 1_000).first().isEmpty())
    }

    @Test
    fun rechargeAndDeductWriteRecordAndMoveBalance() = runBlocking {
        val a = card(1_000)
        repository.rechargePrepaidCard(a, 500, categoryId = 13, note = "充值", date = 100)
        repository.deductPrepaidCard(a, 200, categoryId = 13, note = "扣款", date = 100)
        // 1000 + 500 - 200.
        assertEquals(1_300L, balances()[a])
        val rows = repository.observeTransactions(100, 100).first()
        // The recharge gets sortOrder 0 and counts in stats; the deduction gets 1 and does not.
        assertEquals(listOf(true, false), rows.sortedBy { it.sortOrder }.map { it.countsInStats })
        assertEquals(listOf(0, 1), rows.map { it.sortOrder }.sorted())
        // Only the recharge counts.
        assertEquals(PeriodSummary(500, 0), repository.observeSummary(100, 100).first())
    }

    @Test
    fun totalsSkipUncountedRowsAndRespectBounds() = runBlocking {
        // An empty ledger sums to zero in both fields.
        assertEquals(PeriodSummary(0, 0), repository.observeSummary(0, 1_000).first())
        repository.insert(record(100, date = 10))
        repository.insert(record(900, date = 10, counts = false))
        repository.insert(record(250, date = 20, type = "INCOME"))
        repository.insert(record(7, date = 21))
        // Expense is 100 only, because the uncounted 900 is skipped and day 21 is past the bound;
        // income 250 on day 20 shows the end bound is inclusive.
        assertEquals(PeriodSummary(100, 250), repository.observeSummary(10, 20).first())
        // The count takes every row, counted or not, on any date.
        assertEquals(4, repository.observeCount().first())
    }

    @Test
    fun reorderRestartsEachDayAtZero() = runBlocking {
        val first = repository.insert(record(1, date = 5))
        val other = repository.insert(record(2, date = 6))
        val second = repository.insert(record(3, date = 5))
        // Day 5 gets second at 0 and first at 1, and day 6 restarts with other at 0; the unknown
        // id 999 changes nothing and does not fail.
        repository.reorderTransactions(listOf(second, other, first, 999))
        val order = repository.observeTransactions(5, 6).first().associate { it.id to it.sortOrder }
        assertEquals(mapOf(second to 0, first to 1, other to 0), order)
        // Day 5 holds orders 0 and 1, so the next is 2; day 7 has no rows and starts at 0.
        assertEquals(2, repository.nextTransactionSortOrder(5))
        assertEquals(0, repository.nextTransactionSortOrder(7))
    }

    @Test
    fun seedsDefaultsOnlyWhenEmpty() = runBlocking {
        repository.seedCategoriesIfEmpty()
        val seeded = repository.observeCategories().first()
        assertEquals(20, seeded.size)
        assertEquals(1, seeded.count { it.isPrepaid })
        repository.deleteCategory(seeded.first { it.name == "餐饮" })
        // The table is not empty, so seeding again does not bring 餐饮 back.
        repository.seedCategoriesIfEmpty()
        assertEquals(19, repository.observeCategories().first().size)
        assertFalse(repository.observeCategories().first().any { it.name == "餐饮" })
    }
}
