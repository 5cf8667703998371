/*
 * Checks LedgerPeriod's date maths and labels: week, month and year bounds around an anchor date,
 * stepping with previous and next, and changing the period type.
 */
package com.welronex.ledger.domain

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class LedgerPeriodTest {
    @Test
    fun weeksRunMondayToSunday() {
        // A Sunday belongs to the week that began on the Monday before.
        val sunday = LedgerPeriod(PeriodType.WEEK, LocalDate.of(2026, 12, 20))
        assertEquals(LocalDate.of(2026, 12, 14), sunday.startDate)
        assertEquals(LocalDate.of(2026, 12, 20), sunday.endDate)
        assertEquals("12月14日 - 12月20日", sunday.label)
        assertEquals(LocalDate.of(2026, 12, 21), sunday.next().startDate)
    }

    @Test
    fun monthStepsClampToMonthEnd() {
        val march = LedgerPeriod(PeriodType.MONTH, LocalDate.of(2026, 3, 31))
        // Stepping back from 31 March clamps the anchor to 28 February.
        val february = march.previous()
        assertEquals(LocalDate.of(2026, 2, 28), february.endDate)
        assertEquals(LocalDate.of(2026, 2, 1).toEpochDay(), february.startEpochDay)
        // Stepping forward again keeps day 28, not day 31.
        assertEquals(LocalDate.of(2026, 3, 28), february.next().anchor)
        assertEquals("2026年2月", february.label)
    }

    @Test
    fun typeChangeKeepsAnchorAndRangesAreInclusive() {
        val day = LedgerPeriod(PeriodType.DAY, LocalDate.of(2024, 2, 29))
        assertEquals("2月29日 周四", day.label)
        val year = day.withType(PeriodType.YEAR)
        assertEquals(LocalDate.of(2024, 1, 1), year.startDate)
        assertEquals(LocalDate.of(2024, 12, 31), year.endDate)
        // A year back from 29 February 2024 clamps to 28 February 2023.
        assertEquals(LocalDate.of(2023, 2, 28), year.previous().anchor)
        assertFalse(year.containsToday())
        assertEquals("该年支出", year.summaryTitle)
    }
}
