package com.lordavik.global.app.module.usercenter.ui

/**
 * Extra key for the profile URL.
 */
private const val EXTRA_PROFILE_URL = "extra_profile_url"
/**
 * Request code for the profile result.
 */
private const val REQUEST_CODE_PROFILE = 1
