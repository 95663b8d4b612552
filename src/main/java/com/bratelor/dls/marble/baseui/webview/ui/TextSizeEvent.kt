/*
 * Event object carrying one integer text size.
 */
package com.bratelor.dls.marble.baseui.webview.ui

class TextSizeEvent(val size:Int){


}
