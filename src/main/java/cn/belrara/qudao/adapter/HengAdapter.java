/*
 * Shows house types in a RecyclerView, each row with its first image, decoded name and covered
 * area in square metres. The constructor flattens every item's image list into one shared list. A
 * parallel list repeats the item's decoded name once per image, and each item stores its starting
 * offset in imgIndex. Tapping a row's image opens the image viewer with the whole flattened list
 * and that offset, so the viewer can page across all house types, starting at the tapped one.
 */
package cn.belrara.qudao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.activity.AllImageActivity02;
import cn.belrara.qudao.myretrofit.bean.RealEstateDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：户型
 */
public class HengAdapter extends RecyclerView.Adapter<HengAdapter.MyViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<RealEstateDetailBean.DataBean.HouseTypeList> data;
    private View holder;
    private OnRecyclerViewItemClickListener mItemClickListener = null; // 接口，监听，通知

    /**
     * Flattened image addresses of all items in item order; houseTypeIntro stays index-aligned
     * with it, holding the decoded name of each image's item.
     */
    private ArrayList<String> houseTypeImg = new ArrayList<String>();
    private ArrayList<String> houseTypeIntro = new ArrayList<String>();

    /**
     * data and every item's imgList must be non-null, since size() is called on both; the passed
     * items are changed in place by setting imgIndex.
     */
    public HengAdapter(Context mContext, List<RealEstateDetailBean.DataBean.HouseTypeList> data) {
        this.mContext = mContext;
        this.data = data;

        houseTypeImg = new ArrayList<>();
        houseTypeIntro = new ArrayList<>();

        // flatten all house type images into one list; each item remembers where its images start
        int imgIndex = 0;

        for (int i = 0; i < this.data.size(); i++) {
            this.data.get(i).imgIndex = imgIndex;

            // Example: items with 2, 0 and 3 images get imgIndex 0, 2 and 2, and both lists end
            // with 5 entries; an item with no images shares its offset with the next one.
            for (int j = 0; j < this.data.get(i).imgList.size(); j++) {
                houseTypeImg.add(this.data.get(i).imgList.get(j));
                houseTypeIntro.add(Uri.decode(this.data.get(i).name));

                imgIndex++;
            }
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        holder = LayoutInflater.from(mContext).inflate(R.layout.house_type_item, parent, false);

        return new MyViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(mContext)
                .load(data.get(position).getFirstImg())
                .apply(new RequestOptions().error(R.mipmap.placeholder))
                .into(holder.type_img);

        holder.tv_name.setText(Uri.decode(data.get(position).getName()));
        holder.tv_presentprice.setText(Uri.decode(data.get(position).getCoveredArea()) + "㎡");

        holder.type_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AllImageActivity02.class);
                it.putExtra("imageList", houseTypeImg);
                it.putExtra("intro", houseTypeIntro);
                // Starts the viewer at this item's first image in the flattened list, not at the
                // row position.
                it.putExtra("position", data.get(position).imgIndex);
                it.putExtra("title", "");
                mContext.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no listener is set; the view's tag is cast to String, so any other tag
        // type throws ClassCastException.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_btn;
        ImageView type_img;
        TextView tv_name, tv_presentprice;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_btn=itemView.findViewById(R.id.item_btn);
            type_img=itemView.findViewById(R.id.type_img);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_presentprice=itemView.findViewById(R.id.tv_presentprice);
        }
    }

    /**
     * 自定义接口，用于回调按钮点击事件
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
    }
}
