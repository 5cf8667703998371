/*
 * Draws an add button only while category management is closed and the current tab index is 0 or
 * 1. All five holders are shared state owned elsewhere. This class reads two of them to decide
 * visibility, and on click it hands the other three to openAdd, so whatever openAdd writes is seen
 * by every holder of the same state.
 */
package com.welronex.ledger.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welronex.ledger.data.local.entity.TransactionEntity

class FloatingActionSlot(
    private val showCategoryManagement: MutableState<Boolean>,
    private val currentTab: MutableIntState,
    private val editingTransaction: MutableState<TransactionEntity?>,
    private val preselectedCategoryId: MutableState<Long?>,
    private val showRecordSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // 仅在前两个标签页显示记账按钮
        if (!showCategoryManagement.value && currentTab.intValue <= 1) {
            // remember has no keys, so the first lambda survives recomposition at this call site.
            // It keeps the holders it first captured, even if a new slot is built over different
            // ones.
            val onAddClick: () -> Unit = remember { { openAdd(editingTransaction, preselectedCategoryId, showRecordSheet) } }
            FloatingActionButton(
                onClick = onAddClick,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) { Icon(Icons.Default.Add, contentDescription = "记一笔") }
        }
    }
}
