/*
 * Derives a day, Monday-based week, month or year span from a single anchor date, with its
 * inclusive bounds, epoch-day range and display text computed on each access. Navigation moves
 * only the anchor, so the bounds always follow it, while the titles and containsToday read the
 * system clock each time.
 */
package com.welronex.ledger.domain

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

data class LedgerPeriod(
    val type: PeriodType,
    val anchor: LocalDate
) {
    val startDate: LocalDate
        get() = when (type) {
            PeriodType.DAY -> anchor
            // A Sunday anchor maps back six days to that week's Monday, and a Monday anchor maps
            // to itself.
            PeriodType.WEEK -> anchor.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            PeriodType.MONTH -> anchor.withDayOfMonth(1)
            PeriodType.YEAR -> anchor.withDayOfYear(1)
        }

    val endDate: LocalDate
        get() = when (type) {
            PeriodType.DAY -> anchor
            // Built from startDate rather than anchor, so a week always covers Monday through
            // Sunday inclusive.
            PeriodType.WEEK -> startDate.plusDays(6)
            PeriodType.MONTH -> anchor.with(TemporalAdjusters.lastDayOfMonth())
            PeriodType.YEAR -> anchor.with(TemporalAdjusters.lastDayOfYear())
        }

    val startEpochDay: Long
        get() = startDate.toEpochDay()

    val endEpochDay: Long
        get() = endDate.toEpochDay()

    val label: String
        get() = when (type) {
            PeriodType.DAY -> "${anchor.monthValue}月${anchor.dayOfMonth}日 ${weekdayLabel(anchor.dayOfWeek)}"
            PeriodType.WEEK -> "${startDate.monthValue}月${startDate.dayOfMonth}日 - ${endDate.monthValue}月${endDate.dayOfMonth}日"
            PeriodType.MONTH -> "${anchor.year}年${anchor.monthValue}月"
            PeriodType.YEAR -> "${anchor.year}年"
        }

    val summaryTitle: String
        get() = when (type) {
            // DAY compares the anchor with today directly, while the other types check whether
            // today lies within the span.
            PeriodType.DAY -> if (anchor == LocalDate.now()) "今日支出" else "当日支出"
            PeriodType.WEEK -> if (containsToday()) "本周支出" else "该周支出"
            PeriodType.MONTH -> if (containsToday()) "本月支出" else "该月支出"
            PeriodType.YEAR -> if (containsToday()) "本年支出" else "该年支出"
        }

    /**
     * Month steps clamp the day: an anchor on the 31st moving into a 30-day month lands on the
     * 30th, which is still inside that month.
     */
    fun previous(): LedgerPeriod = when (type) {
        PeriodType.DAY -> copy(anchor = anchor.minusDays(1))
        PeriodType.WEEK -> copy(anchor = anchor.minusWeeks(1))
        PeriodType.MONTH -> copy(anchor = anchor.minusMonths(1))
        PeriodType.YEAR -> copy(anchor = anchor.minusYears(1))
    }

    fun next(): LedgerPeriod = when (type) {
        PeriodType.DAY -> copy(anchor = anchor.plusDays(1))
        PeriodType.WEEK -> copy(anchor = anchor.plusWeeks(1))
        PeriodType.MONTH -> copy(anchor = anchor.plusMonths(1))
        PeriodType.YEAR -> copy(anchor = anchor.plusYears(1))
    }

    /**
     * Keeps the anchor, so switching to WEEK shows the week that contains the current anchor day.
     */
    fun withType(newType: PeriodType): LedgerPeriod = copy(type = newType)

    fun containsToday(): Boolean {
        val today = LocalDate.now()
        return !today.isBefore(startDate) && !today.isAfter(endDate)
    }

    private fun weekdayLabel(dayOfWeek: DayOfWeek): String = when (dayOfWeek) {
        DayOfWeek.MONDAY -> "周一"
        DayOfWeek.TUESDAY -> "周二"
        DayOfWeek.WEDNESDAY -> "周三"
        DayOfWeek.THURSDAY -> "周四"
        DayOfWeek.FRIDAY -> "周五"
        DayOfWeek.SATURDAY -> "周六"
        DayOfWeek.SUNDAY -> "周日"
    }
}
