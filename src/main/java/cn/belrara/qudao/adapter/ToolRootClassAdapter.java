/*
 * Feeds a list-style view with one cell per TabEntity, showing its selected icon and its title,
 * and reports taps by position to the listener passed in. Cells are reused through convertView.
 * The click listener is set again on every bind, so a reused cell reports its new position.
 */
package cn.belrara.qudao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.myretrofit.bean.TabEntity;

import java.util.List;

/**
 * 介绍：周边分类（图标 + 文字），点击回调所点的位置。
 */
public class ToolRootClassAdapter extends BaseAdapter {

    private List<TabEntity> list;
    private Context mContext;
    private onClickBtnListener listener;

    public interface onClickBtnListener {
        void onClick(int position);
    }

    public ToolRootClassAdapter(List<TabEntity> list, Context context, onClickBtnListener listener) {
        this.list = list;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no reused view is offered. A reused view keeps its old icon and
            // text until the two setters below overwrite them.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tool_root_class, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.item_icon);
        TextView title = convertView.findViewById(R.id.item_title);
        // Every cell uses the selected icon; the unselected icon is never used here.
        icon.setImageResource(list.get(position).getTabSelectedIcon());
        title.setText(list.get(position).getTabTitle());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind. The listener is called directly, so it must be
                // non-null.
                listener.onClick(position);
            }
        });
        return convertView;
    }
}
