/*
 * Wraps prepaid-card recharge as a function value; the card, amount, note and error callback reach
 * the view model unchanged.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.PrepaidCardEntity

class RechargePrepaidCardFunction(private val viewModel: LedgerViewModel) : (PrepaidCardEntity, Long, String, (String?) -> Unit) -> Unit {
    override fun invoke(card: PrepaidCardEntity, amount: Long, note: String, onError: (String?) -> Unit) =
        viewModel.rechargePrepaidCard(card, amount, note, onError)
}
