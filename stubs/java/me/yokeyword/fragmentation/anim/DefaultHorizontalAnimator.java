// Stand-in for Fragmentation's DefaultHorizontalAnimator (not served). The library's slide
// animations are resources it ships; this stand-in has none, so pages change without animation.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(0, 0, 0, 0);
    }
}
