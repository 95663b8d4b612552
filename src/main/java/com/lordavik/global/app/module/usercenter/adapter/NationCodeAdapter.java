/*
 * RecyclerView adapter for a nation code list that mixes two row types, chosen by each item's
 * getType value. getItemViewType passes that value through unchanged, and getLayoutId maps it to
 * one of two layouts. viewBindData then fills the row: one type is a section header with a title
 * and an adjusted size, the other a value row with title and content text.
 */
package com.lordavik.global.app.module.usercenter.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.MultiIBaseAdapter;
import com.lordavik.global.app.R;
import com.lordavik.global.app.module.usercenter.data.bean.NationCodeItem;

import java.util.List;

public class NationCodeAdapter extends MultiIBaseAdapter<NationCodeItem> {
    public NationCodeAdapter(List<NationCodeItem> dataList) {
        super(dataList);
    }

    private ItemClickListener itemClickListener = null;
    public interface ItemClickListener {
        void onItemClick(int curSelectionPos);
    }
    @Override
    public void viewBindData(BaseViewHolder baseViewHolder, List<NationCodeItem> list, int position) {
        // Only the two type values that getLayoutId also knows are handled; a row of any other
        // type is left unbound.
        switch (list.get(position).getType()) {
            case -1412628480:
                // Visibility and size are set in both branches because a recycled row keeps the
                // values from its previous position. The header at position 0 collapses to zero
                // size and is hidden. Every other header gets full width and a height of 16 dp.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
                //首个分割item不显示
                if(position == 0) {
                    baseViewHolder.itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                } else {
                    baseViewHolder.itemView.setVisibility(View.VISIBLE);
                    layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    layoutParams.height = DrawUtils.dip2px(16f);
                }
                baseViewHolder.itemView.setLayoutParams(layoutParams);
                TextView type = baseViewHolder.itemView.findViewById(R.id.txt_item_allscreening_type_title);
                type.setText(list.get(position).getTitle());
                break;
            case -1412628479:
                TextView title = baseViewHolder.itemView.findViewById(R.id.txt_item_nationcode_value_title);
                title.setText(list.get(position).getTitle());
                TextView content = baseViewHolder.itemView.findViewById(R.id.txt_item_nationcode_value_content);
                content.setText(list.get(position).getContent());
                break;
        }
    }

    @Override
    public int getItemViewType(int position, NationCodeItem item) {
        return item.getType();
    }


    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case -1412628479:
                return R.layout.now_item_nationcode_value;
            case -1412628480:
                return R.layout.now_item_allscreening_type;
        }
        // Returns 0 for any view type other than the two listed values.
        return 0;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
