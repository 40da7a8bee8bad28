/*
 * Backs a ListView of search-history strings, reusing row views through a holder kept in each
 * view's tag. A tap on a row's clickable area passes the row position and text to the listener set
 * with setItemClickListener.
 */
package cn.belrara.qudao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belrara.qudao.R;

import java.util.List;

/**
 * 搜索历史适配器
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> data;

    private Context mContext;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String item);
    }

    public SearchHistoryAdapter(List<String> data, Context context) {
        this.data=data;
        this.mContext=context;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index data directly, so they
        // must not be reached with null.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when none is offered for reuse; the holder stored as tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seach, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_result.setText(data.get(position));
        // Rebound on every call because a reused view may now show a different position.
        holder.click_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setItemClickListener must run
                // before any row is tapped.
                mItemClickListener.onItemClick(position, data.get(position));
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView tv_result;
        private LinearLayout click_item;

        public ViewHolder(View itemView) {
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            click_item=(LinearLayout)itemView.findViewById(R.id.click_item);
        }
    }
}
