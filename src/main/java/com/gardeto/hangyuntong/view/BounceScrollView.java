/*
 * ScrollView that lets its single child be dragged past the top or bottom edge and springs it back
 * on release. On each move while scrolled to an edge, the child is laid out again, offset by half
 * the finger movement, and its first position is saved in originalRect. On ACTION_UP a 200 ms
 * translate animation returns the child to that position and the saved rect is cleared.
 */
package com.gardeto.hangyuntong.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	private View contentView;
    /**
     * Empty means no drag offset is in effect; otherwise it holds the child's resting bounds.
     */
    private Rect originalRect = new Rect();
    private float lastY;    
    private boolean isMoving = false;	
    
	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
     * 开始移动动画
     */
	public void animation()
    {
        TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, contentView.getTop(), originalRect.top);
        ta.setDuration(200);
        contentView.startAnimation(ta);
        // The real layout snaps back at once while the animation visually slides from the dragged
        // top to the resting top.
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);		
        originalRect.setEmpty();
    }
	
	@Override
	protected void onFinishInflate()
    {
        if (getChildCount() > 0){
            contentView = getChildAt(0);
        }
    }
	
	public void commOnTouchEvent(MotionEvent ev)
    {
        int y = 0;
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_UP:
        	if (isNeedAnimation())
        	{
                animation();
                isMoving = false;
            }
        	break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves up. If the finger goes from 300 to 280, y is 20 and
            // the child moves up 10 px.
            y = (int)(lastY - ev.getY());
            // 首次移动时不位移
            if (!isMoving){
            	y = 0;
            }
            lastY = ev.getY();
            if (isNeedMove()) {
                if (originalRect.isEmpty()) {
                    originalRect.set(contentView.getLeft(),contentView.getTop(), contentView.getRight(), contentView.getBottom());
                }
                contentView.layout(contentView.getLeft(), contentView.getTop() - y/2, contentView.getRight(), contentView.getBottom() -y/2);
            }
            isMoving = true;
            break;
		default: 
			break;         
         }
    }

	public boolean isNeedAnimation()
    {
        return !originalRect.isEmpty();
    }
	
	public boolean isNeedMove()
    {
        // offset is the largest scroll value, so scrollY equal to 0 or offset means the view is at
        // an edge.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == offset;
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (contentView != null) {
        	commOnTouchEvent(ev);
        }
        // Always passes the event on, so normal scrolling continues alongside the bounce.
        return super.onTouchEvent(ev);
    }
}
