/*
 * Turns a key function that takes an index and an item into one that takes only the index.
 */
package com.welronex.ledger.ui.screens

import com.welronex.ledger.data.local.entity.CategoryEntity

class CategoryItemsKey(
    private val key: (index: Int, item: CategoryEntity) -> Any,
    private val items: List<CategoryEntity>,
) : (Int) -> Any {
    /**
     * index must be valid for items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(
        index,
        items[index],
    )
}
