package com.welronex.ledger.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.welronex.ledger.domain.ThemeMode
import com.welronex.ledger.ui.components.SectionTitle

/**
 * Tab 设置: theme choice, the category and record counts, and the way into category management.
 */
@Composable
fun SettingsScreen(
    categoryCount: Int,
    transactionCount: Int,
    currentTheme: ThemeMode,
    onSetTheme: (ThemeMode) -> Unit,
    onOpenCategories: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 8.dp)
    ) {
        SectionTitle("主题")
        ThemeMode.entries.forEach { mode ->
            // The whole row is one radio option; the button itself takes no clicks.
            ListItem(
                headlineContent = { Text(mode.label) },
                leadingContent = { RadioButton(selected = mode == currentTheme, onClick = null) },
                modifier = Modifier.selectable(
                    selected = mode == currentTheme,
                    onClick = { onSetTheme(mode) },
                    role = Role.RadioButton
                )
            )
        }
        SectionTitle("数据")
        ListItem(
            headlineContent = { Text("分类数量") },
            trailingContent = { Text("$categoryCount") }
        )
        ListItem(
            headlineContent = { Text("记录数量") },
            trailingContent = { Text("$transactionCount") }
        )
        ListItem(
            headlineContent = { Text("分类管理") },
            trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null) },
            modifier = Modifier.clickable(onClick = onOpenCategories)
        )
    }
}
