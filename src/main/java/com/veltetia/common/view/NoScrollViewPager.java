/*
 * A ViewPager whose swiping can be switched off through canScroll, and whose one-argument
 * setCurrentItem always jumps without animation.
 */
package com.veltetia.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**   
 * @Description: 不让滑动的viewpager  
 */

public class NoScrollViewPager extends ViewPager {
	
	private boolean canScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 /** 
     * @param enabled 
     * 设置是否可用 
     */  
    public void setCanScroll(boolean enabled) {  
        this.canScroll = enabled;  
    } 

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, touches are neither intercepted nor consumed, so they stay with the
		// children and pages change only through code.
		if (canScroll) {
            return super.onInterceptTouchEvent(ev);
		}else{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canScroll) {
            return super.onTouchEvent(ev);
        }else{
        	return false;
        }
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void setCurrentItem(int item) {
		// Forces a jump with no smooth scroll; callers use the two-argument form to animate.
		super.setCurrentItem(item, false);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
}
