/*
 * Asks for one category to move one position down.
 */
package com.welronex.ledger.ui.screens

import com.welronex.ledger.data.local.entity.CategoryEntity

internal class MoveCategoryDown(
    private val onMove: (CategoryEntity, Int) -> Unit,
    private val category: CategoryEntity,
) : () -> Unit {
    override fun invoke() {
        // A delta of +1, the opposite of MoveCategoryUp's -1.
        onMove(category, 1)
    }
}
