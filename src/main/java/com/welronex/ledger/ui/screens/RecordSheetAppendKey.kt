/*
 * Lets a keypad key-string callback append to the shared amount text through recordSheetAppendKey.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.runtime.MutableState

internal class RecordSheetAppendKey(
    private val amountText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(key: String): Unit = recordSheetAppendKey(
        amountText,
        key,
    )
}
