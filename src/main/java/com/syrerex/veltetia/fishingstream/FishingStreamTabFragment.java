/*
 * A three-page tab container built on TabFragment: getTitles supplies the tab labels, and
 * createPage builds the page for each index, pairing 0, 1 and 2 with FollowFishStreamFragment,
 * FishingStreamListFragment and FishingStreamFragment. newInstance passes the starting page in the
 * arguments bundle for the base class to read. The fragment marks itself retained once its
 * activity is created, and it inflates its own layout.
 */
package com.syrerex.veltetia.fishingstream;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetia.common.base.BaseFragment;
import com.veltetia.common.base.TabFragment;
import com.syrerex.veltetia.R;
import com.syrerex.veltetia.fishingstream.all.FishingStreamListFragment;
import com.syrerex.veltetia.fishingstream.follow.FollowFishStreamFragment;
import com.syrerex.veltetia.fishingstream.recommend.FishingStreamFragment;

public class FishingStreamTabFragment extends TabFragment {
    public static FishingStreamTabFragment newInstance(int currentPage) {
        Bundle args = new Bundle();
        // The key currentPageKey comes from TabFragment, which reads the starting page back from
        // these arguments.
        args.putInt(currentPageKey, currentPage);
        FishingStreamTabFragment fragment = new FishingStreamTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String[] getTitles() {
        // The order of these labels must match the indexes in createPage, so "关注" labels index 0.
        return new String[]{
                "关注",
                "全部",
                "推荐"
        };
    }

    @Override
    protected BaseFragment createPage(int pos) {
        if (pos == 0) {
            return FollowFishStreamFragment.newInstance();
        } else if (pos == 1) {
            return FishingStreamListFragment.newInstance();
        } else if (pos == 2) {
            return FishingStreamFragment.newInstance();
        }
        // Any index outside 0 to 2 gets null, so the title array and this switch must stay the
        // same length.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the layout params of its root are not
        // applied here.
        return inflater.inflate(R.layout.fragment_fish_news, null);
    }
}
