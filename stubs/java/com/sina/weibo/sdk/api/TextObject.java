// Stand-in for the Weibo SDK 4.x TextObject: the text part of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
    public String actionUrl;
}
