/*
 * Picks between recharging and deducting. RECHARGE has ordinal 0 and DEDUCT has ordinal 1.
 */
package com.welronex.ledger.ui.screens

internal enum class PrepaidMode { RECHARGE, DEDUCT }
