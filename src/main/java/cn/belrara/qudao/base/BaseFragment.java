/*
 * Base fragment that inflates setLayoutId() without attaching it to the container. Once the view
 * exists it runs initView and then initData. Because both hooks run from onViewCreated, getView()
 * is already non-null in them, and subclasses use it to find their views.
 */
package cn.belrara.qudao.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：布局来自 setLayoutId()，视图创建后 initView()、initData()
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected abstract int setLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }
}
