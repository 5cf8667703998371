package com.welronex.ledger.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val ExpenseRed = Color(0xFFE5645A)
val IncomeGreen = Color(0xFF3FA36B)

private val LightColors = lightColorScheme(
    primary = Color(0xFF4A5BD9),
    onPrimary = Color.White,
    background = Color(0xFFF7F7FA),
    surface = Color.White
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFB4BEFF),
    onPrimary = Color(0xFF102080),
    background = Color(0xFF121318),
    surface = Color(0xFF1C1D23)
)

@Composable
fun WelronexTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
