package com.welronex.ledger.ui

class AddPrepaidCardCallback(private val viewModel: LedgerViewModel) {
    /**
     * optionalAmount may be null, and all arguments reach the view model unchanged.
     */
    operator fun invoke(name: String, icon: String, color: String, amount: Long, optionalAmount: Long?) {
        viewModel.addPrepaidCard(name, icon, color, amount, optionalAmount)
    }
}
