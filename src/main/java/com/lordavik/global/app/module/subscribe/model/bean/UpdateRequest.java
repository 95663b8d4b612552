/*
 * Query body whose page, size and updateType are all 0 until set.
 */
package com.lordavik.global.app.module.subscribe.model.bean;

/**
 * 订阅更新的查询: updateType 0 is all updates, 1 the unread ones.
 */
public class UpdateRequest {
    public int page;
    public int size;
    public int updateType;
}
