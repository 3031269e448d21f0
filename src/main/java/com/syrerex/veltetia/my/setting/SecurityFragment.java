/*
 * Shows a fixed two-section account-security list: a mobile number and password section, then
 * three third-party account binding rows, each with a preset subtitle rather than data from the
 * session. The list, its adapter and the click listener are all set up in onCreateView, and
 * onViewCreated only adds the toolbar. A click looks up the row's model from the adapter by
 * position and chooses what to do by its url.
 */
package com.syrerex.veltetia.my.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltetia.common.base.BaseFragment;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.my.adapter.MySettingAdapter;
import com.syrerex.veltetia.my.setting.bean.SettingModel;

import java.util.ArrayList;
import java.util.List;

public class SecurityFragment extends BaseFragment {

    private ListView listView;
    private MySettingAdapter adapter;
    /**
     * A raw List, filled with the List<List<SettingModel>> from buildSecurityItems and passed
     * straight to the adapter.
     */
    private List items;

    private void setupToolbar(View view) {
        initToolbarWithTitle("账号安全", R.id.toolbar);
        setBackEnabled(true);
    }

    /**
     * Called once per view creation, and nothing rebuilds the rows on resume, so the subtitles
     * stay as set here.
     */
    private List<List<SettingModel>> buildSecurityItems() {
        List<List<SettingModel>> settings = new ArrayList<List<SettingModel>>();

        SettingModel mobileModel = new SettingModel();
        mobileModel.setTitle("手机号码");
        mobileModel.url = "veltetia://mobile/bind";
        mobileModel.setSubtitle("138****0000");

        SettingModel passwordModel = new SettingModel();
        passwordModel.setTitle("密码");
        passwordModel.setSubtitle("修改密码");
        passwordModel.url = "veltetia://modify/password";

        List<SettingModel> accountModels = new ArrayList<SettingModel>();
        accountModels.add(mobileModel);
        accountModels.add(passwordModel);
        settings.add(accountModels);


        List<SettingModel> partnersModels = new ArrayList<SettingModel>();
        SettingModel sinaModel = new SettingModel();
        sinaModel.setTitle("新浪微博");
        sinaModel.setSubtitle("绑定");
        sinaModel.url = "veltetia://sina/bind";
        partnersModels.add(sinaModel);

        SettingModel weixinModel = new SettingModel();
        weixinModel.setTitle("微信");
        weixinModel.setSubtitle("未绑定");
        weixinModel.url = "veltetia://weixin/bind";
        partnersModels.add(weixinModel);

        SettingModel qqModel = new SettingModel();
        qqModel.setTitle("QQ");
        qqModel.setSubtitle("未绑定");
        qqModel.url = "veltetia://qq/bind";
        partnersModels.add(qqModel);
        settings.add(partnersModels);
        return settings;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_setting_security, null);
        listView = (ListView) view.findViewById(R.id.list_setting_security);
        // Setting the color in code overrides any background the layout gives the list.
        listView.setBackgroundColor(Color.parseColor("#fafafa"));
        items  = buildSecurityItems();
        adapter = new MySettingAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingModel model = adapter.getModel(position);
                Log.d("-----", "onItemClick: " + model.getTitle());
                // Rows without a url are ignored. Only the password row opens another screen,
                // ModifyPasswordFragment.
                if (model.url != null && model.url.length() > 0) {
                    if ("veltetia://mobile/bind".equals(model.url)) {
                    } else if ("veltetia://modify/password".equals(model.url)) {
                        // start comes from BaseFragment and gets a new ModifyPasswordFragment on
                        // every click of the password row.
                        start(new ModifyPasswordFragment());
                    } else if ("veltetia://sina/bind".equals(model.url)) {
                    } else if ("veltetia://weixin/bind".equals(model.url)) {
                    } else if ("veltetia://qq/bind".equals(model.url)) {
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar setup waits for onViewCreated, when the view returned above exists and the base
        // class has run its own onViewCreated.
        setupToolbar(view);
    }
}
