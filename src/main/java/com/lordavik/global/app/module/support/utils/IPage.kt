package com.lordavik.global.app.module.support.utils

/**
 * Marker interface; getPage and pageViewModels stop at the nearest fragment that implements it.
 */
interface IPage
