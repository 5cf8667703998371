package com.welronex.ledger.util

import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodType
import java.time.LocalDate

object DateUtils {
    fun todayEpochDay(): Long = LocalDate.now().toEpochDay()

    /** Month, day and weekday, as the label of a one-day period, for example "12月16日 周三". */
    fun formatDayHeader(epochDay: Long): String =
        LedgerPeriod(PeriodType.DAY, LocalDate.ofEpochDay(epochDay)).label
}
