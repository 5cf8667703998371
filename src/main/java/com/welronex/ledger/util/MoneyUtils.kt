package com.welronex.ledger.util

import kotlin.math.abs

object MoneyUtils {
    /** Whole cents as yuan with two decimals, for example 123456 gives "1234.56" and -5 gives "-0.05". */
    fun format(cents: Long): String {
        val sign = if (cents < 0) "-" else ""
        val value = abs(cents)
        return "$sign${value / 100}.${(value % 100).toString().padStart(2, '0')}"
    }
}
