/*
 * Paged list fragment with pull-down, for layouts that have refreshLayout and recyclerView ids. It
 * finds both through getView(), sets up a vertical list with the subclass's adapter, sends
 * child-view taps to onItemChildClick, and calls requestData for the first load, for load-more and
 * for pull-down. Pull-down resets currentPage to 1 and sets STATE_REFRESH. Load-more sets
 * STATE_LOADMORE and keeps the page. The subclass's reply handler uses refreshState to decide
 * between replacing and appending rows, and it advances currentPage itself.
 */
package cn.belrara.qudao.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 分页列表 Fragment：下拉刷新从第 1 页开始，上拉加载更多，子控件点击交给 onItemChildClick
 */
public abstract class BaseRecyclerFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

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
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = getOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnLoadMoreListener(() -> {
            // Load-more leaves currentPage as it is, so the page requested is the one the subclass
            // advanced it to after its last success.
            refreshState = Constants.RefreshState.STATE_LOADMORE;
            requestData();
        }, recyclerView);
        refreshLayout.setOnRefreshListener(() -> {
            // Example: with currentPage at 4, a pull-down requests page 1 again as a refresh.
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

    protected abstract BaseQuickAdapter getOrderAdapter();

    protected abstract void requestData();
}
