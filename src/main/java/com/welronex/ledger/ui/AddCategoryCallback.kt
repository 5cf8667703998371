package com.welronex.ledger.ui

/**
 * Type, name and emoji are forwarded as given, with no checks here.
 */
class AddCategoryCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke(type: String, name: String, emoji: String) {
        viewModel.addCategory(type, name, emoji)
    }
}
