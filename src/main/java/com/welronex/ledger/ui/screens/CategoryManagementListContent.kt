/*
 * Acts as the content block of a lazy list and hands the category list, the move callback and
 * three state holders to categoryManagementContent.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.welronex.ledger.data.local.entity.CategoryEntity

// ─── Main List ───
class CategoryManagementListContent(
    private val items: List<CategoryEntity>,
    private val onMove: (CategoryEntity, Int) -> Unit,
    private val editorTarget: MutableState<CategoryEntity?>,
    private val showEditor: MutableState<Boolean>,
    private val deleteTarget: MutableState<CategoryEntity?>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The state holders are passed by reference, so anything written to them here is seen by
        // the caller. The scope goes last.
        categoryManagementContent(
            items,
            onMove,
            editorTarget,
            showEditor,
            deleteTarget,
            scope,
        )
    }
}
