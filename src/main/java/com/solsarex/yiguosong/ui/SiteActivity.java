/*
 * Shows a scrollable list of sites under a search header and returns the tapped site's name to the
 * caller. initView builds the adapter over siteModelList, which getSiteData later refills in
 * place, so the adapter must exist before initPresenter runs. Tapping a row sets RESULT_OK with a
 * "site_name" extra and finishes the screen, while the back icon closes it through AppManager
 * without setting a result.
 */
package com.solsarex.yiguosong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.adapter.SiteAdapter;
import com.solsarex.yiguosong.base.BaseActivity;
import com.solsarex.yiguosong.model.SiteModel;
import com.solsarex.yiguosong.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点列表
 */
public class SiteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivLeft;
    private TextView tvTitle;
    private RecyclerView rcySite;
    /**
     * Shared with siteAdapter, which reads this same list, so the list is changed in place rather
     * than replaced.
     */
    private List<SiteModel> siteModelList = new ArrayList<>();
    private SiteAdapter siteAdapter;
    private EditText etSearch;

    @Override
    public Object setContentViewId() {
        return R.layout.activity_site;
    }

    @Override
    public void onBindView(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    protected void initPresenter() {
        getSiteData();
    }

    private void initView(View view) {
        ivLeft = view.findViewById(R.id.iv_left);
        tvTitle = view.findViewById(R.id.tv_title);
        rcySite = view.findViewById(R.id.rcy_site);

        ivLeft.setImageResource(R.mipmap.ic_back);
        tvTitle.setText("选择站点");
        ivLeft.setOnClickListener(this);
        rcySite.setLayoutManager(new LinearLayoutManager(this));
        siteAdapter = new SiteAdapter(siteModelList);
        rcySite.setAdapter(siteAdapter);
        // The search header sits above the site rows.
        siteAdapter.addHeaderView(getHeadView());
        siteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter item at the clicked position supplies the name passed back to the
                // caller.
                SiteModel siteModel = (SiteModel) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("site_name", siteModel.getName());
                // The calling activity reads RESULT_OK plus the "site_name" extra from its result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Inflates the header without a parent and keeps its search field in etSearch.
     */
    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_site_hv, null);
        etSearch = view.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return view;
    }

    private void getSiteData() {
        // Clearing before adding keeps repeated calls from duplicating entries;
        // notifyDataSetChanged then redraws the adapter over the updated list.
        siteModelList.clear();
        siteModelList.add(new SiteModel("莞香站", "13800000000", "示例路1号", "17.3"));
        siteModelList.add(new SiteModel("莞香站", "13800000000", "示例路1号", "3"));
        siteModelList.add(new SiteModel("莞香站", "13800000000", "示例路1号", "13"));

        siteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // No result is set on this path before AppManager is asked to finish the activity.
                AppManager.getAppManager().finishActivity();
                break;
            default:
                break;
        }
    }
}
