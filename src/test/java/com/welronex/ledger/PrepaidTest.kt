/*
 * Drives the prepaid-card tab of MainActivity through Compose UI actions, while seeding and
 * reading data through the application's repository directly. Each test first waits for the seeded
 * categories and may insert a card worth 1000 cents. It then types amounts into the recharge or
 * deduct dialog and checks both the formatted balance on screen and the stored rows. A recharge
 * must count as expense in the period summary, while a deduction only lowers the balance.
 */
package com.welronex.ledger

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PrepaidTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the application of the activity that the rule has launched for
     * the current test.
     */
    private val repository get() = (compose.activity.application as WelronexApplication).repository

    /**
     * Polls for up to 30 seconds until some node's text equals the argument exactly, and fails the
     * test on timeout. It follows actions because writes and recomposition land asynchronously.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for the seeded categories (incl. the prepaid one), optionally adds 饭卡 with 10.00, opens 预付卡. */
    private fun openPrepaidTab(withCard: Boolean) {
        waitFor("餐饮")
        if (withCard) runBlocking {
            // Inserted through the repository rather than the UI; the balance is in cents, so 1000
            // appears as 10.00.
            repository.insertPrepaidCard(
                PrepaidCardEntity(name = "饭卡", emoji = "🍚", type = "储值卡", balance = 1000, color = 0xFF8A9490, lowBalanceThreshold = null, sortOrder = 0)
            )
        }
        compose.onNodeWithText("预付卡").performClick()
        // Waiting for the balance text makes sure the card row is on screen before callers look
        // for its 充值, 扣款 or 编辑 buttons.
        if (withCard) waitFor("10.00")
    }

    /** The expense the 统计 / 账目 summary counts for today. */
    private fun todayExpense(): Long {
        // The summary range is a single day, today to today, given as epoch days.
        val today = LocalDate.now().toEpochDay()
        return runBlocking { repository.observeSummary(today, today).first() }.expenseCents
    }

    @Test
    fun addEditDeleteCard() {
        openPrepaidTab(withCard = false)
        waitFor("暂无预付卡")
        compose.onNodeWithText("添加预付卡").performClick()
        compose.onNodeWithText("名称").performTextInput("饭卡")
        compose.onNodeWithText("图标").performTextInput("🍚")
        // The typed 20.5 is shown with two decimals, as 20.50.
        compose.onNodeWithText("初始余额（元）").performTextInput("20.5")
        compose.onNodeWithText("保存").performClick()
        waitFor("20.50")
        compose.onNodeWithText("🍚").assertExists()

        // onNodeWithText needs exactly one match, so this relies on the single card having the
        // only 编辑 button.
        compose.onNodeWithText("编辑").performClick()
        compose.onNodeWithText("名称").performTextReplacement("校园卡")
        compose.onNodeWithText("保存").performClick()
        waitFor("校园卡")
        compose.onNodeWithText("20.50").assertExists()

        compose.onNodeWithText("编辑").performClick()
        compose.onNodeWithText("删除").performClick()
        waitFor("暂无预付卡")
        // The empty-state text alone is not enough; the repository must also hold no card.
        assertEquals(0, runBlocking { repository.observePrepaidCards().first() }.size)
    }

    @Test
    fun rechargeRaisesBalanceAndCountsInStats() {
        openPrepaidTab(withCard = true)
        compose.onNodeWithText("充值").performClick()
        compose.onNodeWithText("金额（元）").performTextInput("50")
        compose.onNodeWithText("确定").performClick()
        // 10.00 plus 50 gives 60.00.
        waitFor("60.00")

        compose.onNodeWithText("账目").performClick()
        waitFor("充值 · 饭卡")
        // The 50 yuan recharged counts as 5000 cents of today's expense.
        assertEquals(5000L, todayExpense())
    }

    @Test
    fun deductLowersBalanceAndStaysOutOfStats() {
        openPrepaidTab(withCard = true)
        compose.onNodeWithText("扣款").performClick()
        compose.onNodeWithText("金额（元）").performTextInput("3")
        compose.onNodeWithText("确定").performClick()
        // 10.00 minus 3 gives 7.00.
        waitFor("7.00")

        compose.onNodeWithText("账目").performClick()
        waitFor("扣款 · 饭卡")
        compose.onNodeWithText("余额扣减").assertExists()
        // The deduction adds nothing to the expense total.
        assertEquals(0L, todayExpense())
    }

    @Test
    fun emptyOrZeroAmountIsRefused() {
        openPrepaidTab(withCard = true)
        compose.onNodeWithText("充值").performClick()
        // Clicking after asserting the button is disabled shows that a click does not submit; the
        // same check is repeated once 0 is typed.
        compose.onNodeWithText("确定").assertIsNotEnabled().performClick()
        compose.onNodeWithText("金额（元）").performTextInput("0")
        compose.onNodeWithText("确定").assertIsNotEnabled().performClick()
        // The dialog is still open, with its amount field present.
        compose.onNodeWithText("金额（元）").assertExists()
        // Lets any pending write finish before the record count is read.
        compose.waitForIdle()
        assertEquals(0, runBlocking { repository.observeCount().first() })
        compose.onNodeWithText("10.00").assertExists()
    }

    @Test
    fun viewModelErrorShowsInSnackbar() {
        openPrepaidTab(withCard = true)
        // Removing the prepaid category makes the recharge that follows fail.
        runBlocking { repository.deleteCategory(repository.getPrepaidCategory()!!) }
        compose.onNodeWithText("充值").performClick()
        compose.onNodeWithText("金额（元）").performTextInput("5")
        compose.onNodeWithText("确定").performClick()
        waitFor("未找到预充值分类")
        // The failed recharge leaves the balance untouched.
        compose.onNodeWithText("10.00").assertExists()
    }
}
