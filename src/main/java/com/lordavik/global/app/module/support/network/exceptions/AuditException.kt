/*
 * IOException carrying a review message and, optionally, the words flagged by the review.
 */
package com.lordavik.global.app.module.support.network.exceptions

import java.io.IOException

class AuditException(val errorMsg:String,val errorAudit: IAuditWords? = null): IOException()
