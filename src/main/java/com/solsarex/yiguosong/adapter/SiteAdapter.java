/*
 * Binds each SiteModel in the list to one item_site row: name, phone, address and distance each go
 * into their own text view.
 */
package com.solsarex.yiguosong.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.model.SiteModel;

import java.util.List;

/**
 * 站点列表适配器
 */
public class SiteAdapter extends BaseQuickAdapter<SiteModel, BaseViewHolder> {

    public SiteAdapter(List<SiteModel> data) {
        super(R.layout.item_site, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SiteModel item) {
        // Distance is shown as stored with a km suffix, for example "1.2" becomes "1.2km".
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_phone, item.getPhone())
                .setText(R.id.tv_address, item.getAddress())
                .setText(R.id.tv_distance, item.getDistance() + "km");
    }
}
