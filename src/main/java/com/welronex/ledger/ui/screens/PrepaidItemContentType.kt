package com.welronex.ledger.ui.screens

/** Maps a lazy list index to the content type of the item at that index. */
internal class PrepaidItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Same index rule as the key mapping: items[i] throws when out of range.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
