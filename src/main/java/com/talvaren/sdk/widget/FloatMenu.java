/*
 * Floating icon that is added straight to the WindowManager on construction, dragged by touch and
 * snapped to the nearer horizontal screen edge on release. Dragging and snapping both rewrite the
 * shared params and push them with updateViewLayout. A tap opens a NewFloatMenuItem popup whose
 * side depends on whether the icon sits at the left edge. hideFloatMenu and showFloatMenu both
 * call removeView on this same view.
 */
package com.talvaren.sdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.talvaren.sdk.utils.BitmapUtil;

public class FloatMenu extends ImageView {
	private WindowManager mManager;
	private LayoutParams params;
	private Context mContext;

	private int initialX, initialY;
	private float initialTouchX, initialTouchY;

	private int mSlop;
	private int mScreenWidth;
	public static final int FLAOTMENU_ITEM_HEIGHT = 66;
	private boolean mDown;
	private int mViewWidth;

	/**
	 * @param context
	 * @param id
	 *            icon的id
	 */
	public FloatMenu(Context context, int id) {
		super(context);
		mContext = context;
		init(context, id);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void init(Context context, int id) {
		final ViewConfiguration vc = ViewConfiguration.get(context);
		mSlop = vc.getScaledTouchSlop();
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Scales the icon image by screen width through BitmapUtil.
		BitmapUtil.setImageResource(context, this, id, mScreenWidth);
		mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Not focusable and not touch-modal, so keys and touches outside the icon reach the app
		// underneath.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				LayoutParams.LAST_APPLICATION_WINDOW, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = 0;
		// Records the laid-out width once for the snap calculation; until the first layout it
		// stays 0.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mViewWidth = getWidth();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		setOnClickListener(new FloatMenuClickListener());
		// Adding here means constructing a FloatMenu shows it at once, at the top-left corner.
		mManager.addView(this, params);
	}

	public LayoutParams getParams() {
		return params;
	}

	/**
	 * Replaces params and applies them at once, so the view must already be attached.
	 */
	public void setParams(LayoutParams params) {
		this.params = params;
		mManager.updateViewLayout(this, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDown = true;
			// Saves the start position and raw touch point; moves are computed as deltas from
			// these.
			initialX = params.x;
			initialY = params.y;
			initialTouchX = ev.getRawX();
			initialTouchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// 松开时贴到最近的屏幕边缘
			if (params.x > (mScreenWidth / 2) - mViewWidth / 2) {
				params.x = mScreenWidth - mViewWidth;
				mManager.updateViewLayout(this, params);
			} else {
				params.x = 0;
				mManager.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final int curX = (int) ev.getRawX();
			final int curY = (int) ev.getRawY();
			int deltaX = (int) (curX - initialTouchX);
			int deltaY = (int) (curY - initialTouchY);
			// Moves within the touch slop leave the icon in place, so small jitter does not turn a
			// tap into a drag.
			if (Math.abs(deltaX) <= mSlop && Math.abs(deltaY) <= mSlop) {
				break;
			} else {
				// 开始拖动时取消按下状态，避免触发点击
				if (mDown) {
					// The copied event is recycled after use, and clearing mDown sends only one
					// cancel per gesture.
					MotionEvent cancelEvent = MotionEvent.obtain(ev);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					onTouchEvent(cancelEvent);
					cancelEvent.recycle();
					mDown = false;
				}
			}
			params.x = initialX + (int) (ev.getRawX() - initialTouchX);
			params.y = initialY + (int) (ev.getRawY() - initialTouchY);
			mManager.updateViewLayout(this, params);
			break;
		default:
			break;
		}
		// Every event still goes to ImageView, which keeps tap detection for onClick working.
		return super.onTouchEvent(ev);
	}

	private class FloatMenuClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// An on-screen x of 0 means the icon is snapped to the left edge; any other x uses the
			// right-side popup.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			if (location[0] == 0) {
				// The popup is four icon widths wide and placed just right of the icon,
				// top-aligned at y 0.
				NewFloatMenuItem menuItem = new NewFloatMenuItem(getContext(), NewFloatMenuItem.LEFT, v.getWidth() * 4);
				menuItem.showAtLocation(v, Gravity.TOP | Gravity.LEFT, v.getWidth(), 0);
			} else {
				NewFloatMenuItem menuItem = new NewFloatMenuItem(getContext(), NewFloatMenuItem.RIGHT,
						v.getWidth() * 4);
				// Shifts the drop-down left by its own width and up by the icon height, so it sits
				// to the icon's left at the same top.
				menuItem.showAsDropDown(v, -v.getWidth() * 4, -v.getHeight());
			}
		}
	}

	public void hideFloatMenu() {
		if (mManager != null) {
			mManager.removeView(this);
		}
	}

	public void showFloatMenu() {
		if (mManager != null) {
			// Removing and adding again puts the icon back above other windows with its current
			// params.
			mManager.removeView(this);
			mManager.addView(this, params);
		}
	}
}
