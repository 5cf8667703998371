/*
 * Invoking this calls the view model's previousPeriod with no arguments.
 */
package com.welronex.ledger.ui

class PreviousPeriodCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke() {
        viewModel.previousPeriod()
    }
}
