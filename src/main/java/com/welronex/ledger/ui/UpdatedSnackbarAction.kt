/*
 * Shows a fixed update message in a snackbar; invoking it suspends until the snackbar is
 * dismissed.
 */
package com.welronex.ledger.ui

import androidx.compose.material3.SnackbarHostState

class UpdatedSnackbarAction(private val snackbarHostState: SnackbarHostState) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar("已更新")
    }
}
