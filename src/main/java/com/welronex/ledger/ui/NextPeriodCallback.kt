/*
 * Invoking this calls the view model's nextPeriod with no arguments.
 */
package com.welronex.ledger.ui

class NextPeriodCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke() {
        viewModel.nextPeriod()
    }
}
