/*
 * Base for screens whose layout includes the shared title bar: after the parent's initView it
 * looks up the bar's views, shows getContent() in the middle and makes the left icon close the
 * screen.
 */
package cn.belrara.qudao.base;

import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.qudao.R;

/**
 * 带标题栏（@layout/title_bar）的页面，标题取自 getContent()
 */
public abstract class BaseTitleActivity extends BaseActivty {

    protected ImageView titleLeft;
    protected TextView titleText;
    protected TextView titleRight;
    protected ImageView imgRight;

    @Override
    protected void initView() {
        // Runs first so the parent has set the layout before the lookups below.
        super.initView();
        titleLeft = findViewById(R.id.titleLeft);
        titleText = findViewById(R.id.titleText);
        titleRight = findViewById(R.id.titleRight);
        imgRight = findViewById(R.id.imgRight);
        titleText.setText(getContent());
        titleLeft.setOnClickListener(v -> finish());
    }

    protected abstract String getContent();
}
