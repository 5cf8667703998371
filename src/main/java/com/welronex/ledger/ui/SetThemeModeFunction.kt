/*
 * Adapts choosing a theme mode into a one-argument function that forwards to the view model.
 */
package com.welronex.ledger.ui

import com.welronex.ledger.domain.ThemeMode

class SetThemeModeFunction(private val viewModel: LedgerViewModel) : (ThemeMode) -> Unit {
    override fun invoke(mode: ThemeMode) = viewModel.setThemeMode(mode)
}
