/*
 * IOException with a backend error code; apiRequest reports it with code 10000.
 */
package com.lordavik.global.app.module.support.network.exceptions

import java.io.IOException

class BackendException(errorMsg:String,val errorCode:Int): IOException(errorMsg)
