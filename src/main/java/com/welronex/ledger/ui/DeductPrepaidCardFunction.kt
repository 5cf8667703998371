/*
 * Wraps the view model's prepaid-card deduction as a plain function value, forwarding the card,
 * amount, note and error callback unchanged.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.PrepaidCardEntity

class DeductPrepaidCardFunction(private val viewModel: LedgerViewModel) : (PrepaidCardEntity, Long, String, (String?) -> Unit) -> Unit {
    override fun invoke(card: PrepaidCardEntity, amount: Long, note: String, onError: (String?) -> Unit) =
        viewModel.deductPrepaidCard(card, amount, note, onError)
}
