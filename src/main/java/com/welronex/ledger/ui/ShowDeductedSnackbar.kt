package com.welronex.ledger.ui

import androidx.compose.material3.SnackbarHostState
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.util.MoneyUtils

suspend fun SnackbarHostState.showDeductedSnackbar(
    error: String?,
    transaction: TransactionEntity,
) {
    // A non-null error replaces the deducted-amount message, so the amount is shown only when error
    // is null.
    val message = error ?: "已扣款 ${MoneyUtils.format(transaction.amount)}"
    showSnackbar(message)
}
