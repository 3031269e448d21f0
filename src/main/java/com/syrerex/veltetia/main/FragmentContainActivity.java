/*
 * Shows a single container layout whose root fragment is PictureListFragment.
 */
package com.syrerex.veltetia.main;

import android.os.Bundle;

import com.syrerex.veltetia.R;
import com.syrerex.veltetia.photo.camera.PictureListFragment;
import com.veltetia.common.base.BaseActivity;

/**
 * Hosts the album (PictureListFragment) and the pages it starts.
 */
public class FragmentContainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_contain);
        // Runs only on a fresh start; after recreation the fragment manager restores the fragment,
        // and loading it again would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, PictureListFragment.newInstance());
        }
    }
}
