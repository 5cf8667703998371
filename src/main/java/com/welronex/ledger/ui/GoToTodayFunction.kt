/*
 * Adapts the view model's jump to today into a no-argument function value.
 */
package com.welronex.ledger.ui

class GoToTodayFunction(private val viewModel: LedgerViewModel) : () -> Unit {
    override fun invoke() = viewModel.goToToday()
}
