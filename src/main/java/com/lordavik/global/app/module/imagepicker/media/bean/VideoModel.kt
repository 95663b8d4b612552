package com.lordavik.global.app.module.imagepicker.media.bean

/**
 * The preview state of one video page, kept by its MediaBean id.
 */
class VideoModel
