/*
 * Shows the signed-in user's profile as a two-section list built from the session's login result,
 * and lets the user change name, gender and signature through dialogs. Each dialog sends its
 * change through ApiClient with a Subscriber. Only when that subscriber's onNext runs does the
 * code update the matching row in sections, copy the value into the session's login result,
 * persist it and refresh the adapter. Other rows that carry a url go to DeepLinkHandler. The
 * success callbacks find rows by fixed positions in sections, so they depend on the row order
 * buildSettings uses.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.dialog.ListDialog;
import com.veltetia.common.dialog.SimpleDialog;
import com.veltetia.common.util.ToastUtil;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.adapter.SettingAdapter;
import com.syrerex.veltetia.my.setting.bean.SettingModel;
import com.syrerex.veltetia.request.ApiClient;
import com.syrerex.veltetia.request.bean.user.LoginResult;
import com.syrerex.veltetia.utils.DeepLinkHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ProfileListFragment extends BaseFragment {

    private ListView listView;
    private SettingAdapter adapter;
    /**
     * Section 0 holds avatar, name and id; section 1 holds sex, address and signature. The dialog
     * callbacks reach rows by position (get(0).get(1) for the name, and index 0 and 2 of the last
     * section for sex and signature), so reordering rows here means changing those indices too.
     */
    private List<List<SettingModel>> sections;

    private void setupViews(View view) {
        initToolbarWithTitle("个人资料", R.id.toolbar);
        setBackEnabled(true);
        listView = (ListView) view.findViewById(R.id.list_setting_profile);
        listView.setBackgroundColor(Color.parseColor("#fafafa"));

        sections = buildSettings();
        adapter = new SettingAdapter(getContext(), sections);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the clicked row's model from the adapter by its flat list position.
                SettingModel model = adapter.getModel(position);
                Log.d("-----", "onItemClick: " + model.getTitle());
                // Rows with no url, such as the id row, ignore clicks.
                if (model.url != null && model.url.length() > 0) {
                    if ("veltetia://modify/nickName".equals(model.url)) {
                        showNicknameDialog();
                    } else if ("veltetia://modify/sex".equals(model.url)) {
                        showSexDialog();
                    } else if ("veltetia://modify/slogan".equals(model.url)) {
                        showSloganDialog();
                    } else {
                        // Any other url, here the avatar and address rows, is handed to
                        // DeepLinkHandler together with the host activity and this fragment.
                        DeepLinkHandler.handleUri(model.url, activity, ProfileListFragment.this);
                    }
                }
            }
        });
    }

    /**
     * Creates new model objects on every call from whatever login result the session holds. With
     * no login result, all six rows still get titles and urls, but no subtitles or avatar.
     */
    private List<List<SettingModel>> buildSettings() {
        LoginResult result = ModuleRegistry.getUserSession().getLoginResult();
        List<List<SettingModel>> settings = new ArrayList<List<SettingModel>>();

        SettingModel avatarModel = new SettingModel();
        avatarModel.setTitle("头像");
        avatarModel.url = "veltetia://modify/avatar";
        SettingModel nickNameModel = new SettingModel();
        nickNameModel.setTitle("名字");
        nickNameModel.url = "veltetia://modify/nickName";
        SettingModel idModel = new SettingModel();
        idModel.setTitle("知渔号");

        List<SettingModel> identityModels = new ArrayList<SettingModel>();
        identityModels.add(avatarModel);
        identityModels.add(nickNameModel);
        identityModels.add(idModel);
        settings.add(identityModels);

        List<SettingModel> detailModels = new ArrayList<SettingModel>();
        SettingModel sexModel = new SettingModel();
        sexModel.setTitle("性别");
        sexModel.url = "veltetia://modify/sex";
        detailModels.add(sexModel);
        SettingModel addrModel = new SettingModel();
        addrModel.setTitle("居住地");
        addrModel.url = "veltetia://modify/address";
        detailModels.add(addrModel);
        SettingModel modifySloganModel = new SettingModel();
        modifySloganModel.setTitle("签名");
        modifySloganModel.url = "veltetia://modify/slogan";
        detailModels.add(modifySloganModel);
        settings.add(detailModels);
        // Values are filled in after the lists are assembled, which works because the lists hold
        // the same model objects created above.
        if (result != null) {
            avatarModel.avatar = result.getUser_info().getAvatar();
            nickNameModel.setSubtitle(result.getUser_info().getNickname());
            // Concatenating with an empty string turns the uid into text for the subtitle.
            idModel.setSubtitle("" + result.getUser_info().getUid());
            modifySloganModel.setSubtitle(result.getUser_info().getDesc());
            addrModel.setSubtitle(result.getUser_info().getDistrict().getName());
            // Sex code 0 shows the first label, and every other code shows the second, matching
            // the order of choices offered by showSexDialog.
            sexModel.setSubtitle(result.getUser_info().getSex() == 0 ? "男" : " 女");//sex{0;男，1：女}
        }
        return settings;
    }

    private void showNicknameDialog() {
        SimpleDialog.showSimpleDialog(activity, "昵称", "请输入昵称", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, final CharSequence name) {
                Log.d("beyond", "onInput: " + name.toString());

                // On error only a toast with the message appears, so the row, the session and the
                // stored login result keep the old name.
                Subscriber<Object> sub = new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.d(EventBus.TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object s) {
                        // the nickname row is the second entry of the first section
                        sections.get(0).get(1).setSubtitle(name.toString());
                        // Writing into the session's login result and persisting it keeps the new
                        // name when onResume rebuilds sections from the session; this line needs
                        // the session to hold a login result.
                        ModuleRegistry.getUserSession().getLoginResult().getUser_info().setNickname(name.toString());
                        ModuleRegistry.getUserSession().persistLoginResult();
                        adapter.notifyDataSetChanged();
                        Log.d(EventBus.TAG, "onNext: " + s.toString());
                    }
                };

                // The request goes out first and every local change waits for onNext, so a failed
                // update never shows the new name.
                ApiClient.getInstance().updateNickname(name.toString(), sub);
            }
        }).show();
    }

    private void showSexDialog() {
        List<String> items = new ArrayList<String>();
        items.add("男");
        items.add("女");
        // which is the picked index in items, 0 for the first label and 1 for the second. It is
        // sent as the gender code, the same 0/1 mapping buildSettings reads back.
        ListDialog.showListChoice(activity, "请选择性别", items, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                Subscriber<Object> sub = new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.d(EventBus.TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object s) {
                        // The sex row is index 0 of the last section, which with the two sections
                        // built here is the details section.
                        SettingModel sexModel = sections.get(sections.size() - 1).get(0);
                        ModuleRegistry.getUserSession().setSex(which);
                        ModuleRegistry.getUserSession().persistLoginResult();
                        // The subtitle is derived again from the session after setSex, so the
                        // label follows the stored code rather than the dialog text.
                        sexModel.setSubtitle(ModuleRegistry.getUserSession().getLoginResult().getUser_info().getSex() == 0 ? "男" : " 女");
                        adapter.notifyDataSetChanged();
                        Log.d(EventBus.TAG, "onNext: " + s.toString());
                    }
                };
                ApiClient.getInstance().updateGender(which,sub);
                return false;
            }
        }).show();
    }

    private void showSloganDialog() {
        SimpleDialog.showSimpleDialog(activity, "签名", "描述个性签名", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, final CharSequence slogan) {
                Subscriber<Object> sub = new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Log.d(EventBus.TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object s) {
                        sections.get(sections.size() - 1).get(2).setSubtitle(slogan.toString());
                        // Follows the nickname flow: the row at index 2 of the last section and
                        // the session copy are both updated, and the session is persisted so a
                        // later rebuild keeps the new signature.
                        ModuleRegistry.getUserSession().getLoginResult().getUser_info().setDesc(slogan.toString());
                        ModuleRegistry.getUserSession().persistLoginResult();
                        adapter.notifyDataSetChanged();
                    }
                };
                ApiClient.getInstance().updateDescription(slogan.toString(), sub);
            }
        }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so layout params come from the
        // parent while the fragment framework adds the view itself.
        return inflater.inflate(R.layout.fragment_setting_profile,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onResume() {
        // Runs after onViewCreated has created the adapter, and rebuilds every row so that any
        // change to the session's login result made while the screen was away appears on return.
        super.onResume();
        Log.d(EventBus.TAG, "onResume: ProfileListFragment");
        // keep the field in step with the list the adapter shows
        sections = buildSettings();
        adapter.setGroups(sections);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(EventBus.TAG, "onStart: ProfileListFragment");
    }
}
