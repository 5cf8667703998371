/*
 * Passes the id list unchanged to the view model's reorderTransactions.
 */
package com.welronex.ledger.ui

class ReorderTransactionsCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke(transactionIds: List<Long>) {
        viewModel.reorderTransactions(transactionIds)
    }
}
