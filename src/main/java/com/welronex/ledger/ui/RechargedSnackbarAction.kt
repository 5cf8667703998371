/*
 * Reports a recharge outcome in a snackbar, showing the error text if there is one and otherwise a
 * fixed prefix with the formatted transaction amount.
 */
package com.welronex.ledger.ui

import androidx.compose.material3.SnackbarHostState

import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.util.MoneyUtils

class RechargedSnackbarAction(
    private val snackbarHostState: SnackbarHostState,
    private val error: String?,
    private val transaction: TransactionEntity
) {
    suspend operator fun invoke() {
        // A non-null error always replaces the amount message, even though a transaction is always
        // supplied.
        snackbarHostState.showSnackbar(
            error ?: "已充值 ${MoneyUtils.format(transaction.amount)}"
        )
    }
}
