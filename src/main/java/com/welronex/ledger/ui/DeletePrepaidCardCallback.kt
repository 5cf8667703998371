/*
 * Invoking this object passes the given card, unchanged, to the view model's deletePrepaidCard.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.PrepaidCardEntity

class DeletePrepaidCardCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke(card: PrepaidCardEntity) {
        viewModel.deletePrepaidCard(card)
    }
}
