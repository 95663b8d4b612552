/*
 * Holds a status code, 0 by default, and the extra arguments posted with it.
 */
package com.lordavik.global.app.module.support.network.annotations

class InterfaceInfo(var status:Int = 0,vararg  args:Any?){
    var mArgs:Array<out Any?> = args
}
