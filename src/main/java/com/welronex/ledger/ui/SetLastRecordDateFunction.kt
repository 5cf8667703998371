/*
 * Forwards a date value to the view model's last-record-date setter as a one-argument function.
 */
package com.welronex.ledger.ui

class SetLastRecordDateFunction(private val viewModel: LedgerViewModel) : (Long) -> Unit {
    override fun invoke(date: Long) = viewModel.setLastRecordDate(date)
}
