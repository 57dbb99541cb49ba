/*
 * Builds a 300dp-wide share panel entirely in code, with drawables loaded from assets through
 * DrawUtil. It has a title bar holding a back button, and three tappable rows separated by thin
 * dividers. The constructor runs loadDrawable before init because init hands those drawables to
 * the views it creates. onClick routes taps to the ShareListener: the first two rows report
 * SHARE_TYPE_WX with isTimeline false or true, and the third reports SHARE_TYPE_OTHER. The back
 * button calls dismiss, which only reports onShareViewExit, so the listener decides whether the
 * view goes away.
 */
package com.talvaren.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvaren.sdk.utils.DrawUtil;

public class ShareView extends RelativeLayout implements View.OnClickListener{
	/**
	 * May be null, in which case taps and dismiss do nothing.
	 */
	private ShareListener mShareListener;
	/**
	 * channel is SHARE_TYPE_WX or SHARE_TYPE_OTHER, and isTimeline is true only for the second
	 * row.
	 */
	public static interface ShareListener{
		public void onShareApply(int channel,boolean isTimeline);
		public void onShareViewExit();
	}
	public static int SHARE_TYPE_WX = 0x1;
	public static int SHARE_TYPE_OTHER = 0x2;
	/**
	 * A single arrow drawable is set on all three rows.
	 */
	private Drawable drawSelectPayArrow;
	private Drawable drawOKIcon;
	private Drawable drawFailIcon;
	private ScrollView vContainerScroll;
	private	LinearLayout vContainer;
	private RelativeLayout vTitleLayer;
	private ImageView vBack;
	private TextView vTitle;
	private StateListDrawable drawBackBtn;
	private Drawable drawTitleBG;
	private ImageView vDivider;
	private LinearLayout vSelectLayer;
	private RelativeLayout vSelectBlock1;
	private TextView vBlock1Title;
	private ImageView vSelectBlockArrow1;
	private StateListDrawable drawBtnOrangeBG;
	private RelativeLayout vSelectBlock2;
	private RelativeLayout vSelectBlock3;
	private TextView vBlock2Title;
	private ImageView vSelectBlockArrow2;
	private TextView vBlock3Title;
	private ImageView vSelectBlockArrow3;
	
	public ShareView(Context context,ShareListener l){
		super(context);
		mShareListener = l;
		loadDrawable();
		init();
	}
	/**
	 * Every asset path is relative to the app's assets folder, under BNSDK_RES/drawable.
	 */
	private void loadDrawable(){
		drawTitleBG = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/title_bg.9.png");
		
		Drawable backBtnOff = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/back_off.png");
		Drawable backBtnOn = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/back_on.png");
		drawBackBtn = new StateListDrawable();
		// StateListDrawable picks the first state set that matches. The pressed-and-enabled image
		// is added first, and the empty set, which matches any state, goes last as the fallback.
		drawBackBtn.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, backBtnOn);
		drawBackBtn.addState(new int[] {}, backBtnOff);
		
		drawSelectPayArrow = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/arrow.png");
		
		NinePatchDrawable btn_orange_off = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/btn_orange_off.9.png");
		NinePatchDrawable btn_orange_on = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/btn_orange_on.9.png");
		drawBtnOrangeBG = new StateListDrawable();
		drawBtnOrangeBG.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, btn_orange_on);
		drawBtnOrangeBG.addState(new int[] {}, btn_orange_off);
		
		drawOKIcon = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/ic_ok.png");
		drawFailIcon = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/ic_fail.png");
	}
	@SuppressWarnings("deprecation")
	private void init(){
		// lpFW is one LayoutParams instance shared by all three rows.
		LayoutParams lpFF = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		LayoutParams lpFW = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		vContainerScroll = new ScrollView(getContext());
		vContainer = new LinearLayout(getContext());
		//title
		vTitleLayer = new RelativeLayout(getContext());
		// The title bar is a fixed 48dp high, and the back button below is 46dp square with an 8dp
		// left margin, centred vertically.
		LayoutParams vTitleLayerLP = new LayoutParams(LayoutParams.FILL_PARENT, DrawUtil.dip2px(48));
		vTitleLayer.setLayoutParams(vTitleLayerLP);
		vTitleLayer.setBackgroundDrawable(drawTitleBG);
		//title返回键
		vBack = new ImageView(getContext());
		LayoutParams vBackLP = new LayoutParams(DrawUtil.dip2px(46),DrawUtil.dip2px(46));
		vBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
		vBackLP.setMargins(DrawUtil.dip2px(8), 0, 0, 0);
		vBack.setLayoutParams(vBackLP);
		vBack.setOnClickListener(this);
		vBack.setImageDrawable(drawBackBtn);
		vTitleLayer.addView(vBack);
		
		//title文字
		vTitle = new TextView(getContext());
		LayoutParams vTitleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centred in the whole bar, independent of the back button's width.
		vTitleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		vTitle.setLayoutParams(vTitleLP);
		vTitle.setGravity(Gravity.CENTER);
		vTitle.setText("分享到");
		vTitle.setTextColor(0xFF000000);
		vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		vTitleLayer.addView(vTitle);
		//选择分享层
		vSelectLayer = new LinearLayout(getContext());
		LinearLayout.LayoutParams vSelectLayerLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Leaves 20dp on each side, so the rows span 260dp of the 300dp panel.
		vSelectLayerLP.setMargins(DrawUtil.dip2px(20), 0, DrawUtil.dip2px(20), 0);
		vSelectLayer.setOrientation(LinearLayout.VERTICAL);
		vSelectLayer.setLayoutParams(vSelectLayerLP);
		//wx
		vSelectBlock1 = new RelativeLayout(getContext());
		vSelectBlock1.setLayoutParams(lpFW);
		// The 15dp top and bottom padding makes the whole padded row the tap target, since the
		// listener is on the row and not on its text.
		vSelectBlock1.setPadding(0, DrawUtil.dip2px(15), 0, DrawUtil.dip2px(15));
		vSelectBlock1.setOnClickListener(this);
		//分享渠道title
		vBlock1Title = new TextView(getContext());
		vBlock1Title.setId(0x1);
		LayoutParams vBlock1TitleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vBlock1Title.setLayoutParams(vBlock1TitleLP);
		vBlock1Title.setText("分享到微信好友");
		vBlock1Title.setTextColor(0xFF444444);
		vBlock1Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		vSelectBlock1.addView(vBlock1Title);
		
		vSelectBlockArrow1 = new ImageView(getContext());
		RelativeLayout.LayoutParams vSelectBlockArrow1LP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(10),DrawUtil.dip2px(18));
		// The arrow is pinned to the right edge and centred vertically, opposite the left-aligned
		// title text.
		vSelectBlockArrow1LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		vSelectBlockArrow1LP.addRule(RelativeLayout.CENTER_VERTICAL);
		vSelectBlockArrow1.setLayoutParams(vSelectBlockArrow1LP);
		vSelectBlockArrow1.setImageDrawable(drawSelectPayArrow);
		vSelectBlock1.addView(vSelectBlockArrow1);
		
		//wx timeline
		vSelectBlock2 = new RelativeLayout(getContext());
		vSelectBlock2.setLayoutParams(lpFW);
		vSelectBlock2.setPadding(0, DrawUtil.dip2px(15), 0, DrawUtil.dip2px(15));
		vSelectBlock2.setOnClickListener(this);
		//分享渠道title
		vBlock2Title = new TextView(getContext());
		vBlock2Title.setId(0x2);
		RelativeLayout.LayoutParams vBlock2TitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vBlock2Title.setLayoutParams(vBlock2TitleLP);
		vBlock2Title.setText("分享到微信朋友圈");
		vBlock2Title.setTextColor(0xFF444444);
		vBlock2Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		vSelectBlock2.addView(vBlock2Title);
		
		vSelectBlockArrow2 = new ImageView(getContext());
		RelativeLayout.LayoutParams vSelectBlockArrow2LP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(10),DrawUtil.dip2px(18));
		vSelectBlockArrow2LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		vSelectBlockArrow2LP.addRule(RelativeLayout.CENTER_VERTICAL);
		vSelectBlockArrow2.setLayoutParams(vSelectBlockArrow2LP);
		vSelectBlockArrow2.setImageDrawable(drawSelectPayArrow);
		vSelectBlock2.addView(vSelectBlockArrow2);
		
		//other
		vSelectBlock3 = new RelativeLayout(getContext());
		vSelectBlock3.setLayoutParams(lpFW);
		vSelectBlock3.setPadding(0, DrawUtil.dip2px(15), 0, DrawUtil.dip2px(15));
		vSelectBlock3.setOnClickListener(this);
		//分享渠道title
		vBlock3Title = new TextView(getContext());
		vBlock3Title.setId(0x3);
		RelativeLayout.LayoutParams vBlock3TitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vBlock3Title.setLayoutParams(vBlock3TitleLP);
		vBlock3Title.setText("更多分享方式");
		vBlock3Title.setTextColor(0xFF444444);
		vBlock3Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		vSelectBlock3.addView(vBlock3Title);
		
		vSelectBlockArrow3 = new ImageView(getContext());
		RelativeLayout.LayoutParams vSelectBlockArrow3LP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(10),DrawUtil.dip2px(18));
		vSelectBlockArrow3LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		vSelectBlockArrow3LP.addRule(RelativeLayout.CENTER_VERTICAL);
		vSelectBlockArrow3.setLayoutParams(vSelectBlockArrow3LP);
		vSelectBlockArrow3.setImageDrawable(drawSelectPayArrow);
		vSelectBlock3.addView(vSelectBlockArrow3);
		
		View divider1 = new View(getContext());
		// The dividers are 1 pixel high, not 1dp, so their thickness does not scale with density.
		LinearLayout.LayoutParams divider1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
		divider1.setLayoutParams(divider1LP);
		divider1.setBackgroundColor(0xFFD7D7D7);
		View divider2 = new View(getContext());
		LinearLayout.LayoutParams divider2LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
		divider2.setLayoutParams(divider2LP);
		divider2.setBackgroundColor(0xFFD7D7D7);
		
		vSelectLayer.addView(vSelectBlock1);
		vSelectLayer.addView(divider1);
		vSelectLayer.addView(vSelectBlock2);
		vSelectLayer.addView(divider2);
		vSelectLayer.addView(vSelectBlock3);
		vContainer.setBackgroundColor(0xFFFFFFFF);
		vContainer.setOrientation(LinearLayout.VERTICAL);
		// The container is wrapped in a ScrollView so the rows stay reachable when the screen is
		// shorter than the content.
		vContainerScroll.addView(vContainer,lpFF);
		//获取焦点
		vTitle.setFocusable(true);
		vTitle.setFocusableInTouchMode(true);
		vTitle.requestFocus();
		vContainer.addView(vTitleLayer);
		vContainer.addView(vSelectLayer);
		// The panel is 300dp wide and as tall as its content, placed at the top-left of this
		// RelativeLayout.
		addView(vContainerScroll, new LayoutParams(DrawUtil.dip2px(300), LayoutParams.WRAP_CONTENT));
	}
	@Override
	public void onClick(View v) {
		// Views are compared by reference, and at most one of these checks matches a given tap.
		if(v == vSelectBlock1){
			shareToWX(false);
		}
		if(v == vSelectBlock2){
			shareToWX(true);
		}
		if(v == vSelectBlock3){
			shareToOther();
		}
		if(v == vBack){
			this.dismiss();
		}
	}
	private void shareToWX(boolean isTimeline){
		if(mShareListener!=null)mShareListener.onShareApply(SHARE_TYPE_WX,isTimeline);
	}
	private void shareToOther(){
		if(mShareListener!=null)mShareListener.onShareApply(SHARE_TYPE_OTHER,false);
	}
	/**
	 * dismiss is public, so outside code can trigger the same exit callback as the back button.
	 */
	public void dismiss(){
		if(mShareListener!=null)mShareListener.onShareViewExit();
	}
	
}
