/*
 * Supplies the list of words flagged by a content review.
 */
package com.lordavik.global.app.module.support.network.exceptions

interface IAuditWords{
    fun auditWords():List<String>
}
