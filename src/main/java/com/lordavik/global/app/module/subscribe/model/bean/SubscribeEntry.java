package com.lordavik.global.app.module.subscribe.model.bean;

import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry;

/**
 * A column, topic or author of a subscribe module; the same card as on the discover page.
 */
public class SubscribeEntry extends DiscoverEntry {
}
