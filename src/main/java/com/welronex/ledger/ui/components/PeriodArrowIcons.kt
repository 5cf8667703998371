/*
 * Holds two ready-made composable lambdas that each draw an arrow icon with a content description,
 * for stepping between periods.
 */
package com.welronex.ledger.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object PeriodArrowIcons {
    /**
     * Auto-mirrored icons flip in right-to-left layouts, so previous keeps pointing toward the
     * start edge.
     */
    internal val previous: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "上一个周期") }
    internal val next: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "下一个周期") }
}
