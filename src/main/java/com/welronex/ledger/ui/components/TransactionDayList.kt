/*
 * Turns a flat list of transactions into per-day groups, and draws one group as a header plus rows
 * that can be reordered by long-press dragging. groupTransactionsByDay sets the starting order:
 * days newest first, and rows by ascending sortOrder. ReorderableDayGroup keeps a local copy of a
 * group's rows and moves the dragged row through that copy as the pointer travels. It hands the
 * final id order to onReorder only when the drag ends, and a cancelled drag restores the caller's
 * order. DayHeader shows the date beside the day's counted expense and income totals.
 */
package com.welronex.ledger.ui.components

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welronex.ledger.data.local.entity.CategoryEntity
import com.welronex.ledger.data.local.entity.TransactionEntity
import com.welronex.ledger.util.DateUtils
import com.welronex.ledger.util.MoneyUtils
import kotlin.math.roundToInt

fun groupTransactionsByDay(transactions: List<TransactionEntity>): List<DayGroup> {
    // Rows with equal sortOrder fall back to createdAt descending, so a day whose rows share one
    // sortOrder lists its newest entries first.
    return transactions
        .groupBy { it.date }
        .toSortedMap(compareByDescending { it })
        .map { (date, items) ->
            DayGroup(date, items.sortedWith(compareBy<TransactionEntity> { it.sortOrder }.thenByDescending { it.createdAt }))
        }
}

/**
 * Each row sits in a fixed 72dp box, so a drag distance in pixels can be turned into a count of
 * slots by dividing by one row's height.
 */
@Composable
fun ReorderableDayGroup(
    group: DayGroup,
    categoriesById: Map<Long, CategoryEntity>,
    onEdit: (TransactionEntity) -> Unit,
    onReorder: (List<Long>) -> Unit
) {
    // This local copy lets rows reorder live while dragging. Keying it on group.items throws the
    // local order away whenever the caller supplies a new list. The drag handler is keyed on it
    // too, so a later drag works on the list on screen and not on an earlier copy.
    var items by remember(group.items) { mutableStateOf(group.items) }
    // Id of the row being dragged, or null when idle; it controls the hint banner, the raised
    // zIndex and which row follows dragOffset.
    var draggingId by remember { mutableStateOf<Long?>(null) }
    // Vertical pixels the dragged row is drawn away from its current slot; it shrinks each time
    // the row changes slots.
    var dragOffset by remember { mutableStateOf(0f) }
    val density = LocalDensity.current
    val itemHeightDp = 72.dp
    val itemHeightPx = with(density) { itemHeightDp.toPx() }

    Column {
        if (draggingId != null) {
            Text(
                text = "拖动排序中 · 松手保存",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.Center
            )
        }
        // The header is built from the local list so it stays in step with the rows shown during a
        // drag.
        DayHeader(group = DayGroup(group.date, items))
        items.forEach { transaction ->
            key(transaction.id) {
                // Keying by id keeps each row's state, including its running pointerInput gesture,
                // with the same transaction when the order changes, so a drag survives its own row
                // moving.
                val isDragging = draggingId == transaction.id
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(itemHeightDp)
                        .zIndex(if (isDragging) 1f else 0f)
                        .graphicsLayer {
                            // Only the dragged row is shifted, and only when drawn, so layout
                            // positions stay on the slot grid.
                            translationY = if (isDragging) dragOffset else 0f
                        }
                        .pointerInput(transaction.id, group.items) {
                            // The drag starts only after a long press. Consuming each change stops
                            // other pointer handlers from acting on the same movement.
                            detectDragGesturesAfterLongPress(
                                onDragStart = {
                                    draggingId = transaction.id
                                    dragOffset = 0f
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    dragOffset += dragAmount.y
                                    val currentIndex = items.indexOfFirst { it.id == transaction.id }
                                    if (currentIndex < 0) return@detectDragGesturesAfterLongPress
                                    val targetIndex = (dragOffset / itemHeightPx).roundToInt()
                                        .plus(currentIndex)
                                        .coerceIn(0, items.lastIndex)
                                    if (targetIndex != currentIndex) {
                                        // The row changes slots once it is dragged past half a
                                        // row. With a 144 px row at index 2 of 5 and dragOffset
                                        // 500, 500/144 rounds to 3, so the target is index 5,
                                        // which clamps to index 4. The offset then drops by 2*144
                                        // to 212.
                                        val mutable = items.toMutableList()
                                        val moved = mutable.removeAt(currentIndex)
                                        mutable.add(targetIndex, moved)
                                        // Assigning a new list, not mutating the old one, lets the
                                        // state change be seen and the rows recompose.
                                        items = mutable
                                        // Keep the dragged row under the pointer after it moves to a new slot.
                                        dragOffset -= (targetIndex - currentIndex) * itemHeightPx
                                    }
                                },
                                onDragEnd = {
                                    draggingId = null
                                    dragOffset = 0f
                                    onReorder(items.map { it.id })
                                },
                                onDragCancel = {
                                    // Nothing is saved, so the rows go back to the saved order.
                                    items = group.items
                                    draggingId = null
                                    dragOffset = 0f
                                }
                            )
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // If the map has no entry for categoryId, category is passed as null.
                    TransactionRow(
                        transaction = transaction,
                        category = categoriesById[transaction.categoryId],
                        onClick = { onEdit(transaction) },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}

@Composable
private fun DayHeader(group: DayGroup) {
    // Only rows flagged countsInStats count, and rows whose type is neither of these two strings
    // fall into neither total.
    val expense = group.items
        .filter { it.type == "EXPENSE" && it.countsInStats }
        .sumOf { it.amount }
    val income = group.items
        .filter { it.type == "INCOME" && it.countsInStats }
        .sumOf { it.amount }
    // Zero totals are dropped. A day with nothing counted shows an empty summary, and a day with
    // only income shows only the income part.
    val summary = listOfNotNull(
        expense.takeIf { it > 0 }?.let { "支出 ${MoneyUtils.format(it)}" },
        income.takeIf { it > 0 }?.let { "收入 ${MoneyUtils.format(it)}" }
    ).joinToString("  ")

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The weighted date takes the leftover width, leaving the summary its natural width at the
        // end of the row.
        Text(
            text = DateUtils.formatDayHeader(group.date),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium
        )
        Text(
            text = summary,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
