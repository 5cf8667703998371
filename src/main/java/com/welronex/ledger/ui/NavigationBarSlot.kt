/*
 * Draws the bottom bar by building a NavigationTabsContent over the shared tab holder on each pass
 * and running it in the bar's row scope, so tab clicks write straight into currentTab.
 */
package com.welronex.ledger.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** 底部导航栏，分类管理打开时隐藏 */
class NavigationBarSlot(
    private val showCategoryManagement: MutableState<Boolean>,
    private val currentTab: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        if (!showCategoryManagement.value) {
            NavigationBar(
                containerColor = MaterialTheme.colorScheme.surface,
            ) { NavigationTabsContent(currentTab)(this) }
        }
    }
}
