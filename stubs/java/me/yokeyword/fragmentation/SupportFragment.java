// Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentation, not served): starting a
// fragment on top in the same container, popping, back press, _mActivity and hiding the soft input,
// on the support FragmentManager.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    /** Adds the fragment in this fragment's container, hides this one, and puts it on the back stack. */
    public void start(SupportFragment to) {
        String tag = to.getClass().getName();
        FragmentAnimator a = _mActivity.fragmentAnimator;
        getFragmentManager().beginTransaction()
                .setCustomAnimations(a.enter, a.exit, a.popEnter, a.popExit)
                .add(getId(), to, tag).hide(this).addToBackStack(tag).commit();
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    /** Returns true when the fragment has handled the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void hideSoftInput() {
        View focus = _mActivity.getCurrentFocus();
        View view = focus != null ? focus : _mActivity.getWindow().getDecorView();
        ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
