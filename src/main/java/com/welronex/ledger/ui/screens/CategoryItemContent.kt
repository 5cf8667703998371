/*
 * Renders one category row from its list index and wires the row's move, edit and delete buttons
 * to action objects that call the caller's move callback or write to the caller's state holders.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welronex.ledger.data.local.entity.CategoryEntity

class CategoryItemContent(
    private val items: List<CategoryEntity>,
    private val filtered: List<CategoryEntity>,
    private val onMove: (CategoryEntity, Int) -> Unit,
    private val editorTarget: MutableState<CategoryEntity?>,
    private val showEditor: MutableState<Boolean>,
    private val deleteTarget: MutableState<CategoryEntity?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        idx: Int,
    ) {
        // The row is looked up in items, so idx must be a valid index of items or the lookup
        // throws.
        val category = items[idx]
        // Move limits use filtered rather than items: with three filtered entries, index 0 cannot
        // move up and index 2 cannot move down.
        CategoryManageRow(
            cat = category,
            canMoveUp = idx > 0,
            canMoveDown = idx < filtered.lastIndex,
            onMoveUp = MoveCategoryUp(onMove, category),
            onMoveDown = MoveCategoryDown(onMove, category),
            onEdit = EditCategoryAction(category, editorTarget, showEditor),
            onDelete = DeleteCategoryAction(category, deleteTarget),
        )
    }
}
