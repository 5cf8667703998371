/*
 * Supplies the starting category set: a twelve-color palette, and expense and income
 * CategoryEntity rows that take their colors from it by index.
 */
package com.welronex.ledger.data

import com.welronex.ledger.data.local.entity.CategoryEntity

object DefaultData {
    /**
     * ARGB values with full alpha; these literals exceed the Int range, so the list holds Longs,
     * and 0 to 11 are the only valid indices for the lookups below.
     */
    val categoryColors = listOf(
        0xFFE5645A, 0xFF4A90D9, 0xFFE09B3D, 0xFF8E7CC3, 0xFFD96BA0,
        0xFF5BB98C, 0xFF4C9A8A, 0xFFE07A5F, 0xFF6C8EBF, 0xFF3FA36B,
        0xFFB08D57, 0xFF8A9490
    )

    /**
     * Expense rows use sortOrder 0 to 12 and income rows start at 100, so the two types sort in
     * separate ranges. Each type has one isFallback row named '其他', the same name MIGRATION_1_2
     * matches. The prepaid row is the only one marked system and prepaid, and its off-palette
     * color equals the 4286345182 that AppDatabase inserts for it, so changing one without the
     * other leaves the two definitions different.
     */
    val categories = listOf(
        CategoryEntity(name = "餐饮", emoji = "🍜", type = "EXPENSE", color = categoryColors[0], sortOrder = 0),
        CategoryEntity(name = "交通", emoji = "🚇", type = "EXPENSE", color = categoryColors[1], sortOrder = 1),
        CategoryEntity(name = "购物", emoji = "🛒", type = "EXPENSE", color = categoryColors[2], sortOrder = 2),
        CategoryEntity(name = "居住", emoji = "🏠", type = "EXPENSE", color = categoryColors[3], sortOrder = 3),
        CategoryEntity(name = "娱乐", emoji = "🎮", type = "EXPENSE", color = categoryColors[4], sortOrder = 4),
        CategoryEntity(name = "医疗", emoji = "💊", type = "EXPENSE", color = categoryColors[5], sortOrder = 5),
        CategoryEntity(name = "学习", emoji = "🎓", type = "EXPENSE", color = categoryColors[6], sortOrder = 6),
        CategoryEntity(name = "人情", emoji = "🎁", type = "EXPENSE", color = categoryColors[7], sortOrder = 7),
        CategoryEntity(name = "通讯", emoji = "📱", type = "EXPENSE", color = categoryColors[8], sortOrder = 8),
        CategoryEntity(name = "旅行", emoji = "✈️", type = "EXPENSE", color = categoryColors[9], sortOrder = 9),
        CategoryEntity(name = "宠物", emoji = "🐱", type = "EXPENSE", color = categoryColors[10], sortOrder = 10),
        CategoryEntity(name = "其他", emoji = "📦", type = "EXPENSE", color = categoryColors[11], sortOrder = 11, isFallback = true),
        CategoryEntity(name = "预充值", emoji = "💳", type = "EXPENSE", color = 0xFF7C6FDE, sortOrder = 12, isSystem = true, isFallback = false, isPrepaid = true),
        CategoryEntity(name = "工资", emoji = "💰", type = "INCOME", color = categoryColors[9], sortOrder = 100),
        CategoryEntity(name = "奖金", emoji = "🏆", type = "INCOME", color = categoryColors[2], sortOrder = 101),
        CategoryEntity(name = "兼职", emoji = "💼", type = "INCOME", color = categoryColors[1], sortOrder = 102),
        CategoryEntity(name = "投资", emoji = "📈", type = "INCOME", color = categoryColors[3], sortOrder = 103),
        CategoryEntity(name = "红包", emoji = "🧧", type = "INCOME", color = categoryColors[0], sortOrder = 104),
        CategoryEntity(name = "退款", emoji = "↩️", type = "INCOME", color = categoryColors[5], sortOrder = 105),
        CategoryEntity(name = "其他", emoji = "📦", type = "INCOME", color = categoryColors[11], sortOrder = 106, isFallback = true)
    )
}
