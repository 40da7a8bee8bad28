/*
 * Base activity whose onCreate fixes the setup order. It stores the context, calls protectApp when
 * MyApplication.flag is -1, sets the layout from setLayoutId, and sets up ImmersionBar. Then it
 * runs initView followed by initData. Views exist only after setContentView, so subclasses look
 * them up in initView or later.
 */
package cn.belrara.qudao.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.belrara.qudao.MyApplication;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 所有页面的基类：setContentView(setLayoutId())，然后 initView()、initData()
 */
public abstract class BaseActivty extends AppCompatActivity {

    protected Context mContext;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // flag is still -1 when the process was restarted without going through the splash
        if (MyApplication.flag == -1) {
            // Runs before the layout is set. Setup continues afterwards whether or not this is
            // called.
            protectApp();
        }
        setContentView(setLayoutId());
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        initView();
        initData();
    }

    protected abstract int setLayoutId();

    /**
     * Runs after the layout and the status bar are set up, and before initData.
     */
    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * 应用被系统回收后重新打开时调用，首页重写后回到启动页
     */
    protected void protectApp() {
    }
}
