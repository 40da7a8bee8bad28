/*
 * Paged list activity on top of BaseTitleActivity, for layouts that have refreshLayout and
 * recyclerView ids. It sets up a vertical list with the subclass's adapter, sends child-view taps
 * to onItemChildClick, and calls requestData for the first load, for load-more and for pull-down.
 * The listeners only set refreshState and, on pull-down, reset currentPage to 1. Advancing
 * currentPage and ending the refresh spinner are left to the subclass.
 */
package cn.belrara.qudao.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 带标题栏的分页列表页：下拉刷新从第 1 页开始，上拉加载更多
 */
public abstract class BaseRecyclerActivity extends BaseTitleActivity implements BaseQuickAdapter.OnItemChildClickListener {

    protected BaseQuickAdapter mAdapter;
    protected SwipeRefreshLayout refreshLayout;
    protected int currentPage = 1;
    /**
     * Starts as STATE_REFRESH, so the first load from initData is handled as a refresh of page 1.
     */
    protected Constants.RefreshState refreshState = Constants.RefreshState.STATE_REFRESH;

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = getMineOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnLoadMoreListener(() -> {
            // Load-more leaves currentPage as it is, so the page requested is the one the subclass
            // advanced it to.
            refreshState = Constants.RefreshState.STATE_LOADMORE;
            requestData();
        }, recyclerView);
        refreshLayout.setOnRefreshListener(() -> {
            // Example: with currentPage at 3 after two loaded pages, a pull-down requests page 1,
            // and the reply should replace the rows.
            currentPage = 1;
            refreshState = Constants.RefreshState.STATE_REFRESH;
            requestData();
        });
    }

    @Override
    protected void initData() {
        super.initData();
        requestData();
    }

    // These lists show no progress dialog; the subclasses call this on failure.
    protected void cancelProgressDialog() {
    }

    protected abstract BaseQuickAdapter getMineOrderAdapter();

    protected abstract void requestData();
}
