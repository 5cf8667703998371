/*
 * Holds app-wide singletons, each built on first access: the Room database, the repository wired
 * to its three DAOs, and the settings store.
 */
package com.welronex.ledger

import android.app.Application
import com.welronex.ledger.data.local.AppDatabase
import com.welronex.ledger.data.preferences.SettingsDataStore
import com.welronex.ledger.data.repository.LedgerRepository

class WelronexApplication : Application() {
    val database: AppDatabase by lazy { AppDatabase.build(this) }

    /**
     * First use of the repository also builds the database.
     */
    val repository: LedgerRepository by lazy {
        LedgerRepository(
            database.transactionDao(),
            database.categoryDao(),
            database.prepaidDao()
        )
    }

    val settingsDataStore: SettingsDataStore by lazy { SettingsDataStore(this) }
}
