/*
 * Holds the record sheet's state holders and the submit callback, and passes all of them to
 * recordSheetOnConfirm when confirm is pressed.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.welronex.ledger.domain.RecordDraft

class RecordSheetConfirmAction(
    private val onSubmit: (RecordDraft) -> Unit,
    private val amountText: MutableState<String>,
    private val noteText: MutableState<String>,
    private val categoryId: MutableState<Long?>,
    private val accountId: MutableState<Long?>,
    private val isIncome: MutableState<Boolean>,
    private val epochDay: MutableLongState,
    private val message: MutableState<String>,
) : () -> Unit {
    /**
     * These are MutableState references, so recordSheetOnConfirm reads the values current at the
     * press, not the values from when this object was built.
     */
    override fun invoke(): Unit = recordSheetOnConfirm(
        onSubmit,
        amountText,
        noteText,
        categoryId,
        accountId,
        isIncome,
        epochDay,
        message,
    )
}
