// Stand-in for com.cjj:materialrefeshlayout's MaterialRefreshListener (not served here).
package com.cjj;

/**
 * Callbacks of MaterialRefreshLayout. The stand-in layout only ever calls onRefresh (a pull);
 * it has no load-more gesture, so onRefreshLoadMore is never called.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
