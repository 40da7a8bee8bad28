/*
 * Paged list fragment without pull-down. It finds recyclerView in its own view, sets up a vertical
 * list with the subclass's adapter, sends row taps to onItemClick, and calls requestData for the
 * first load and for each load-more. Since there is no refresh path, currentPage is never reset
 * here, and refreshState only moves from STATE_REFRESH to STATE_LOADMORE.
 */
package cn.belrara.qudao.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.util.Constants;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 嵌在别的页面里的分页列表 Fragment（没有下拉刷新）：上拉加载更多，条目点击交给 onItemClick
 */
public abstract class BaseRecycler01Fragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    protected BaseQuickAdapter mAdapter;
    protected int currentPage = 1;
    /**
     * The first load from initData runs as STATE_REFRESH on page 1. After the first load-more it
     * stays STATE_LOADMORE.
     */
    protected Constants.RefreshState refreshState = Constants.RefreshState.STATE_REFRESH;

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = getOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnLoadMoreListener(() -> {
            // The page requested is the one the subclass advanced currentPage to after its last
            // success.
            refreshState = Constants.RefreshState.STATE_LOADMORE;
            requestData();
        }, recyclerView);
    }

    @Override
    protected void initData() {
        super.initData();
        requestData();
    }

    protected abstract BaseQuickAdapter getOrderAdapter();

    protected abstract void requestData();
}
