/*
 * Adapts choosing a period type into a one-argument function that forwards to the view model.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.domain.PeriodType

class SetPeriodTypeFunction(private val viewModel: LedgerViewModel) : (PeriodType) -> Unit {
    override fun invoke(type: PeriodType) = viewModel.setPeriodType(type)
}
