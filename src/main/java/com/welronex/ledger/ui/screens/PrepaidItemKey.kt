package com.welronex.ledger.ui.screens

/** Maps a lazy list index to the key of the item at that index. */
internal class PrepaidItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    /**
     * The index must be below items.size, or items[i] throws before key runs.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
