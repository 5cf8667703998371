package com.welronex.ledger.ui

class AddPrepaidCardCallback(private val viewModel: LedgerViewModel) {
    /**
     * lowBalanceThreshold may be null, and all arguments reach the view model unchanged.
     */
    operator fun invoke(name: String, emoji: String, type: String, initialBalance: Long, lowBalanceThreshold: Long?) {
        viewModel.addPrepaidCard(name, emoji, type, initialBalance, lowBalanceThreshold)
    }
}
