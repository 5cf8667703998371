/*
 * Adapts stepping back one period into a no-argument function value.
 */
package com.welronex.ledger.ui

class PreviousPeriodFunction(private val viewModel: LedgerViewModel) : () -> Unit {
    override fun invoke() = viewModel.previousPeriod()
}
