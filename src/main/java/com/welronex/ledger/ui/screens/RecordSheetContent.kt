package com.welronex.ledger.ui.screens

import androidx.compose.runtime.Composable
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.RecordDraft

@Suppress("FunctionName", "LocalVariableName")
class RecordSheetContent(
    private val entity: TransactionEntity?,
    private val draft: RecordDraft?,
    private val categories: List<Any>,
    private val accounts: List<Any>,
    private val selectedId: Long?,
    private val timeMillis: Long,
    private val onAmountChange: (String) -> Unit,
    private val onNoteChange: (String) -> Unit,
    private val onCategoryChange: (Long) -> Unit,
    private val onAccountChange: (Long) -> Unit,
    private val onDateChange: (Long) -> Unit,
    private val mode: Int,
    private val style: Int,
) : @Composable () -> Unit {
    /**
     * This holds plain values fixed when it was built. A new instance is needed whenever the
     * entity, draft, selection, time or lists change.
     */
    @Composable
    override fun invoke(): Unit = recordSheetBody(
        entity,
        draft,
        categories,
        accounts,
        selectedId,
        timeMillis,
        onAmountChange,
        onNoteChange,
        onCategoryChange,
        onAccountChange,
        onDateChange,
        mode,
        style,
    )
}
