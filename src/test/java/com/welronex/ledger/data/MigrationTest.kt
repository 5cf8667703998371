/*
 * Writes databases in the schemas of older app versions with plain SQLite, then opens them with
 * AppDatabase.build. It checks that rows survive and that the new columns and the prepaid category
 * come out right. writeOldDatabase writes to the path AppDatabase is expected to open and stamps
 * the version, so the build sees an old schema to migrate. Each test closes the Room database in
 * finally.
 */
package com.welronex.ledger.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welronex.ledger.data.local.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Databases written by older versions open through AppDatabase's migrations. */
@RunWith(AndroidJUnit4::class)
class MigrationTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun writeOldDatabase(version: Int, vararg statements: String) {
        val file = context.getDatabasePath("welronex-ledger.db").apply { parentFile!!.mkdirs() }
        // The version setter writes SQLite's user_version, which Room compares with its own
        // version to choose migrations; use closes the file before Room opens it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            statements.forEach { db.execSQL(it) }
            db.version = version
        }
    }

    /**
     * Transactions as in version 1, without the sortOrder, countsInStats or prepaidCardId columns.
     */
    private val v1Transactions =
        "CREATE TABLE transactions (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type TEXT NOT NULL, " +
            "amount INTEGER NOT NULL, categoryId INTEGER NOT NULL, note TEXT NOT NULL, date INTEGER NOT NULL, " +
            "createdAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL)"

    /**
     * extra adds columns before the closing bracket, so one helper serves both schemas.
     */
    private fun categoriesTable(extra: String) =
        "CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, " +
            "emoji TEXT NOT NULL, type TEXT NOT NULL, color INTEGER NOT NULL, sortOrder INTEGER NOT NULL, " +
            "isSystem INTEGER NOT NULL$extra)"

    @Test
    fun version1KeepsRowsAndGainsOnePrepaidCategory() = runBlocking {
        writeOldDatabase(
            1, v1Transactions, categoriesTable(""),
            "INSERT INTO categories VALUES (1, '餐饮', '🍜', 'EXPENSE', 1, 0, 0), (2, '其他', '📦', 'EXPENSE', 2, 1, 0)",
            "INSERT INTO transactions VALUES (1, 'EXPENSE', 1250, 1, '午饭', 20000, 5, 5)"
        )
        val db = AppDatabase.build(context)
        try {
            val categories = db.categoryDao().observeAll().first()
            // The prepaid category is added after the existing rows.
            assertEquals(listOf("餐饮", "其他", "预充值"), categories.map { it.name })
            // Of the old rows, only 其他 becomes the fallback.
            assertEquals(listOf(false, true, false), categories.map { it.isFallback })
            assertEquals(1, categories.count { it.isPrepaid })
            val record = db.transactionDao().getById(1)!!
            // The old record keeps its amount, gets sortOrder 0, counts in stats and has no card.
            assertEquals(listOf(1250L, 0L), listOf(record.amount, record.sortOrder.toLong()))
            assertEquals(true, record.countsInStats)
            assertEquals(null, record.prepaidCardId)
        } finally {
            db.close()
        }
    }

    @Test
    fun version3WithPrepaidCategoryGetsNoSecondOne() = runBlocking {
        writeOldDatabase(
            3,
            v1Transactions.replace(")", ", sortOrder INTEGER NOT NULL DEFAULT 0, countsInStats INTEGER NOT NULL DEFAULT 1, prepaidCardId INTEGER)"),
            categoriesTable(", isFallback INTEGER NOT NULL, isPrepaid INTEGER NOT NULL"),
            "CREATE TABLE prepaid_cards (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, emoji TEXT NOT NULL, " +
                "type TEXT NOT NULL, balance INTEGER NOT NULL, color INTEGER NOT NULL, lowBalanceThreshold INTEGER, sortOrder INTEGER NOT NULL)",
            "INSERT INTO categories VALUES (7, '预充值', '💳', 'EXPENSE', 3, 12, 1, 0, 1)",
            "INSERT INTO prepaid_cards VALUES (1, '健身卡', '🏋', '会员卡', 8800, 4, NULL, 0)"
        )
        val db = AppDatabase.build(context)
        try {
            // Only id 7 is prepaid, so the migration added no second prepaid category.
            assertEquals(listOf(7L), db.categoryDao().observeAll().first().filter { it.isPrepaid }.map { it.id })
            // The card row and its 8800 balance carry over.
            assertEquals(8800L, db.prepaidDao().observeAll().first().single().balance)
        } finally {
            db.close()
        }
    }
}
