/*
 * Defines the Room database at schema version 4 with three DAOs, and upgrades older files through
 * the chained migrations that build registers. Both later steps rebuild categories by
 * copy-and-rename and end with the same guarded insert of the system prepaid category, so a file
 * passing through both still ends with one such row.
 */
package com.welronex.ledger.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welronex.ledger.data.local.dao.CategoryDao
import com.welronex.ledger.data.local.dao.PrepaidDao
import com.welronex.ledger.data.local.dao.TransactionDao
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity

/**
 * The version must equal the end version of the last registered migration; with exportSchema
 * false, Room writes no schema file.
 */
@Database(
    entities = [
        TransactionEntity::class,
        CategoryEntity::class,
        PrepaidCardEntity::class
    ],
    version = 4,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun transactionDao(): TransactionDao
    abstract fun categoryDao(): CategoryDao
    abstract fun prepaidDao(): PrepaidDao

    companion object {
        /**
         * Existing rows get isFallback 0, then the row named '其他' of each type is flagged; the
         * match is by name, so a renamed row stays 0.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE categories ADD COLUMN isFallback INTEGER NOT NULL DEFAULT 0")
                db.execSQL("UPDATE categories SET isFallback = 1 WHERE type = 'EXPENSE' AND name = '其他'")
                db.execSQL("UPDATE categories SET isFallback = 1 WHERE type = 'INCOME' AND name = '其他'")
            }
        }

        /**
         * Rebuilds categories with an isPrepaid column, adds three transaction columns and creates
         * prepaid_cards, then seeds the prepaid category last, since that insert writes isPrepaid.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_CATEGORIES_NEW)
                db.execSQL(COPY_CATEGORIES_2_TO_3)
                // The drop comes only after the copy so the rows survive, and the rename gives the
                // rebuilt table the name later statements and Room expect.
                db.execSQL("DROP TABLE `categories`")
                db.execSQL("ALTER TABLE `categories_new` RENAME TO `categories`")

                // Old transactions get sortOrder 0 and countsInStats 1, so they keep counting in
                // statistics; prepaidCardId stays NULL.
                db.execSQL("ALTER TABLE transactions ADD COLUMN sortOrder INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE transactions ADD COLUMN countsInStats INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE transactions ADD COLUMN prepaidCardId INTEGER")

                // After migrating, Room compares each table with its entity and refuses to open on
                // a mismatch, so these column types and nullability must match PrepaidCardEntity.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `prepaid_cards` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`name` TEXT NOT NULL, " +
                        "`emoji` TEXT NOT NULL, " +
                        "`type` TEXT NOT NULL, " +
                        "`balance` INTEGER NOT NULL, " +
                        "`color` INTEGER NOT NULL, " +
                        "`lowBalanceThreshold` INTEGER, " +
                        "`sortOrder` INTEGER NOT NULL)"
                )

                // Runs against the renamed table; its color 4286345182 is 0xFF7C6FDE, the same
                // value DefaultData gives the prepaid category.
                db.execSQL(INSERT_PREPAID_CATEGORY)
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Rebuild the categories table with the current column definitions
                db.execSQL(CREATE_CATEGORIES_NEW)
                db.execSQL(COPY_CATEGORIES_3_TO_4)
                db.execSQL("DROP TABLE `categories`")
                db.execSQL("ALTER TABLE `categories_new` RENAME TO `categories`")

                // The NOT EXISTS guard turns this into a no-op when 2→3 already seeded the row.
                db.execSQL(INSERT_PREPAID_CATEGORY)
            }
        }

        /**
         * isSystem has no default, so every copy must supply it; the two flags default to 0.
         */
        private const val CREATE_CATEGORIES_NEW =
            "CREATE TABLE IF NOT EXISTS `categories_new` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`emoji` TEXT NOT NULL, " +
                "`type` TEXT NOT NULL, " +
                "`color` INTEGER NOT NULL, " +
                "`sortOrder` INTEGER NOT NULL, " +
                "`isSystem` INTEGER NOT NULL, " +
                "`isFallback` INTEGER NOT NULL DEFAULT 0, " +
                "`isPrepaid` INTEGER NOT NULL DEFAULT 0)"

        /**
         * Ids are copied, so anything that refers to a category id still matches; isPrepaid is
         * filled with 0 because version 2 lacks that column.
         */
        private const val COPY_CATEGORIES_2_TO_3 =
            "INSERT INTO `categories_new` (" +
                "`id`, `name`, `emoji`, `type`, `color`, `sortOrder`, `isSystem`, `isFallback`, `isPrepaid`) " +
                "SELECT `id`, `name`, `emoji`, `type`, `color`, `sortOrder`, `isSystem`, `isFallback`, 0 " +
                "FROM `categories`"

        /**
         * Version 3 already has isPrepaid, so its values carry over unchanged.
         */
        private const val COPY_CATEGORIES_3_TO_4 =
            "INSERT INTO `categories_new` (" +
                "`id`, `name`, `emoji`, `type`, `color`, `sortOrder`, `isSystem`, `isFallback`, `isPrepaid`) " +
                "SELECT `id`, `name`, `emoji`, `type`, `color`, `sortOrder`, `isSystem`, `isFallback`, `isPrepaid` " +
                "FROM `categories`"

        // Adds the system prepaid category only if none exists yet
        private const val INSERT_PREPAID_CATEGORY =
            "INSERT INTO categories (name, emoji, type, color, sortOrder, isSystem, isFallback, isPrepaid) " +
                "SELECT '预充值', '💳', 'EXPENSE', 4286345182, 12, 1, 0, 1 " +
                "WHERE NOT EXISTS (SELECT 1 FROM categories WHERE isPrepaid = 1)"

        /**
         * Using the application context keeps the database from holding an Activity; since no
         * destructive fallback is set, opening a file with no migration path from its version
         * throws.
         */
        fun build(context: Context): AppDatabase = Room.databaseBuilder(
            context.applicationContext,
            AppDatabase::class.java,
            "welronex-ledger.db"
        ).addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build()
    }
}
