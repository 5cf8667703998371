package com.welronex.ledger.ui.screens

/**
 * A when over PrepaidMode is exhaustive with RECHARGE and DEDUCT.
 */
private enum class PrepaidMode { RECHARGE, DEDUCT }
