/*
 * Adds only moduleKey; all the contents come from ModuleDetail.
 */
package com.lordavik.global.app.module.subscribe.model.bean;

/**
 * 订阅模块: its key and the columns, topics and authors it holds.
 */
public class Module extends ModuleDetail {
    public String moduleKey;
}
