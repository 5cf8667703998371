/*
 * Invoking this calls the view model's goToToday with no arguments.
 */
package com.welronex.ledger.ui

class GoToTodayCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke() {
        viewModel.goToToday()
    }
}
