package com.welronex.ledger

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodType
import com.welronex.ledger.ui.components.groupTransactionsByDay
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Quick record and periods on 统计, the 账目 list grouped by day with drag reordering. */
@RunWith(AndroidJUnit4::class)
class HomeAndTransactionsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val today = LocalDate.now()

    private fun add(note: String, date: LocalDate, amount: Long = 1_000, createdAt: Long = 0) = runBlocking {
        (compose.activity.application as WelronexApplication).repository.insert(
            TransactionEntity(type = "EXPENSE", amount = amount, categoryId = 1, note = note, date = date.toEpochDay(),
                createdAt = createdAt, updatedAt = createdAt)
        )
    }

    private fun waitFor(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    private fun scrollTo(text: String) = compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    private fun drag(text: String, dy: Float) {
        scrollTo(text)
        compose.onNodeWithText(text).performTouchInput {
            down(center)
            advanceEventTime(1_000)
            moveBy(Offset(0f, dy * density))
            up()
        }
    }

    private fun savedOrder(date: LocalDate) = runBlocking {
        (compose.activity.application as WelronexApplication).repository.observeTransactions(date.toEpochDay(), date.toEpochDay()).first()
    }.let(::groupTransactionsByDay).single().items.map { it.note }

    private fun assertAbove(upper: String, lower: String) {
        scrollTo(lower)
        assertTrue("$upper above $lower", top(upper) < top(lower))
    }

    @Test
    fun quickRecordTileOpensSheetWithItsCategory() {
        waitFor("交通")
        compose.onNodeWithText("交通").performClick()
        compose.onNode(hasText("交通") and isSelectable()).assertIsSelected()
        compose.onNode(hasText("餐饮") and isSelectable()).assertIsNotSelected()
    }

    @Test
    fun periodStepsTypesAndBackToToday() {
        add("本月午饭", today, amount = 1_234)
        add("上月房租", today.minusMonths(1), amount = 50_000)
        waitFor("12.34")
        scrollTo("本月午饭")
        compose.onNodeWithText("上月房租").assertDoesNotExist()

        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        compose.onNodeWithContentDescription("上一期").performClick()
        waitFor("500.00")
        compose.onNodeWithText(LedgerPeriod(PeriodType.MONTH, today.minusMonths(1)).label).assertExists()
        compose.onNodeWithText("该月支出").assertExists()
        scrollTo("上月房租")
        compose.onNodeWithText("本月午饭").assertDoesNotExist()

        compose.onNode(hasScrollAction()).performScrollToIndex(0)
        compose.onNodeWithContentDescription("选择统计周期").performClick()
        compose.onNodeWithText("按年").performClick()
        compose.onNodeWithText(LedgerPeriod(PeriodType.YEAR, today.minusMonths(1)).label).assertExists()
        compose.onNodeWithContentDescription("上一期").performClick()
        compose.onNodeWithText(LedgerPeriod(PeriodType.YEAR, today.minusMonths(1).minusYears(1)).label).assertExists()
        compose.onNodeWithText("返回当前").performClick()
        compose.onNodeWithText("${today.year}年").assertExists()
        compose.onNodeWithText("返回当前").assertDoesNotExist()
        scrollTo("本月午饭")
        compose.onNode(hasScrollAction()).performScrollToIndex(0)

        compose.onNodeWithContentDescription("下一期").performClick()
        compose.onNodeWithText("${today.year + 1}年").assertExists()
        waitFor("0.00")
    }

    @Test
    fun listGroupsByDayAndDragReorderPersists() {
        val month = today.minusMonths(1)
        add("早餐", month.withDayOfMonth(2), createdAt = 2)
        add("晚餐", month.withDayOfMonth(2), createdAt = 1)
        add("前日", month.withDayOfMonth(1))
        compose.onNode(hasText("账目") and hasClickAction()).performClick()
        compose.onNodeWithContentDescription("上一期").performClick()
        waitFor("支出 20.00")
        // Both rows have sortOrder 0, so the newer one comes first until the drag.
        assertAbove("早餐", "晚餐")

        drag("早餐", 80f)
        compose.onNode(hasText("统计") and hasClickAction()).performClick()
        compose.onNode(hasText("账目") and hasClickAction()).performClick()
        waitFor("支出 20.00")
        assertAbove("晚餐", "早餐")
        // The older day comes after the newer one.
        assertAbove("早餐", "前日")

        // The same row dragged again after its day got a new record moves within the list on screen.
        val day = month.withDayOfMonth(2)
        drag("晚餐", 80f)
        compose.waitUntil(30_000) { savedOrder(day) == listOf("早餐", "晚餐") }
        add("午餐", day, createdAt = 3)
        waitFor("午餐")
        drag("晚餐", -150f)
        compose.waitUntil(30_000) { savedOrder(day) == listOf("晚餐", "午餐", "早餐") }
    }
}
