/*
 * Forwards a category and its target position to the view model's move, packaged as a function
 * value.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.CategoryEntity

class MoveCategoryFunction(private val viewModel: LedgerViewModel) : (CategoryEntity, Int) -> Unit {
    override fun invoke(category: CategoryEntity, position: Int) =
        viewModel.moveCategory(category, position)
}
