/*
 * Shows a fixed snackbar message when invoked; the call suspends until the snackbar is dismissed,
 * so it must run in a coroutine.
 */
package com.welronex.ledger.ui

import androidx.compose.material3.SnackbarHostState

class CardMissingSnackbarAction(private val snackbarHostState: SnackbarHostState) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar("卡片不存在，请重新选择")
    }
}
