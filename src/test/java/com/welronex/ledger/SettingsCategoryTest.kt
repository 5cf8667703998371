/*
 * Covers the settings screen and its category manager. On the category side it checks add, rename
 * and reorder, refused deletes, and both back paths. It also checks the category and record
 * counts, and that the dark theme choice survives recreation. Category order and content are read
 * from the repository, sorted by sortOrder within a type, while messages and navigation are
 * checked on screen.
 */
package com.welronex.ledger

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.ThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.LocalDate

@RunWith(AndroidJUnit4::class)
class SettingsCategoryTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = compose.activity.application as WelronexApplication

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(30_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Sorted by sortOrder, so tests can check which categories end the list.
     */
    private fun categories(type: String) =
        runBlocking { app.repository.observeCategories().first() }.filter { it.type == type }.sortedBy { it.sortOrder }

    private fun addRecord(type: String, name: String) = runBlocking {
        val id = categories(type).first { it.name == name }.id
        app.repository.insert(TransactionEntity(type = type, amount = 100, categoryId = id, note = "", date = LocalDate.now().toEpochDay(), createdAt = 0, updatedAt = 0))
    }

    private fun rowAction(name: String, action: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(name))
        // Matching through an ancestor that carries the name ties the icon to that row, since rows
        // share these icon descriptions.
        compose.onNode(hasContentDescription(action) and hasAnyAncestor(hasText(name))).performClick()
    }

    private fun openSettings() {
        waitFor(hasText("餐饮"))
        compose.onNodeWithText("设置").performClick()
        waitFor(hasText("分类管理"))
    }

    @Test
    fun manageCategories() {
        openSettings()
        compose.onNodeWithText("分类管理").performClick()
        waitFor(hasText("餐饮"))
        compose.onNodeWithText("收入").performClick()
        waitFor(hasText("工资"))
        // 新增 on the 收入 tab; a blank name cannot be saved.
        compose.onNodeWithContentDescription("新增分类").performClick()
        // A name made only of spaces keeps 保存 disabled; the field is cleared before the real name
        // is typed.
        compose.onNodeWithText("名称").performTextInput("  ")
        compose.onNodeWithText("保存").assertIsNotEnabled()
        compose.onNodeWithText("名称").performTextClearance()
        compose.onNodeWithText("名称").performTextInput("理财")
        compose.onNodeWithText("保存").performClick()
        // The new category is expected at the end of the 收入 list.
        compose.waitUntil(30_000) { categories("INCOME").lastOrNull()?.name == "理财" }
        // Rename, then move up past 其他.
        rowAction("理财", "编辑")
        compose.onNodeWithText("名称").performTextClearance()
        compose.onNodeWithText("名称").performTextInput("基金")
        compose.onNodeWithText("保存").performClick()
        waitFor(hasText("基金"))
        rowAction("基金", "上移")
        // One step up puts 基金 before 其他, leaving 其他 last.
        compose.waitUntil(30_000) { categories("INCOME").takeLast(2).map { it.name } == listOf("基金", "其他") }
        // Refused deletes.
        rowAction("其他", "删除")
        // The row icon opens a confirmation, and this 删除 is its text button.
        compose.onNodeWithText("删除").performClick()
        waitFor(hasText("默认分类不能删除"))
        // One 工资 record makes the refusal message give a count of 1.
        addRecord("INCOME", "工资")
        rowAction("工资", "删除")
        compose.onNodeWithText("删除").performClick()
        waitFor(hasText("该分类下有 1 笔记录，不能删除"))
        // Neither refused delete removed a row, so 8 is the seeded income categories plus 基金.
        assertEquals(8, categories("INCOME").size)
        // Back from the top bar, then from the system back.
        compose.onNodeWithContentDescription("返回").performClick()
        waitFor(hasText("分类数量"))
        compose.onNodeWithText("分类管理").performClick()
        waitFor(hasText("支出"))
        // Goes through the activity's back dispatcher, the path a system back takes.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor(hasText("分类数量"))
    }

    @Test
    fun themeAndCounts() {
        openSettings()
        addRecord("EXPENSE", "餐饮")
        // The label and value must sit in one node: 20 seeded categories, and 1 record from
        // addRecord.
        waitFor(hasText("分类数量") and hasText("20"))
        waitFor(hasText("记录数量") and hasText("1"))
        compose.onNodeWithText("深色").performClick()
        // The choice must reach the settings DataStore before the activity is recreated.
        compose.waitUntil(30_000) { runBlocking { app.settingsDataStore.themeMode.first() } == ThemeMode.DARK }
        compose.activityRule.scenario.recreate()
        // After recreate the selection is read back, so 深色 stays selected.
        waitFor(hasText("深色") and isSelected())
    }
}
