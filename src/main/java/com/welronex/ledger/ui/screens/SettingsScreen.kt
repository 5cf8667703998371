package com.welronex.ledger.ui.screens

// STUB FOR BASELINE COMPILE: to be replaced

import androidx.compose.runtime.Composable
import com.welronex.ledger.domain.ThemeMode

@Composable
fun SettingsScreen(
    categoryCount: Int,
    transactionCount: Int,
    currentTheme: ThemeMode,
    onSetTheme: (ThemeMode) -> Unit,
    onOpenCategories: () -> Unit,
) {
}
