package com.welronex.ledger.ui

/**
 * Name, icon and color are forwarded as given, with no checks here.
 */
class AddCategoryCallback(private val viewModel: LedgerViewModel) {
    operator fun invoke(name: String, icon: String, color: String) {
        viewModel.addCategory(name, icon, color)
    }
}
