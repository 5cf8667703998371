/*
 * Shows one error message in a snackbar from a coroutine.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

/**
 * Its shape matches the block that CoroutineScope.launch accepts.
 */
internal class ShowErrorSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val error: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the snackbar is dismissed. Its result is ignored.
        snackbarHostState.showSnackbar(error)
    }
}
