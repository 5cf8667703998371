/*
 * Exercises the record sheet opened from the 记一笔 button: keypad entry, category choice, save,
 * edit, delete and undo. It also checks that an unsaved draft is kept across dismissal and across
 * activity recreation. Helpers seed rows through the repository, press keypad keys by their
 * visible text, and scroll the lazy 统计 list to a row before touching it. Record counts and card
 * balances are polled from the repository, because saving and undo write asynchronously. The last
 * test checks that a card-linked deduction moves the card balance on save and again on edit.
 */
package com.welronex.ledger

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RecordSheetTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val repo get() = (compose.activity.application as WelronexApplication).repository

    /**
     * With present set to false, this waits for the text to vanish, as it should after undo or
     * dismissal.
     */
    private fun waitText(text: String, present: Boolean = true) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }
    /**
     * Each character is one keypad button; onNodeWithText fails if a character's text is on no
     * node or on more than one.
     */
    private fun keys(text: String) = text.forEach { compose.onNodeWithText(it.toString()).performClick() }
    /** A row of the 统计 list, scrolled into view. */
    private fun row(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)).let { compose.onNodeWithText(text) }
    private fun count() = runBlocking { repo.observeCount().first() }
    /** Seeding runs on the main thread, so it is awaited on screen before the main thread blocks. */
    private fun insertBreakfast() {
        waitText("餐饮")
        // Looks up the seeded category's id; first throws if 餐饮 is missing.
        val foodId = runBlocking { repo.observeCategories().first() }.first { it.name == "餐饮" }.id
        val today = LocalDate.now().toEpochDay()
        // 1000 cents shows as 10.00 on the row.
        runBlocking { repo.insert(TransactionEntity(type = "EXPENSE", amount = 1000, categoryId = foodId, note = "早餐", date = today, createdAt = 0, updatedAt = 0)) }
    }

    @Test
    fun recordExpenseThenUndo() {
        waitText("餐饮")
        compose.onNodeWithContentDescription("记一笔").performClick()
        // Saving before any amount is typed shows a prompt and writes nothing.
        compose.onNodeWithText("保存").performClick()
        compose.onNodeWithText("请输入金额").assertExists()
        assertEquals(0, count())
        keys("12.5")
        // Pairing the text with isSelectable picks the category chip rather than other nodes that
        // read 餐饮.
        compose.onNode(hasText("餐饮") and isSelectable()).performClick()
        compose.onNodeWithText("备注").performTextInput("午饭")
        compose.onNodeWithText("保存").performClick()
        waitText("已记录")
        waitText("12.50")
        row("午饭").assertExists()
        compose.onNodeWithText("撤销").performClick()
        // Polled, since the undo removes the row asynchronously.
        compose.waitUntil(30_000) { count() == 0 }
        waitText("午饭", present = false)
    }

    @Test
    fun editRecordFromRow() {
        insertBreakfast()
        waitText("10.00")
        row("早餐").performClick()
        // The sheet opens prefilled with the row's amount and category.
        compose.onNodeWithText("¥10.00").assertExists()
        compose.onNode(hasText("餐饮") and isSelectable()).assertIsSelected()
        // One backspace turns 10.00 into 10.0, and the typed 5 makes 10.05, which the row shows as
        // an expense, -10.05.
        compose.onNodeWithContentDescription("退格").performClick()
        keys("5")
        compose.onNodeWithText("保存").performClick()
        waitText("已更新")
        waitText("-10.05")
    }

    @Test
    fun deleteFromSheetThenUndo() {
        insertBreakfast()
        waitText("10.00")
        row("早餐").performClick()
        compose.onNodeWithText("删除").performClick()
        waitText("已删除")
        // The delete is written at once; 撤销 then restores the row, bringing the count back to 1.
        compose.waitUntil(30_000) { count() == 0 }
        compose.onNodeWithText("撤销").performClick()
        compose.waitUntil(30_000) { count() == 1 }
    }

    @Test
    fun dismissedRecordComesBack() {
        waitText("餐饮")
        compose.onNodeWithContentDescription("记一笔").performClick()
        keys("8")
        compose.onNodeWithText("备注").performTextInput("草稿")
        // Back dismisses the sheet without saving; reopening must show the same amount and note.
        Espresso.pressBack()
        waitText("¥8", present = false)
        compose.onNodeWithContentDescription("记一笔").performClick()
        compose.onNodeWithText("¥8").assertExists()
        compose.onNodeWithText("草稿").assertExists()
    }

    @Test
    fun typedRecordSurvivesRecreate() {
        waitText("餐饮")
        compose.onNodeWithContentDescription("记一笔").performClick()
        keys("77")
        compose.onNodeWithText("备注").performTextInput("转圈")
        // The frame after the typing, as a user's rotation would come after it.
        compose.waitForIdle()
        // Recreating the activity tests that the draft outlives the activity instance, not only
        // the sheet.
        compose.activityRule.scenario.recreate()
        waitText("餐饮")
        compose.onNodeWithContentDescription("记一笔").performClick()
        compose.onNodeWithText("¥77").assertExists()
        compose.onNodeWithText("转圈").assertExists()
    }

    @Test
    fun cardRecordMovesAndRebalancesCard() {
        // 10000 cents is 100.00 on the card.
        runBlocking { repo.insertPrepaidCard(PrepaidCardEntity(name = "公交卡", emoji = "🚌", type = "交通", balance = 10000, color = 0, lowBalanceThreshold = null, sortOrder = 0)) }
        fun balance() = runBlocking { repo.observePrepaidCards().first().single().balance }
        waitText("餐饮")
        compose.onNodeWithContentDescription("记一笔").performClick()
        keys("20")
        // Scrolls the sheet's vertical container until the card option, with emoji and name in one
        // text, is in view.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange) and hasAnyDescendant(hasText("🚌 公交卡"))).performScrollToNode(hasText("🚌 公交卡"))
        compose.onNodeWithText("🚌 公交卡").performClick()
        compose.onNodeWithText("扣款").performClick()
        compose.onNodeWithText("保存").performClick()
        // Deducting 20 from 100.00 leaves 8000 cents.
        compose.waitUntil(30_000) { balance() == 8000L }
        row("扣款 · 公交卡").performClick()
        compose.onNodeWithText("¥20.00").assertExists()
        // Four backspaces reduce 20.00 to 2, and the 5 makes 25, so the edit must re-charge the
        // card: 10000 - 2500 = 7500.
        repeat(4) { compose.onNodeWithContentDescription("退格").performClick() }
        keys("5")
        compose.onNodeWithText("保存").performClick()
        compose.waitUntil(30_000) { balance() == 7500L }
    }
}
