/*
 * Draws the record sheet body by passing fixed values and change callbacks to recordSheetBody.
 * Unlike the confirm action, it holds plain values, not state holders.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.runtime.Composable
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.RecordDraft

/**
 * Arguments are passed by position. onCategoryChange, onAccountChange and onDateChange share one
 * type, and so do cardMode and typeIndex, so swapping any of them still compiles but mixes up the
 * wiring. Any of entity, draft and selectedId may be null.
 */
class RecordSheetContent(
    private val entity: TransactionEntity?,
    private val draft: RecordDraft?,
    private val categories: List<CategoryEntity>,
    private val accounts: List<PrepaidCardEntity>,
    private val selectedId: Long?,
    private val epochDay: Long,
    private val onKey: (String) -> Unit,
    private val onNoteChange: (String) -> Unit,
    private val onCategoryChange: (Long) -> Unit,
    private val onAccountChange: (Long) -> Unit,
    private val onDateChange: (Long) -> Unit,
    private val cardMode: Int,
    private val typeIndex: Int,
) : @Composable () -> Unit {
    /**
     * This holds plain values fixed when it was built. A new instance is needed whenever the
     * entity, draft, selection, date or lists change.
     */
    @Composable
    override fun invoke(): Unit = recordSheetBody(
        entity,
        draft,
        categories,
        accounts,
        selectedId,
        epochDay,
        onKey,
        onNoteChange,
        onCategoryChange,
        onAccountChange,
        onDateChange,
        cardMode,
        typeIndex,
    )
}
