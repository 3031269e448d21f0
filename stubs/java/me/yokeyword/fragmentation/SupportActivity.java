// Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation, not served): loads root
// fragments into a container, starts fragments on top and handles back through the support
// FragmentManager.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    FragmentAnimator fragmentAnimator;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentAnimator = onCreateFragmentAnimator();
    }

    /**
     * Defaults to no animation (all four ids 0), unlike the library, whose default animator slides
     * fragments vertically.
     */
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    /** Adds the root fragment to the container; it is the first back-stack entry. */
    public void loadRootFragment(int containerId, SupportFragment to) {
        String tag = to.getClass().getName();
        getSupportFragmentManager().beginTransaction().add(containerId, to, tag).addToBackStack(tag).commit();
    }

    /** Adds all fragments to the container and shows only the one at showPosition; together they are the first back-stack entry. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) ft.hide(fragments[i]);
        }
        ft.addToBackStack(null).commit();
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) ft.hide(hide);
        ft.commit();
    }

    /** Starts the fragment on top of the visible top fragment, in its container. */
    public void start(SupportFragment to) {
        SupportFragment top = getTopFragment();
        if (top != null) top.start(to);
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) return (SupportFragment) f;
        }
        return null;
    }

    @Override public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top == null || !top.onBackPressedSupport()) onBackPressedSupport();
    }

    /** Pops when more than the root is on the back stack, else finishes. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }
}
