/*
 * Holds expense and income in cents, and the balance is income minus expense.
 */
package com.welronex.ledger.domain

data class PeriodSummary(
    val expenseCents: Long = 0,
    val incomeCents: Long = 0
) {
    val balanceCents: Long
        get() = incomeCents - expenseCents
}
