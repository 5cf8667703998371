package com.welronex.ledger.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodSummary
import com.welronex.ledger.domain.PeriodType
import com.welronex.ledger.ui.components.CategoryIcon
import com.welronex.ledger.ui.components.EmptyState
import com.welronex.ledger.ui.components.PeriodSelector
import com.welronex.ledger.ui.components.SectionTitle
import com.welronex.ledger.ui.components.TransactionRow
import com.welronex.ledger.ui.theme.ExpenseRed
import com.welronex.ledger.ui.theme.IncomeGreen
import com.welronex.ledger.util.MoneyUtils

/**
 * Tab 统计: the period, its summary, the expense categories as quick-record tiles and the period's
 * records.
 */
@Composable
fun HomeScreen(
    period: LedgerPeriod,
    summary: PeriodSummary,
    transactions: List<TransactionEntity>,
    categories: List<CategoryEntity>,
    onPreviousPeriod: () -> Unit,
    onNextPeriod: () -> Unit,
    onPeriodTypeChange: (PeriodType) -> Unit,
    onToday: () -> Unit,
    onAdd: (CategoryEntity) -> Unit,
    onTransactionClick: (TransactionEntity) -> Unit,
) {
    val categoryMap = remember(categories) { categories.associateBy { it.id } }
    val quickCategories = remember(categories) { categories.filter { it.type == "EXPENSE" } }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 100.dp),
    ) {
        item { PeriodSelector(period, onPreviousPeriod, onNextPeriod, onPeriodTypeChange) }
        if (!period.containsToday()) {
            item {
                TextButton(onClick = onToday, modifier = Modifier.fillMaxWidth()) { Text("返回当前") }
            }
        }
        item { TransactionsSummary(summary, expenseLabel = period.summaryTitle) }
        item { SectionTitle("快速记账") }
        items(quickCategories.chunked(QUICK_COLUMNS)) { row ->
            Row(Modifier.fillMaxWidth()) {
                row.forEach { category ->
                    Column(
                        Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { onAdd(category) }
                            .padding(vertical = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CategoryIcon(category)
                        Text(category.name, style = MaterialTheme.typography.labelMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                repeat(QUICK_COLUMNS - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        item { SectionTitle("本期账目") }
        if (transactions.isEmpty()) {
            item { EmptyState(title = "暂无记录", subtitle = "点上面的分类或右下角 + 记一笔") }
        } else {
            items(transactions, key = { it.id }) { transaction ->
                TransactionRow(transaction, categoryMap[transaction.categoryId], onClick = { onTransactionClick(transaction) })
            }
        }
    }
}

private const val QUICK_COLUMNS = 4

/** Expense, income and balance of a period; expenseLabel names the expense figure. */
@Composable
fun TransactionsSummary(summary: PeriodSummary, expenseLabel: String = "支出") {
    Card(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(expenseLabel, style = MaterialTheme.typography.labelLarge)
            Text(
                MoneyUtils.format(summary.expenseCents),
                color = ExpenseRed,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.headlineMedium
            )
            Row(Modifier.fillMaxWidth()) {
                Text("收入 ${MoneyUtils.format(summary.incomeCents)}", Modifier.weight(1f), color = IncomeGreen)
                Text("结余 ${MoneyUtils.format(summary.balanceCents)}", Modifier.weight(1f))
            }
        }
    }
}
