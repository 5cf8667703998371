package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.PrepaidCardEntity

class UpdatePrepaidCardCallback(private val viewModel: LedgerViewModel) {
    /**
     * Takes the existing card plus new fields, and amount is not among them.
     */
    operator fun invoke(card: PrepaidCardEntity, name: String, icon: String, color: String, optionalAmount: Long?) {
        viewModel.updatePrepaidCard(card, name, icon, color, optionalAmount)
    }
}
