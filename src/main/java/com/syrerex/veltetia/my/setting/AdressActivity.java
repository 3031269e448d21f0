/*
 * Lets the user pick a district by drilling through a tree of AddressModel nodes, then saves the
 * choice. loadDistricts fetches the top level and shows it. Tapping a node with sons replaces the
 * list with those sons, and tapping a leaf sends its district_id to the server. On success the
 * user session is updated and persisted, and the activity finishes. currentAddresses is set
 * together with the adapter's list each time, so a click position indexes straight into it.
 */
package com.syrerex.veltetia.my.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltetia.common.base.BaseActivity;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.adapter.AddressAdapter;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.common.AddressModel;
import com.syrerex.veltetia.request.bean.common.Districts;

import java.util.List;

import rx.Subscriber;

public class AdressActivity extends BaseActivity {

    private ListView listView;
    private AddressAdapter adapter;
    private List<AddressModel> rootAddresses;
    /**
     * The level shown on screen; click positions index into it.
     */
    private List<AddressModel> currentAddresses;

    private void initListView() {
        listView = (ListView) findViewById(R.id.list_address);
        listView.setBackgroundColor(Color.parseColor("#fafafa"));
        // Starts empty until loadDistricts delivers the top level.
        adapter = new AddressAdapter(this, null);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AddressModel address = currentAddresses.get(position);
                // A node whose sons list is null or empty counts as a leaf and triggers the server
                // update.
                if (address.getSons() != null && address.getSons().size() > 0) {
                    currentAddresses = address.getSons();
                    adapter.setAddresses(currentAddresses);
                    adapter.notifyDataSetChanged();
                } else {

                    // The session is changed only in onNext. On error a toast says why and the
                    // screen stays open.
                    ApiClient.getInstance().updateDistrict(address.getDistrict_id(), new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showToast(e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            // Stores the district id and name in the session, then calls
                            // persistLoginResult to save it before the activity finishes.
                            ModuleRegistry.getUserSession().updateDistrict(address.getDistrict_id(), address.getName());
                            ModuleRegistry.getUserSession().persistLoginResult();
                            //收到数据后结束当前Activity
                            finish();
                        }
                    });
                }
            }
        });
    }

    public void loadDistricts() {
        ApiClient.getInstance().fetchDistricts(new Subscriber<Districts>() {
            @Override
            public void onCompleted() {
                Log.d("JSONObject", "onNext: ");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("JSONObject", "onNext: " + e.toString());
                ToastUtil.showToast(e.getMessage());
            }

            @Override
            public void onNext(Districts districts) {
                handleDistricts(districts);
            }

            private void handleDistricts(Districts districts) {
                Log.d("JSONObject", "onNext: " + districts.toString());
                // Both fields point at the top level; later clicks read currentAddresses.
                rootAddresses = currentAddresses = districts.getDistricts();
                adapter.setAddresses(districts.getDistricts());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked(v);
                }
            });
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("选择住址");
            }
        }
        initListView();
        // Runs after initListView because the subscriber writes into the adapter created there.
        loadDistricts();
    }


}
