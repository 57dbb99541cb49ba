/*
 * Popup that builds a row of five image items in code inside a RelativeLayout, anchored to the
 * left or right edge by mDirection. Because the BasePopupWindow constructor drives setup,
 * loadViewLayout builds the row and setListener then wires each item and the layout to the same
 * onClick. A touch listener on the layout checks where a press lands and calls dismiss when it
 * falls in the first item's fifth of the row.
 */
package com.talvaren.sdk.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvaren.sdk.utils.BitmapUtil;
import com.talvaren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuItem extends BasePopupWindow {
	public static final int RIGHT = 101;
	public static final int LEFT = 102;
	public static final int ACCOUNT_MANAGER = 0;
	public static final int GAME_SERVICE = 1;
	public static final int MORE_GAME = 2;
	public static final int HIDE_ICON = 3;
	public static final int FLOAT_MENU_LAYOUT = 4;

	private List<ImageView> mFloatMenuItems;
	private List<ObjectAnimator> mAnimations = new ArrayList<ObjectAnimator>();
	private RelativeLayout mFloatMenuLayout;

	public FloatMenuItem(Context context, int direction, int width) {
		super(context, direction, width);
	}

	@Override
	public void onClick(View v) {
	}

	// TODO 处理该类的动画效果，并处理图片切换时的MenuItem的位置
	@Override
	public void loadViewLayout() {
		// Assigned here rather than in a field initializer because the base constructor calls
		// loadViewLayout before this class's field initializers run.
		mFloatMenuItems = new ArrayList<ImageView>();
		mFloatMenuLayout = new RelativeLayout(mContext);
		mFloatMenuLayout.setId(FLOAT_MENU_LAYOUT);
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int[] drawables = { ResourceUtil.getDrawableId(mContext, "m001"),
				ResourceUtil.getDrawableId(mContext, "m002"), ResourceUtil.getDrawableId(mContext, "m003"),
				ResourceUtil.getDrawableId(mContext, "m004"), ResourceUtil.getDrawableId(mContext, "m005") };
		// Items sit in a row, the first at the layout's left edge for LEFT and at its right edge
		// otherwise; each is offset by the widths of the items before it.
		int offset = 0;
		for (int i = 0; i < drawables.length; i++) {
			ImageView floatMenuItem = new ImageView(mContext);
			// Item ids are the loop index, 0 to 4.
			floatMenuItem.setId(i);
			BitmapUtil.setImageResource(mContext, floatMenuItem, drawables[i], screenWidth);
			// Each item gets its own LayoutParams.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (mDirection == LEFT) {
				params.leftMargin = offset;
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.rightMargin = offset;
			}
			// Reads the intrinsic width after BitmapUtil has set the drawable; with items 60 px
			// wide, the margins come out 0, 60, 120, 180 and 240 from the anchored edge.
			offset += floatMenuItem.getDrawable().getIntrinsicWidth();
			mFloatMenuLayout.addView(floatMenuItem, params);
			mFloatMenuItems.add(floatMenuItem);
		}
		// setContentView(View) stores the layout as mContentView for later lookups.
		setContentView(mFloatMenuLayout);
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void setListener() {
		for (ImageView imageView : mFloatMenuItems) {
			imageView.setOnClickListener(this);
		}
		mFloatMenuLayout.setOnClickListener(this);
		mFloatMenuLayout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					int[] location = new int[2];
					mFloatMenuLayout.getLocationOnScreen(location);
					// Converts raw screen coordinates into coordinates relative to the layout's
					// top-left corner.
					int x = (int) (event.getRawX() - location[0]);
					int y = (int) (event.getRawY() - location[1]);
					Rect outRect = new Rect();
					mFloatMenuLayout.getHitRect(outRect);
					// 第一项所占的区域，点中时关闭菜单
					Rect firstMenuItem = null;
					if (mDirection == LEFT) {
						// The first item's zone is one fifth of the hit rectangle: with right 500,
						// LEFT covers 0 to 100 and RIGHT covers 400 to 500.
						firstMenuItem = new Rect(outRect.left, outRect.top, outRect.right / 5, outRect.bottom);
					} else {
						firstMenuItem = new Rect(outRect.right * 4 / 5, outRect.top, outRect.right, outRect.bottom);
					}
					if (firstMenuItem.contains(x, y)) {
						dismiss();
					}
					break;

				default:
					break;
				}

				// Returning false lets the event go on to click handling.
				return false;
			}
		});
	}

	@Override
	public void processLogic() {
	}

	@Override
	public void dismiss() {
	}
}
