// Stand-in for SmartRefreshLayout 1.0.5 (not served by the registry): the layout a refresh listener is told about.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that refreshes its content when pulled down.
 */
public interface RefreshLayout {
}
