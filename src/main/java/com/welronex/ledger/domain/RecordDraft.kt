/*
 * Holds a record's fields, with the amount as text and a nullable category and card.
 */
package com.welronex.ledger.domain

data class RecordDraft(
    val type: String,
    val amountText: String,
    val categoryId: Long?,
    val note: String,
    val date: Long,
    val prepaidCardId: Long? = null
)
