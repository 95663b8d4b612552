// Stand-in for SmartRefreshLayout 1.x: the layout as handed to a header or footer on initialisation.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares nothing here; SmartRefreshLayout's kernel offers calls such as getRefreshLayout.
 */
public interface RefreshKernel {
}
