/*
 * onCreate loads the option config, restores the saved session, then builds the four tab pages and
 * loads them into one container with page 0 shown. Tab clicks swap the visible page with
 * showHideFragment, the camera button opens an activity, and the settings button pushes a
 * fragment. Between onCreate and onDestroy the activity listens on the default EventBus:
 * StartFragment events push the given fragment, and LoginRequiredEvent opens the login screen.
 */
package com.syrerex.veltetia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.event.StartFragment;
import com.syrerex.veltetia.fishingstream.FishingStreamTabFragment;
import com.syrerex.veltetia.login.helper.LoginHelper;
import com.syrerex.veltetia.map.MapMainFragment;
import com.syrerex.veltetia.message.MessageFragment;
import com.syrerex.veltetia.mod.ModuleRegistry;
import com.syrerex.veltetia.my.MyHomeFragment;
import com.syrerex.veltetia.my.SettingFragment;
import com.syrerex.veltetia.photo.camera.CameraActivity;
import com.veltetia.common.base.BaseActivity;
import com.veltetia.common.event.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The start: the home screen's parts (streams, map, camera, messages, own page), the saved login
 * and the option config.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab view ids in page order, so TABS[i] selects pages[i]; the camera button is left out
     * because it opens an activity, not a page.
     */
    private static final int[] TABS = {R.id.tab_stream, R.id.tab_map, R.id.tab_message, R.id.tab_my};

    private final SupportFragment[] pages = new SupportFragment[TABS.length];
    /**
     * Index of the visible page; it starts at 0, the page loadMultipleRootFragment shows first.
     */
    private int current;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and delivers the intent to
        // onNewIntent instead of creating a new one; NEW_TASK allows a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ModuleRegistry.getFishingConfig().load();
        ModuleRegistry.getUserSession().restoreSession();
        pages[0] = FishingStreamTabFragment.newInstance(1);
        pages[1] = MapMainFragment.newInstance();
        pages[2] = MessageFragment.newInstance();
        pages[3] = MyHomeFragment.newInstance(-1);
        loadMultipleRootFragment(R.id.fl_container, 0, pages);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_camera).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        // A page started on top of the home screen gets the whole screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // One entry is the home screen by itself; any more means a page sits on top of it.
                int visibility = getSupportFragmentManager().getBackStackEntryCount() > 1 ? View.GONE : View.VISIBLE;
                findViewById(R.id.toolbar).setVisibility(visibility);
                findViewById(R.id.bottom_bar).setVisibility(visibility);
            }
        });
        EventBus.getDefault().register(this);
    }

    // start(context) after a logout reaches the running home screen: the pages over it close.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Without POP_BACK_STACK_INCLUSIVE (flag 0), the first entry stays and every entry above
        // it is popped.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_camera) {
            startActivity(new Intent(this, CameraActivity.class));
        } else if (v.getId() == R.id.tv_setting) {
            // This start is the fragment-pushing overload from the base activity, not the static
            // start(Context).
            start(new SettingFragment());
        } else {
            for (int i = 0; i < TABS.length; i++) {
                // Clicking the tab already shown does nothing, so showHideFragment is never asked
                // to show and hide the same page.
                if (TABS[i] == v.getId() && i != current) {
                    showHideFragment(pages[i], pages[current]);
                    current = i;
                }
            }
            // The settings button shows only on the last tab, the own page.
            findViewById(R.id.tv_setting).setVisibility(current == TABS.length - 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartFragment(StartFragment event) {
        start(event.getSupportFragment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRequired(LoginRequiredEvent event) {
        LoginHelper.startLogin(this);
    }
}
