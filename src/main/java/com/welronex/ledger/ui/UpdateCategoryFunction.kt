package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.CategoryEntity

/**
 * Passes name and emoji through unchanged to updateCategory.
 */
class UpdateCategoryFunction(private val viewModel: LedgerViewModel) : (CategoryEntity, String, String) -> Unit {
    override fun invoke(category: CategoryEntity, name: String, emoji: String) =
        viewModel.updateCategory(category, name, emoji)
}
