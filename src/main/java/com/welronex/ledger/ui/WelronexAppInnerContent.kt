/*
 * Builds the main area of the ledger app from state holders and a LedgerViewModel supplied by the
 * caller, and chooses which screen to draw. The category-management flag takes precedence;
 * otherwise currentTab picks the home, transactions, prepaid or settings screen. User actions
 * reach the view model through small wrapper objects created around it, while screen switching and
 * the record sheet are driven by writing to the passed MutableState holders. A "record saved" pill
 * sits over every screen while savedTransactionId holds an id, and its undo clears that id.
 */
package com.welronex.ledger.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.PrepaidCardEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodSummary
import com.welronex.ledger.domain.ThemeMode
import com.welronex.ledger.ui.screens.CategoryManagementScreen
import com.welronex.ledger.ui.screens.HomeScreen
import com.welronex.ledger.ui.screens.PrepaidScreen
import com.welronex.ledger.ui.screens.SettingsScreen
import com.welronex.ledger.ui.screens.TransactionsScreen

/**
 * Implements the composable function type, so an instance can be passed wherever a composable
 * content lambda taking PaddingValues is expected. The caller owns every holder; this class reads
 * the State values and writes only the MutableState ones.
 */
internal class WelronexAppInnerContent(
    private val viewModel: LedgerViewModel,
    private val showCategoryManagement: MutableState<Boolean>,
    private val categories: State<List<CategoryEntity>>,
    private val currentTab: MutableIntState,
    private val period: State<LedgerPeriod>,
    private val summary: State<PeriodSummary>,
    private val transactions: State<List<TransactionEntity>>,
    private val editingTransaction: MutableState<TransactionEntity?>,
    private val preselectedCategoryId: MutableState<Long?>,
    private val showRecordSheet: MutableState<Boolean>,
    private val prepaidCards: State<List<PrepaidCardEntity>>,
    private val totalCount: State<Int>,
    private val themeMode: State<ThemeMode>,
    private val savedTransactionId: MutableState<Long?>,
) : @Composable ((PaddingValues) -> Unit) {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The caller's inner padding is applied to the whole Box, so every screen and the overlay
        // stay inside it; the Box also lets the pill be aligned on top of the screen.
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Showing category management does not touch currentTab, so onBack returns to
            // whichever tab was open before.
            if (showCategoryManagement.value) {
                // New wrapper objects bound to the same viewModel are made on each recomposition;
                // onAdd takes a method reference to invoke, while the other callbacks get the
                // wrapper objects themselves.
                CategoryManagementScreen(
                    categories = categories.value,
                    onBack = { showCategoryManagement.value = false },
                    onAdd = AddCategoryCallback(viewModel)::invoke,
                    onUpdate = UpdateCategoryFunction(viewModel),
                    onDelete = DeleteCategoryFunction(viewModel),
                    onReorder = MoveCategoryFunction(viewModel)
                )
            } else {
                // Indexes 0, 1 and 2 map to home, transactions and prepaid; any other value, such
                // as 3 or -1, shows settings.
                when (currentTab.intValue) {
                    // Home and Transactions are given the same period wrappers and the same period
                    // state, so a period change made on one tab carries over to the other.
                    0 -> HomeScreen(
                        period = period.value,
                        summary = summary.value,
                        transactions = transactions.value,
                        categories = categories.value,
                        onPreviousPeriod = PreviousPeriodFunction(viewModel),
                        onNextPeriod = NextPeriodFunction(viewModel),
                        onPeriodTypeChange = SetPeriodTypeFunction(viewModel),
                        onToday = GoToTodayFunction(viewModel),
                        // Tapping a category opens the record sheet with that category preselected
                        onAdd = { openAdd(editingTransaction, preselectedCategoryId, showRecordSheet, it.id) },
                        onTransactionClick = { openEdit(editingTransaction, preselectedCategoryId, showRecordSheet, it) }
                    )

                    // Editing here goes through the same openEdit call and the same three holders
                    // as a transaction tap on Home.
                    1 -> TransactionsScreen(
                        period = period.value,
                        transactions = transactions.value,
                        categories = categories.value,
                        summary = summary.value,
                        onPreviousPeriod = PreviousPeriodFunction(viewModel),
                        onNextPeriod = NextPeriodFunction(viewModel),
                        onPeriodTypeChange = SetPeriodTypeFunction(viewModel),
                        onBackToToday = GoToTodayFunction(viewModel),
                        onEdit = { openEdit(editingTransaction, preselectedCategoryId, showRecordSheet, it) },
                        onReorder = ReorderTransactionsCallback(viewModel)::invoke
                    )

                    // Only the prepaid card list is read here; recharge and deduct are routed to
                    // the view model through their own wrappers.
                    2 -> PrepaidScreen(
                        cards = prepaidCards.value,
                        onAdd = AddPrepaidCardCallback(viewModel)::invoke,
                        onUpdate = UpdatePrepaidCardCallback(viewModel)::invoke,
                        onDelete = DeletePrepaidCardCallback(viewModel)::invoke,
                        onRecharge = RechargePrepaidCardFunction(viewModel),
                        onDeduct = DeductPrepaidCardFunction(viewModel),
                    )

                    else -> SettingsScreen(
                        categoryCount = categories.value.size,
                        transactionCount = totalCount.value,
                        currentTheme = themeMode.value,
                        onSetTheme = SetThemeModeFunction(viewModel),
                        onOpenCategories = { showCategoryManagement.value = true },
                    )
                }
            }

            // Floating "Record saved" pill, centered near bottom
            if (savedTransactionId.value != null) {
                // The undo reads the id when tapped and skips the delete if it is already null;
                // clearing it afterwards makes the surrounding check fail, so the pill is removed
                // on the next recomposition.
                RecordSavedPill(
                    onUndo = {
                        savedTransactionId.value?.let { viewModel.deleteById(it) }
                        savedTransactionId.value = null
                    },
                    modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp)
                )
            }
        }
    }
}
