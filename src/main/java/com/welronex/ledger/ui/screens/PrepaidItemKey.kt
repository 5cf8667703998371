package com.welronex.ledger.ui.screens

import com.welronex.ledger.data.local.entity.PrepaidCardEntity

/** Maps a lazy list index to the key of the item at that index. */
internal class PrepaidItemKey(private val key: (PrepaidCardEntity) -> Any, private val items: List<PrepaidCardEntity>) : (Int) -> Any {
    /**
     * The index must be below items.size, or items[i] throws before key runs.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
