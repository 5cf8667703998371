/*
 * Stateless Compose building blocks for the ledger screens: a period navigator with a type
 * dropdown, a section header with an optional action, a tinted category badge, a transaction list
 * row and an empty-state placeholder. Only PeriodSelector keeps local state, a flag for whether
 * its menu is open. The other composables draw purely from their parameters and report taps
 * through callbacks. TransactionRow reuses CategoryIcon for its leading badge and formats amounts
 * with MoneyUtils. Callers own the LedgerPeriod and must supply a new one after onPrevious, onNext
 * or onTypeChange, since the selector only shows period.label and marks period.type.
 */
package com.welronex.ledger.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.domain.LedgerPeriod
import com.welronex.ledger.domain.PeriodType
import com.welronex.ledger.ui.theme.ExpenseRed
import com.welronex.ledger.ui.theme.IncomeGreen
import com.welronex.ledger.util.MoneyUtils

@Composable
fun PeriodSelector(
    period: LedgerPeriod,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onTypeChange: (PeriodType) -> Unit,
    modifier: Modifier = Modifier
) {
    // The open flag is remembered per composition, so it resets when the selector leaves the
    // screen; tapping the label sets it, and either dismissing the menu or picking a type clears
    // it.
    var expanded by remember { mutableStateOf(false) }
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onPrevious) { Icon(Icons.Default.ChevronLeft, "上一期") }
        // Weight 1f gives this box all the width between the two arrow buttons, which keeps the
        // label centred, and the DropdownMenu placed inside it anchors to this box.
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            Row(
                Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { expanded = true }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(period.label, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.width(4.dp))
                Icon(Icons.Default.KeyboardArrowDown, "选择统计周期")
            }
            DropdownMenu(expanded, onDismissRequest = { expanded = false }) {
                // Every PeriodType entry is listed in declaration order, and onTypeChange fires
                // even when the picked type equals period.type, so the receiver must tolerate a
                // repeat of the current type.
                PeriodType.entries.forEach { type ->
                    DropdownMenuItem(
                        text = { Text(type.label) },
                        onClick = {
                            onTypeChange(type)
                            expanded = false
                        },
                        trailingIcon = {
                            if (type == period.type) Icon(Icons.Default.Check, null)
                        }
                    )
                }
            }
        }
        IconButton(onNext) { Icon(Icons.Default.ChevronRight, "下一期") }
    }
}

@Composable
fun SectionTitle(
    title: String,
    action: String? = null,
    onAction: (() -> Unit)? = null
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        // The button appears only when both the label and the callback are given; passing just one
        // of them shows nothing.
        if (action != null && onAction != null) {
            TextButton(onAction) { Text(action) }
        }
    }
}

@Composable
fun CategoryIcon(entity: CategoryEntity?, modifier: Modifier = Modifier, size: Dp = 42.dp) {
    // The corner radius scales with the badge, for example 42.dp gives 12.6.dp. The background is
    // the category colour, or a fixed fallback colour for a null entity, drawn at 14% alpha.
    Box(
        modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.3f))
            .background(Color(entity?.color ?: 0xFF8A9490).copy(alpha = 0.14f)),
        contentAlignment = Alignment.Center
    ) {
        // The emoji size follows the badge size, so 42.dp gives 19.32.sp. A null category falls
        // back to a default emoji.
        Text(entity?.emoji ?: "📦", fontSize = (size.value * 0.46f).sp)
    }
}

@Composable
fun TransactionRow(
    transaction: TransactionEntity,
    category: CategoryEntity?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the exact string "EXPENSE" counts as an expense. Any other type value, including an
    // unknown one, gets a plus sign and the income colour.
    val expense = transaction.type == "EXPENSE"
    Row(
        modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null category still renders, using the default badge here and the fallback name below.
        CategoryIcon(category)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(
                category?.name ?: "未分类",
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A blank note omits the second line entirely, so row height differs between entries
            // with and without notes.
            if (transaction.note.isNotBlank()) {
                Text(
                    transaction.note,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            // Entries not counted in statistics get an extra caption above the amount.
            if (!transaction.countsInStats) {
                Text(
                    "余额扣减",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            // The sign comes only from the expense flag and is prepended to whatever
            // MoneyUtils.format returns for the amount.
            Text(
                "${if (expense) "-" else "+"}${MoneyUtils.format(transaction.amount)}",
                // Entries excluded from statistics are shown muted
                color = when {
                    // This branch is tested first, so the muted colour overrides both red and
                    // green regardless of type.
                    !transaction.countsInStats -> MaterialTheme.colorScheme.onSurfaceVariant
                    expense -> ExpenseRed
                    else -> IncomeGreen
                },
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

@Composable
fun EmptyState(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    emoji: String = "🧾"
) {
    // Emoji, title and subtitle are spaced 6.dp apart, and the subtitle is centre-aligned so that
    // wrapped lines stay centred.
    Column(
        modifier.fillMaxWidth().padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(emoji, fontSize = 48.sp)
        Text(title, style = MaterialTheme.typography.titleMedium)
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}
