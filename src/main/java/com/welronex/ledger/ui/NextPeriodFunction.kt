/*
 * Adapts advancing to the next period into a no-argument function value.
 */
package com.welronex.ledger.ui

class NextPeriodFunction(private val viewModel: LedgerViewModel) : () -> Unit {
    override fun invoke() = viewModel.nextPeriod()
}
