/*
 * Bundles one date value with the list of transactions grouped under it.
 */
package com.welronex.ledger.ui.components

import com.welronex.ledger.data.local.entity.TransactionEntity

data class DayGroup(val date: Long, val items: List<TransactionEntity>)
