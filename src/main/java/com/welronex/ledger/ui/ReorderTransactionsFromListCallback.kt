/*
 * Forwards the same way as ReorderTransactionsCallback, sending the ids to reorderTransactions.
 */
package com.welronex.ledger.ui

class ReorderTransactionsFromListCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke(transactionIds: List<Long>) {
        viewModel.reorderTransactions(transactionIds)
    }
}
