/*
 * Exposes category deletion as a two-argument function value that passes the category and error
 * callback straight to the view model.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.data.local.entity.CategoryEntity

class DeleteCategoryFunction(private val viewModel: LedgerViewModel) : (CategoryEntity, (String?) -> Unit) -> Unit {
    override fun invoke(category: CategoryEntity, onError: (String?) -> Unit) =
        viewModel.deleteCategory(category, onError)
}
