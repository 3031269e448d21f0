/*
 * Shows the settings screen as sections of rows built by buildSettingItems. A profile row and a
 * logout row appear only while a user is logged in; the middle section is always shown. Tapping a
 * row with a non-empty url hands it to DeepLinkHandler. The cache row has no url, so it asks for
 * confirmation. On confirm it clears Glide's disk cache on a background thread, then rebuilds the
 * sections so the cache size subtitle is measured again.
 */
package com.syrerex.veltetia.my;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.dialog.ConfirmDialog;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.setting.SettingAdapter;
import com.syrerex.veltetia.my.setting.bean.SettingModel;
import com.syrerex.veltetia.manager.CacheSizeUtils;
import com.syrerex.veltetia.utils.DeepLinkHandler;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {

    /**
     * Filled once in initViews; the adapter's sections are replaced only after a cache clear.
     */
    private ListView settingList;
    private SettingAdapter settingAdapter;

    private void initViews(View view) {
        this.initToolbarWithTitle("设置", R.id.toolbar);
        this.setBackEnabled(true);
        view.setBackgroundColor(Color.parseColor("#fafafa"));
        this.settingList = (ListView)view.findViewById(R.id.list_setting);
        settingList.setBackgroundColor(Color.parseColor("#fafafa"));
        settingAdapter = new SettingAdapter(this.getContext(), this.buildSettingItems());
        this.settingList.setAdapter(settingAdapter);

        this.settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SettingModel model = settingAdapter.getModel(i);

                // A null or empty url selects the cache-clearing branch; among the rows built
                // below, only the cache row has no url.
                if (model.url != null && model.url.length() > 0)
                {
                    DeepLinkHandler.handleUri(model.url, activity, SettingFragment.this);
                }
                else {
                    ConfirmDialog.showConfirm(SettingFragment.this.activity, "温馨提示", "你确定要清除本地缓存吗？", null, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@android.support.annotation.NonNull MaterialDialog dialog, @android.support.annotation.NonNull DialogAction which) {
                            Log.d("MaterialDialog", "SingleButtonCallback.onClick: " + which);
                            // Only the positive button clears anything; other actions are just
                            // logged.
                            if (which == DialogAction.POSITIVE) {
                                // Glide's clearDiskCache does disk I/O and must not run on the
                                // main thread, so it runs on a new thread.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        Glide.get(activity).clearDiskCache();
                                        // Built on the worker thread after clearing, so
                                        // getCacheSize measures what is left. The login state is
                                        // also read again.
                                        final List<List<SettingModel>> sections = buildSettingItems();
                                        // adapter updates must happen on the UI thread
                                        settingList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                settingAdapter.setSections(sections);
                                                settingAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Logged in, this gives three sections: profile; the middle section of feedback, cache, tips
     * and about; then logout. Logged out, it gives only the middle section.
     */
    private List<List<SettingModel>> buildSettingItems() {
        List<List<SettingModel>> sections = new ArrayList<>();


        if(ModuleRegistry.getUserSession().isLoggedIn()) {
            SettingModel model = new SettingModel();
            model.setTitle("个人资料");
            model.url = "veltetia://personal/center";

            List<SettingModel> itemList0 = new ArrayList<>();
            itemList0.add(model);

            sections.add(itemList0);
        }

        List<SettingModel> itemList1 = new ArrayList<>();

        SettingModel model1 = new SettingModel();
        model1.setTitle("意见反馈");
        model1.url = "https://jinshuju.net/f/i3wbfk";

        itemList1.add(model1);

        SettingModel model2 = new SettingModel();
        model2.setTitle("清理缓存");

        // If measuring the size throws, the row is still added, only without a subtitle.
        try {
            String cacheSize = CacheSizeUtils.getCacheSize(this.getContext());

            model2.setSubtitle(cacheSize);
        } catch (Exception e){
            e.printStackTrace();
        }

        itemList1.add(model2);

        SettingModel model3 = new SettingModel();
        model3.setTitle("使用技巧");
        model3.url = "http://fishing-app.example/iOSHelp/";
        itemList1.add(model3);

        SettingModel model4 = new SettingModel();
        model4.setTitle("关于");
        model4.url = "veltetia://app/about";
        itemList1.add(model4);

        sections.add(itemList1);

        if(ModuleRegistry.getUserSession().isLoggedIn()) {
            SettingModel model7 = new SettingModel();
            model7.setTitle("退出登录");
            model7.url = "veltetia://user/logout?type=1&user=jdoe";
            // The cell type marks this row as the logout row for the adapter.
            model7.setCellType(SettingModel.SettingCellType.SettingCellTypeLogout);
            List<SettingModel> itemList7 = new ArrayList<>();
            itemList7.add(model7);

            sections.add(itemList7);
        }

        return sections;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view is fully inflated at this point, so initViews can look up the toolbar and the
        // list.
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }
}
