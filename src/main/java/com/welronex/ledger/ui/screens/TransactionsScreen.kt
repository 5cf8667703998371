/*
 * Renders one ledger period as a scrolling list: the period selector, a return button when the
 * period is not current, the summary, then either an empty message or one reorderable group per
 * day. All data comes in as parameters and every user action goes back out through callbacks, so
 * the caller owns period changes, edits and ordering.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodSummary
import com.welronex.ledger.domain.PeriodType
import com.welronex.ledger.ui.components.EmptyState
import com.welronex.ledger.ui.components.PeriodSelector
import com.welronex.ledger.ui.components.ReorderableDayGroup
import com.welronex.ledger.ui.components.groupTransactionsByDay

@Composable
fun TransactionsScreen(
    period: LedgerPeriod,
    transactions: List<TransactionEntity>,
    categories: List<CategoryEntity>,
    summary: PeriodSummary,
    onPreviousPeriod: () -> Unit,
    onNextPeriod: () -> Unit,
    onPeriodTypeChange: (PeriodType) -> Unit,
    onBackToToday: () -> Unit,
    onEdit: (TransactionEntity) -> Unit,
    onReorder: (List<Long>) -> Unit,
) {
    // Rebuilt only when the categories argument changes; associateBy keeps the last entry if two
    // categories share an id.
    val categoryMap = remember(categories) { categories.associateBy { it.id } }
    // Day grouping is recomputed only when the transactions argument changes, not on every
    // recomposition.
    val grouped = remember(transactions) { groupTransactionsByDay(transactions) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 100.dp),
    ) {
        item { PeriodSelector(period, onPreviousPeriod, onNextPeriod, onPeriodTypeChange) }
        // The return-to-current button appears only while the shown period excludes today.
        if (!period.containsToday()) {
            item {
                TextButton(onClick = onBackToToday, modifier = Modifier.fillMaxWidth()) {
                    Text("返回当前")
                }
            }
        }
        item { TransactionsSummary(summary) }
        if (grouped.isEmpty()) {
            item { EmptyState(title = "暂无记录", subtitle = "这一期还没有账目，点右下角 + 记一笔") }
        } else {
            // Keying by date keeps each day group's item state tied to its day; the dates must be
            // unique, since LazyColumn rejects duplicate keys.
            items(grouped, key = { it.date }) { group ->
                ReorderableDayGroup(
                    group = group,
                    categoriesById = categoryMap,
                    onEdit = onEdit,
                    onReorder = onReorder,
                )
            }
        }
    }
}
