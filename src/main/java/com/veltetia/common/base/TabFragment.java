/*
 * Base for a tabbed page that inflates a layout holding a TabLayout and a NoScrollViewPager, fills
 * the pager with pages from createPage and links the tabs to it. The selected tab index lives in
 * currentPage. It is restored from arguments or saved state before the tabs are built, updated on
 * each tab selection, and written back in onSaveInstanceState.
 */
package com.veltetia.common.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetia.common.R;
import com.veltetia.common.view.NoScrollViewPager;

public abstract class TabFragment extends BaseFragment {
  protected static String currentPageKey = "mCurrentPage";
  protected TabLayout tabLayout;
  private NoScrollViewPager viewPager;
  protected int currentPage = 0;

  /**
   * Saved state wins over arguments: arguments holding 2 and a saved bundle holding 1 leave
   * currentPage at 1.
   */
  private void restoreCurrentPage(Bundle savedInstanceState) {
    if (getArguments() != null && getArguments().containsKey(currentPageKey)) {
      currentPage = getArguments().getInt(currentPageKey);
    }
    if (savedInstanceState != null) {
      currentPage = savedInstanceState.getInt(currentPageKey);
    }
  }

  /**
   * defaultIndex must be a valid tab index; getTabAt returns null otherwise, and select would then
   * throw.
   */
  protected void setupTabs(TabLayout tabLayout, int defaultIndex) {
    tabLayout.setupWithViewPager(viewPager);
    TabLayout.Tab current = tabLayout.getTabAt(defaultIndex);
    current.select();
  }

  protected void onPageSelected(int position) {
  }

  protected abstract BaseFragment createPage(int position);

  protected boolean isPagingEnabled() {
    return true;
  }

  protected int getTabLayoutId() {
    return R.id.tab_layout;
  }

  protected int getViewPagerId() {
    return R.id.view_pager;
  }

  protected abstract String[] getTitles();

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_base_view_pager, container, false);
    setHasOptionsMenu(true);
    return view;
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(currentPageKey, currentPage);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    restoreCurrentPage(savedInstanceState);

    tabLayout = (TabLayout) view.findViewById(getTabLayoutId());
    viewPager = (NoScrollViewPager) view.findViewById(getViewPagerId());
    viewPager.setCanScroll(isPagingEnabled());
    TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(adapter);
    setupTabs(tabLayout, currentPage);
    tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        // Calling super first keeps the pager switching to the tapped tab before currentPage and
        // onPageSelected see the new position.
        super.onTabSelected(tab);
        TabFragment.this.currentPage = tab.getPosition();
        onPageSelected(currentPage);
      }
    });
  }

  class TabPagerAdapter extends FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      return createPage(position);
    }

    /**
     * Left empty, so pages that scroll out of range stay attached instead of being detached by
     * FragmentPagerAdapter.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override public int getCount() {
      return getTitles().length;
    }

    @Override public CharSequence getPageTitle(int position) {
      // The modulo keeps the index within the titles; positions from this adapter are already
      // below getCount.
      return getTitles()[position % getTitles().length];
    }
  }
}
