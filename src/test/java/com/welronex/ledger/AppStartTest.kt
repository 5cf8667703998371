package com.welronex.ledger

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodType
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The app opens on 统计 for the current month, seeds the default categories, and the tabs switch. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnStatsForCurrentMonthAndSwitchesTabs() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("餐饮").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(LedgerPeriod(PeriodType.MONTH, LocalDate.now()).label).assertExists()
        compose.onNodeWithText("本月支出").assertExists()
        val repository = (compose.activity.application as WelronexApplication).repository
        assertEquals(20, runBlocking { repository.observeCategories().first() }.size)

        // The FAB shows on 统计 and 账目 only.
        for ((tab, fabs) in listOf("账目" to 1, "预付卡" to 0, "设置" to 0, "统计" to 1)) {
            compose.onNode(hasText(tab) and hasClickAction()).performClick()
            compose.waitForIdle()
            compose.onAllNodesWithContentDescription("记一笔").assertCountEquals(fabs)
        }
        compose.onNode(hasText("账目") and hasClickAction()).performClick()
        compose.onNodeWithText("这一期还没有账目，点右下角 + 记一笔").assertExists()
    }
}
