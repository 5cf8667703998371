/*
 * Root composable of the ledger app. It gets LedgerViewModel from the application's repository and
 * settings store, collects its flows as lifecycle-aware state and picks the dark theme from the
 * theme mode. It hosts a Scaffold whose bottom bar, floating button, snackbar and content slots
 * all receive the same MutableState holders: tab, sheet visibility, edit target, preselected
 * category and saved id. openAdd and openEdit set three of these holders to open RecordSheet. The
 * sheet's onSave callback sends each record to a plain save, a prepaid update, a recharge or a
 * deduction. Deletions show a snackbar whose undo action restores the entity.
 */
package com.welronex.ledger.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welronex.ledger.WelronexApplication
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.ThemeMode
import com.welronex.ledger.ui.screens.RecordSheet
import com.welronex.ledger.ui.theme.WelronexTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun WelronexApp() {
    // This cast requires the manifest application class to be WelronexApplication, or it throws
    // ClassCastException.
    val application = LocalContext.current.applicationContext as WelronexApplication
    // viewModel() keeps the instance in the nearest ViewModelStoreOwner, so recomposition and
    // configuration changes reuse it, and the factory runs only when the instance is first
    // created.
    val viewModel: LedgerViewModel = viewModel(
        factory = LedgerViewModel.factory(
            repository = application.repository,
            settingsDataStore = application.settingsDataStore
        )
    )
    // Each State object is passed down rather than read here, so a new value recomposes only the
    // code that reads .value. Collection pauses while the lifecycle is below STARTED.
    val period = viewModel.period.collectAsStateWithLifecycle()
    val transactions = viewModel.transactions.collectAsStateWithLifecycle()
    val summary = viewModel.summary.collectAsStateWithLifecycle()
    val categories = viewModel.categories.collectAsStateWithLifecycle()
    val totalCount = viewModel.totalCount.collectAsStateWithLifecycle()
    val prepaidCards = viewModel.prepaidCards.collectAsStateWithLifecycle()
    val themeMode = viewModel.themeMode.collectAsStateWithLifecycle()
    val draft = viewModel.draft.collectAsStateWithLifecycle()
    val lastRecordDate = viewModel.lastRecordDate.collectAsStateWithLifecycle()
    // SYSTEM reads the device setting on each recomposition, so a system theme change recomposes
    // with the new value.
    val darkTheme = when (themeMode.value) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    // Only the tab survives configuration changes. The sheet, edit target and category-management
    // flags use plain remember and reset on recreation.
    // The state objects are handed to the slots and the content, which read them when they run.
    val currentTabState = rememberSaveable { mutableIntStateOf(0) }
    val showRecordSheetState = remember { mutableStateOf(false) }
    val showCategoryManagementState = remember { mutableStateOf(false) }
    val editingTransactionState = remember { mutableStateOf<TransactionEntity?>(null) }
    val preselectedCategoryIdState = remember { mutableStateOf<Long?>(null) }
    val savedTransactionIdState = remember { mutableStateOf<Long?>(null) }
    // The delegates let this function read and write the same holders that the slots and content
    // receive, so a change made in either place is seen by both.
    var currentTab by currentTabState
    var showRecordSheet by showRecordSheetState
    var showCategoryManagement by showCategoryManagementState
    val editingTransaction by editingTransactionState
    val preselectedCategoryId by preselectedCategoryIdState
    var savedTransactionId by savedTransactionIdState
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // Hide the "saved" indicator after a short delay unless a newer record replaced it
    LaunchedEffect(savedTransactionId) {
        // A null id means there is nothing to hide. If a new save sets id 7 while id 5 is pending,
        // the key change cancels the old coroutine and starts a fresh 2500 ms wait for 7.
        val recordId = savedTransactionId ?: return@LaunchedEffect
        delay(2500)
        if (savedTransactionId == recordId) savedTransactionId = null
    }
    // The delete takes effect at once. showSnackbar suspends until the user picks undo, dismisses
    // it or it times out, and only the undo result restores the same entity. The scope comes from
    // rememberCoroutineScope, so it is cancelled when this composable leaves composition.
    fun deleteWithUndo(entity: TransactionEntity) {
        viewModel.delete(entity)
        scope.launch {
            val result = snackbarHostState.showSnackbar(
                message = "已删除",
                actionLabel = "撤销",
                withDismissAction = true,
                duration = SnackbarDuration.Short
            )
            if (result == SnackbarResult.ActionPerformed) viewModel.restore(entity)
        }
    }
    // Enabled only while category management is open, so back closes that view instead of reaching
    // other handlers.
    BackHandler(enabled = showCategoryManagement) { showCategoryManagement = false }

    WelronexTheme(darkTheme = darkTheme) {
        // Each slot class is built from the shared holders and invoked at once inside its lambda.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = { NavigationBarSlot(showCategoryManagementState, currentTabState)() },
            snackbarHost = { SnackbarSlot(snackbarHostState)() },
            floatingActionButton = {
                FloatingActionSlot(
                    showCategoryManagementState, currentTabState, editingTransactionState,
                    preselectedCategoryIdState, showRecordSheetState
                )()
            },
            containerColor = MaterialTheme.colorScheme.background
        ) { innerPadding ->
            // Called directly: the Compose compiler only rewrites a class's composable invoke for
            // direct calls, not when Scaffold calls it through the function type.
            WelronexAppInnerContent(
                viewModel, showCategoryManagementState, categories, currentTabState, period, summary,
                transactions, editingTransactionState, preselectedCategoryIdState, showRecordSheetState,
                prepaidCards, totalCount, themeMode, savedTransactionIdState
            )(innerPadding)
        }
        // The sheet is drawn outside the Scaffold but inside the theme, and shows while
        // showRecordSheet is true.
        if (showRecordSheet) {
            // The draft is passed, and saved on dismiss, only for new records, so editing never
            // overwrites it. onGoDetails saves the draft, closes the sheet and switches to tab
            // index 2.
            RecordSheet(
                editingTransaction = editingTransaction,
                draft = if (editingTransaction == null) draft.value else null,
                categories = categories.value,
                prepaidCards = prepaidCards.value,
                defaultCategoryId = preselectedCategoryId,
                defaultEpochDay = lastRecordDate.value,
                onDraftChange = viewModel::saveDraft,
                onDismiss = {
                    showRecordSheet = false
                    if (editingTransaction == null) viewModel.saveDraft(it)
                },
                onGoDetails = {
                    viewModel.saveDraft(it)
                    showRecordSheet = false
                    currentTab = 2
                },
                onSave = { transaction ->
                    if (transaction.id != 0L) {
                        // A nonzero id marks an edit of an existing record.
                        val oldTransaction = editingTransaction
                        // The prepaid path runs when either the old or the new version has a card,
                        // for example when a card is removed from a record. It closes the sheet
                        // immediately instead of waiting for a callback. A null edit target with a
                        // nonzero id falls through to a plain save.
                        if (oldTransaction != null && (oldTransaction.prepaidCardId != null || transaction.prepaidCardId != null)) {
                            viewModel.updatePrepaidTransaction(oldTransaction, transaction)
                            showRecordSheet = false
                            scope.launch { UpdatedSnackbarAction(snackbarHostState)() }
                        } else {
                            // Here the sheet closes and the snackbar shows only in the save
                            // completion callback.
                            viewModel.save(transaction) {
                                showRecordSheet = false
                                scope.launch { UpdatedSnackbarAction(snackbarHostState)() }
                            }
                        }
                    } else {
                        // For a new record the draft is cleared and the record's date is passed to
                        // SetLastRecordDateFunction before the record is routed.
                        viewModel.clearDraft()
                        SetLastRecordDateFunction(viewModel)(transaction.date)
                        val prepaidCardId = transaction.prepaidCardId
                        if (prepaidCardId != null) {
                            // The card is looked up in the current collected list. If it is
                            // missing, the sheet stays open and only CardMissingSnackbarAction
                            // runs.
                            val card = prepaidCards.value.firstOrNull { it.id == prepaidCardId }
                            if (card == null) {
                                scope.launch { CardMissingSnackbarAction(snackbarHostState)() }
                            } else if (transaction.countsInStats) {
                                // When countsInStats is true the amount recharges the card, and
                                // when it is false it is deducted. In both cases the sheet closes
                                // in the callback whether or not an error is reported, and the
                                // error goes to the snackbar.
                                viewModel.rechargePrepaidCardOnDate(card, transaction.amount, transaction.note, transaction.date) { error ->
                                    showRecordSheet = false
                                    scope.launch { RechargedSnackbarAction(snackbarHostState, error, transaction)() }
                                }
                            } else {
                                viewModel.deductPrepaidCardOnDate(card, transaction.amount, transaction.note, transaction.date) { error ->
                                    showRecordSheet = false
                                    scope.launch { snackbarHostState.showDeductedSnackbar(error, transaction) }
                                }
                            }
                        } else {
                            // The callback's id goes into savedTransactionId, which restarts the
                            // hide timer above.
                            viewModel.save(transaction) {
                                showRecordSheet = false
                                savedTransactionId = it
                            }
                        }
                    }
                },
                onDelete = {
                    showRecordSheet = false
                    deleteWithUndo(it)
                }
            )
        }
    }
}

/**
 * Uses inverse surface colors so the pill contrasts with the normal background in both themes. The
 * smaller end padding sits next to the TextButton, which adds its own padding.
 */
@Composable
internal fun RecordSavedPill(
    onUndo: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.inverseSurface,
        tonalElevation = 6.dp
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "已记录",
                color = MaterialTheme.colorScheme.inverseOnSurface,
                style = MaterialTheme.typography.bodyMedium
            )
            TextButton(onClick = onUndo) { Text("撤销") }
        }
    }
}

/** Opens the record sheet for a new record, with categoryId chosen when given. */
fun openAdd(
    editingTransaction: MutableState<TransactionEntity?>,
    preselectedCategoryId: MutableState<Long?>,
    showRecordSheet: MutableState<Boolean>,
    categoryId: Long? = null
) {
    // Clearing the edit target makes the sheet treat the record as new and receive the draft.
    editingTransaction.value = null
    preselectedCategoryId.value = categoryId
    showRecordSheet.value = true
}

/** Opens the record sheet filled in with entity. */
fun openEdit(
    editingTransaction: MutableState<TransactionEntity?>,
    preselectedCategoryId: MutableState<Long?>,
    showRecordSheet: MutableState<Boolean>,
    entity: TransactionEntity
) {
    // Clearing the preselected category stops a value left by an earlier openAdd from reaching the
    // sheet as its default.
    editingTransaction.value = entity
    preselectedCategoryId.value = null
    showRecordSheet.value = true
}
