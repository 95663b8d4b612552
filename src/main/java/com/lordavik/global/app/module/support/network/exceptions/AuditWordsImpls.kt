/*
 * IAuditWords backed by a nullable list, where a null list reads as empty.
 */
package com.lordavik.global.app.module.support.network.exceptions

data class AuditWordsImpls(val words: List<String>?): IAuditWords {
    override fun auditWords(): List<String> {
        return words?: listOf()
    }
}
