package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.PrepaidCardEntity

class UpdatePrepaidCardCallback(private val viewModel: LedgerViewModel) {
    /**
     * Takes the existing card plus new fields, and the balance is not among them.
     */
    operator fun invoke(card: PrepaidCardEntity, name: String, emoji: String, type: String, lowBalanceThreshold: Long?) {
        viewModel.updatePrepaidCard(card, name, emoji, type, lowBalanceThreshold)
    }
}
