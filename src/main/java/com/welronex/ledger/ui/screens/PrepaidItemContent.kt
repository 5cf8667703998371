/*
 * Turns a card list into item content for a lazy list: each call renders the card at the given
 * index, with callbacks that write that card into shared state. Recharge and consume both set
 * actionTarget and differ only in actionIsRecharge; edit sets editorTarget and showEditor.
 */
package com.welronex.ledger.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welronex.ledger.data.local.entity.PrepaidCardEntity

/** Renders one prepaid card row and wires its recharge, consume and edit actions to the screen state. */
internal class PrepaidItemContent(
    private val items: List<PrepaidCardEntity>,
    private val actionTarget: MutableState<PrepaidCardEntity?>,
    private val actionIsRecharge: MutableState<Boolean>,
    private val editorTarget: MutableState<PrepaidCardEntity?>,
    private val showEditor: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, so the lazy list's item count must match items.size.
        val card = items[i]
        PrepaidCardItem(
            card = card,
            onRecharge = {
                actionTarget.value = card
                actionIsRecharge.value = true
            },
            onConsume = {
                actionTarget.value = card
                actionIsRecharge.value = false
            },
            onEdit = {
                editorTarget.value = card
                showEditor.value = true
            }
        )
    }
}
