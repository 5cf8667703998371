/*
 * Gives every list index the same null content type.
 */
package com.welronex.ledger.ui.screens

import com.welronex.ledger.data.local.entity.CategoryEntity

class CategoryItemsContentType(
    private val items: List<CategoryEntity>,
) : (Int) -> Any? {
    /**
     * The result is null either way, because let returns its block's null.
     */
    override fun invoke(index: Int): Any? = items[index]?.let {
        null
    }
}
