/*
 * Opens the category editor for one category by writing two shared state holders.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.runtime.MutableState
import com.welronex.ledger.data.local.entity.CategoryEntity

internal class EditCategoryAction(
    private val category: CategoryEntity,
    private val editorTarget: MutableState<CategoryEntity?>,
    private val showEditor: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The target is set before the flag, so when showEditor turns true the editor's category
        // is already in place.
        editorTarget.value = category
        showEditor.value = true
    }
}
