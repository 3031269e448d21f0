// Stand-in for Fragmentation's FragmentAnimator (me.yokeyword:fragmentation, not served): the four
// animation resources a fragment transaction uses (0 = none).
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    public final int enter, exit, popEnter, popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
