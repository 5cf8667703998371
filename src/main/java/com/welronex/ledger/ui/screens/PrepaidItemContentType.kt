package com.welronex.ledger.ui.screens

import com.welronex.ledger.data.local.entity.PrepaidCardEntity

/** Maps a lazy list index to the content type of the item at that index. */
internal class PrepaidItemContentType(private val contentType: (PrepaidCardEntity) -> Any?, private val items: List<PrepaidCardEntity>) : (Int) -> Any? {
    /**
     * Same index rule as the key mapping: items[i] throws when out of range.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
