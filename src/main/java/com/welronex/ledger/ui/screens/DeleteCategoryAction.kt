/*
 * Asks for deletion only by recording which category is the target.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.runtime.MutableState
import com.welronex.ledger.data.local.entity.CategoryEntity

internal class DeleteCategoryAction(
    private val category: CategoryEntity,
    private val deleteTarget: MutableState<CategoryEntity?>,
) : () -> Unit {
    override fun invoke() {
        // Nothing is deleted here. Code that watches deleteTarget becoming non-null must do that.
        deleteTarget.value = category
    }
}
