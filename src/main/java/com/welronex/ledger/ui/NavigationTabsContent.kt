/*
 * Renders one navigation item for each tab index from 0 to 3. An item shows as selected when
 * currentTab equals its index, and a click sets currentTab to that index. Other code reads these
 * indices from the same holder: FloatingActionSlot shows its button only for 0 and 1. Reordering
 * or renumbering the items therefore changes which tabs get that button.
 */
package com.welronex.ledger.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

/** 四个底部导航项 */
class NavigationTabsContent(
    private val currentTab: MutableIntState,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Each onClick is remembered and keyed on the holder. A fresh NavigationTabsContent over
        // the same holder reuses the stored lambda instead of allocating a new one on each
        // recomposition.
        scope.NavigationBarItem(selected = currentTab.intValue == 0, onClick = remember(currentTab) { { currentTab.intValue = 0 } }, icon = { Icon(Icons.Outlined.BarChart, contentDescription = null) }, label = { Text("统计") })
        scope.NavigationBarItem(selected = currentTab.intValue == 1, onClick = remember(currentTab) { { currentTab.intValue = 1 } }, icon = { Icon(Icons.Outlined.Receipt, contentDescription = null) }, label = { Text("账目") })
        scope.NavigationBarItem(selected = currentTab.intValue == 2, onClick = remember(currentTab) { { currentTab.intValue = 2 } }, icon = { Icon(Icons.Outlined.AccountBalanceWallet, contentDescription = null) }, label = { Text("预付卡") })
        scope.NavigationBarItem(selected = currentTab.intValue == 3, onClick = remember(currentTab) { { currentTab.intValue = 3 } }, icon = { Icon(Icons.Outlined.Settings, contentDescription = null) }, label = { Text("设置") })
    }
}
