/*
 * Hands the chosen PeriodType straight to the view model's setPeriodType.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.domain.PeriodType

class SetPeriodTypeCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke(periodType: PeriodType) {
        viewModel.setPeriodType(periodType)
    }
}
