/*
 * Lists the three theme choices, each with a display label.
 */
package com.welronex.ledger.domain

enum class ThemeMode(val label: String) {
    SYSTEM("跟随系统"),
    LIGHT("浅色"),
    DARK("深色")
}
