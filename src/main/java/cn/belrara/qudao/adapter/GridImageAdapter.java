/*
 * Shows picked media as a grid of thumbnails, optionally followed by one add cell. The cell count
 * and view type come from the list size, selectMax and show, so whenever the add cell exists it
 * sits at index list.size(). Thumbnails load through Glide, with a placeholder on error. In edit
 * mode each thumbnail has a delete button that removes the item and reports it through
 * onDeleteClick. Taps on the add cell and on thumbnails go to the two listener interfaces. The
 * setters do not call notifyDataSetChanged themselves.
 */
package cn.belrara.qudao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.qudao.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：已选图片，后面跟一个添加格子（图片数少于 selectMax 且 show 为 true 时）。
 * The list is the caller's own list object, so a delete here also removes the item from it.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /**
     * TYPE_CAMERA marks the add cell. Both types share one layout and one holder, since
     * onCreateViewHolder ignores viewType.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private Context mContext;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * By default the add cell disappears once the list holds 9 items.
     */
    private int selectMax = 9;
    // false 为查看模式：不显示添加格子和删除按钮
    private boolean show = true;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();

        void onDeleteClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mContext = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with selectMax 9 give 4 cells, the last being the add cell. 9 items
        // give 9 cells and no add cell. With show false, only the items are counted.
        if (show && list.size() < selectMax) {
            return list.size() + 1;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full or show is false, no position reaches list.size(), so every cell
        // is a picture.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The holder may be reused from a picture cell, so the delete button is hidden again
            // here.
            holder.fiv.setImageResource(R.mipmap.add_icon);
            holder.iv_del.setVisibility(View.GONE);
            holder.fiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener passed to the constructor is called without a null check, so it
                    // must be non-null.
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        Glide.with(mContext)
                .load(media.getPath())
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into(holder.fiv);
        // In view mode the delete button is hidden, so items cannot be removed.
        holder.iv_del.setVisibility(show ? View.VISIBLE : View.GONE);
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since earlier deletes shift the rows.
                int index = holder.getAdapterPosition();
                // NO_POSITION means the holder is not bound to a row while the adapter is
                // recomputing. The size check skips an index past the list end.
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // A full refresh also recounts the cells. For example, deleting one of 9 items
                    // with selectMax 9 leaves 8 items and brings the add cell back, giving 9
                    // cells.
                    notifyDataSetChanged();
                    mOnAddPicClickListener.onDeleteClick();
                }
            }
        });
        holder.fiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener is optional; when it is null, thumbnail taps are ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    /**
     * fiv shows either a thumbnail or the add icon. iv_del is the delete control, a TextView in
     * this layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fiv;
        TextView iv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            fiv = itemView.findViewById(R.id.fiv);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }
}
