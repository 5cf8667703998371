/*
 * Lists the four period lengths, each with a display label.
 */
package com.welronex.ledger.domain

enum class PeriodType(val label: String) {
    DAY("按天"),
    WEEK("按周"),
    MONTH("按月"),
    YEAR("按年")
}
