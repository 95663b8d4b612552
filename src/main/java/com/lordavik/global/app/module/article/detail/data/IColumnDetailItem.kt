package com.lordavik.global.app.module.article.detail.data

/**
 * 接口:专栏详情item的item
 *
 */
interface IColumnDetailItem
