/*
 * Hosts snackbars for the injected SnackbarHostState, so messages shown through that same state
 * appear here.
 */
package com.welronex.ledger.ui

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

class SnackbarSlot(
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    operator fun invoke() {
        SnackbarHost(snackbarHostState)
    }
}
