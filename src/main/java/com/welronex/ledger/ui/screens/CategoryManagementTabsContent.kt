/*
 * Shows two tabs that switch a shared string state between "EXPENSE" and "INCOME".
 */
package com.welronex.ledger.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CategoryManagementTabsContent(
    private val selectedType: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A tab shows as selected only on an exact string match, so any other value leaves both
        // tabs unselected.
        Tab(
            selected = selectedType.value == "EXPENSE",
            onClick = { selectedType.value = "EXPENSE" },
            text = CategoryTabLabels.expense,
        )
        // A click overwrites the value, and anything reading selectedType recomposes.
        Tab(
            selected = selectedType.value == "INCOME",
            onClick = { selectedType.value = "INCOME" },
            text = CategoryTabLabels.income,
        )
    }
}
