package com.welronex.ledger.util

object CategoryNameValidator {
    const val MAX_LENGTH = 10

    /** A name is valid when, trimmed, it is not blank and at most MAX_LENGTH characters long. */
    fun isValid(name: String): Boolean {
        val trimmed = name.trim()
        return trimmed.isNotEmpty() && trimmed.length <= MAX_LENGTH
    }
}
