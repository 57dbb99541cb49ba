/*
 * Builds a payment dialog entirely in code as a RelativeLayout with several screens: a list of
 * payment methods, one amount form shared by three methods, a prepaid-card form, a result page and
 * a full-height web page. The select, form and result screens live inside one scroll container,
 * and switchView swaps that container's children while pushing view numbers onto backStack, which
 * goHistoryBack pops. Sub-layouts are built lazily on their first visit, so their fields stay null
 * until then. User actions leave through OrderListener, and the host calls back onOrderSucess,
 * onCardOrderSucess or onOrderFail to show the outcome. The shared OrderInfo carries the chosen
 * money and card pay type from the spinners and forms to the submit methods.
 */
package com.talvaren.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.entity.OrderInfo;
import com.talvaren.sdk.utils.DrawUtil;
import com.talvaren.sdk.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as both the click listener and the spinner selection listener, so onClick and
 * onItemSelected pick the action by comparing the source view with the fields below.
 */
public class OrderView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /* 显示视图编号 */
    private final static int VIEW_SELECT = 0;
    /**
     * These numbers pick a branch in switchView and are what backStack stores; VIEW_SELECT (0) is
     * the first number pushed when the view is built.
     */
    private final static int VIEW_ALIPAY_WEB = 1;
    private final static int VIEW_ALIPAY_SAFE = 2;
    private final static int VIEW_UPPAY = 3;
    private final static int VIEW_CARD = 4;
    private final static int VIEW_SUCCESS = 5;
    private final static int VIEW_FAIL = 6;
    private final static int VIEW_UNIONPAY = 7;

    /* 图片资源 */
    private Drawable drawTitleBG;
    /**
     * Loaded once in loadDrawable and shared by several screens, so they must exist before any
     * layout is built; drawTitleBG backs three separate title bars.
     */
    private Drawable drawSelectPayArrow;
    private Drawable drawOKIcon;
    private Drawable drawFailIcon;
    /**
     * State-list drawables show the pressed image while pressed and enabled, and the normal image
     * otherwise.
     */
    private StateListDrawable drawBackBtn;
    private StateListDrawable drawBtnOrangeBG;

    // 总容器
    private ScrollView vContainerScroll;
    /**
     * The single child of vContainerScroll; every screen except the web page is shown by clearing
     * this layout and adding that screen's layers to it.
     */
    private LinearLayout vContainer;
    private ImageView vDivider;
    // 标题布局
    private RelativeLayout vTitleLayer;
    private TextView vTitle;
    private ImageView vBack;
    // 选择布局
    private LinearLayout vSelectLayer;
    /**
     * Each block is a RelativeLayout with title, description and arrow; the whole block is the
     * click target, so onClick matches the block itself rather than its children.
     */
    private RelativeLayout vSelectBlock1;
    private RelativeLayout vSelectBlock2;
    private RelativeLayout vSelectBlock3;
    private RelativeLayout vSelectBlock4;
    private RelativeLayout vSelectBlock5;
    private TextView vBlock1Title;
    private TextView vBlock1Desc;
    private TextView vBlock2Title;
    private TextView vBlock2Desc;
    private TextView vBlock3Title;
    private TextView vBlock3Desc;
    private TextView vBlock4Title;
    private TextView vBlock4Desc;
    private TextView vBlock5Title;
    private TextView vBlock5Desc;
    private ImageView vSelectBlockArrow1;
    private ImageView vSelectBlockArrow2;
    private ImageView vSelectBlockArrow3;
    private ImageView vSelectBlockArrow4;
    private ImageView vSelectBlockArrow5;
    // 新版支付宝、银联、网银 布局
    private LinearLayout vPayLayer;
    /**
     * One form serves three payment views; switchView only changes the title, the tips text and
     * mPayBy between them, and the built form is reused on later visits.
     */
    private TextView vPayTitle;
    private EditText vPayAmount;
    private TextView vPayInfo;
    private Button vPayBtn;
    private TextView vPayTips;

    // 移动、联通、电信 布局
    private LinearLayout vCardPayLayer;
    private TextView vCardPayTitle;
    private LinearLayout vCardPayBlock1;
    private LinearLayout vCardPayBlock2;
    private LinearLayout vCardPayBlock3;
    private LinearLayout vCardPayBlock4;
    private TextView vCardPayBlock1Title;
    private TextView vCardPayBlock2Title;
    private TextView vCardPayBlock3Title;
    private TextView vCardPayBlock4Title;
    private Spinner vCardPayBlock1Spin;
    private Spinner vCardPayBlock2Spin;
    private EditText vCardPayNo;
    private EditText vCardPayPass;
    private TextView vCardPayInfo;
    private Button vCardPayBtn;
    /**
     * The index order must match the switch in onItemSelected: position 0, 1 and 2 map to CARD_CM,
     * CARD_CU and CARD_CT.
     */
    private String operatorList[] = {"移动充值卡", "联通充值卡", "电信充值卡"};
    /**
     * Positions map to the money values in onItemSelected, e.g. index 4 ("100元") writes 100 and
     * index 6 writes 500; reordering this array without the switch would submit the wrong amount.
     */
    private String cardValueList[] = {"10元", "20元", "30元", "50元", "100元", "300元", "500元"};

    // 订单提交结果 布局
    private LinearLayout vOrderResultLayer;
    private TextView vOrderResultTitleText;
    private TextView vOrderResultDescText;
    private LinearLayout vOrderResultContentLayer;
    private RelativeLayout vOrderResultFrame;
    private LinearLayout vOrderResultFrameText;
    private TextView vOrderResultFrameMsg;
    private TextView vOrderResultFrameOrderNo;
    private TextView vOrderResultFrameOrderAmount;
    private TextView vOrderResultTips;
    private Button vOrderResultOKBtn;

    // 支付宝网页支付  布局
    private LinearLayout vOrderAliWapLayer;
    private RelativeLayout vOrderAliWapTitleLayer;
    private TextView vOrderAliWapTitle;
    private ImageView vOrderAliWapBack;
    private ProgressBar vOrderAliWapLoading;
    private WebView vOrderAliWapWeb;

    // 页面导航记录
    private Stack<Integer> backStack = new Stack<Integer>();

    /**
     * Starts as WAP_ALI and is overwritten by each form view in switchView; it becomes the first
     * argument of onOrderApply.
     */
    private int mPayBy = Constants.WAP_ALI;

    /**
     * Shared order state: the spinners, initPayLayer and the card view write its money, and the
     * submit methods read money and pay type from it.
     */
    private OrderInfo mOrderInfo;
    private OrderListener mOrderListener;

    /**
     * The listener and info must be assigned before init runs, because init calls switchView,
     * which calls mOrderListener.onOrderViewSizeChange without a null check and reads mOrderInfo
     * indirectly through later screens.
     */
    public OrderView(Context context, OrderInfo info, OrderListener l) {
        super(context);
        backStack.clear();
        mOrderListener = l;
        mOrderInfo = info;
        // Must run before init, since init hands drawTitleBG, drawBackBtn and drawSelectPayArrow
        // to views; swapping the two calls would give those views null images.
        loadDrawable();
        init(info.getIsVisible());
    }

    // 加载Drawable
    private void loadDrawable() {
        // DrawUtil reads the images from the app's assets folder; nine-patch files are used where
        // the image has to stretch to the view's size.
        drawTitleBG = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/title_bg.9.png");
        Drawable backBtnOff = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/back_off.png");
        Drawable backBtnOn = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/back_on.png");
        drawBackBtn = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the pressed entry has to be added first or it would never show.
        drawBackBtn.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, backBtnOn);
        drawBackBtn.addState(new int[]{}, backBtnOff);
        drawSelectPayArrow = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/arrow.png");
        NinePatchDrawable btn_orange_off = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/btn_orange_off.9.png");
        NinePatchDrawable btn_orange_on = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/btn_orange_on.9.png");
        drawBtnOrangeBG = new StateListDrawable();
        drawBtnOrangeBG.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, btn_orange_on);
        drawBtnOrangeBG.addState(new int[]{}, btn_orange_off);
        drawOKIcon = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/ic_ok.png");
        drawFailIcon = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/ic_fail.png");
    }

    /**
     * Builds the title bar and the method list, wraps vContainer in the scroll view, and finally
     * shows the select screen with a push so it becomes the first backStack entry.
     */
    private void init(int visible) {

        // lpFW is one LayoutParams object shared by all select blocks; each block is full width
        // with height wrapping its content.
        RelativeLayout.LayoutParams lpFF = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams lpFW = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        vContainerScroll = new ScrollView(getContext());
        vContainer = new LinearLayout(getContext());
        vTitleLayer = new RelativeLayout(getContext());
        // The title bar is 48dp high; DrawUtil.dip2px converts dp values to pixels for every size
        // and margin in this class.
        RelativeLayout.LayoutParams vTitleLayerLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawUtil.dip2px(48));
        vTitleLayer.setLayoutParams(vTitleLayerLP);
        vTitleLayer.setBackgroundDrawable(drawTitleBG);
        {
            vBack = new ImageView(getContext());
            // A 46dp square back button, centered vertically with an 8dp left margin; its clicks
            // go to goHistoryBack through onClick.
            RelativeLayout.LayoutParams vBackLP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(46), DrawUtil.dip2px(46));
            vBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
            vBackLP.setMargins(DrawUtil.dip2px(8), 0, 0, 0);
            vBack.setLayoutParams(vBackLP);
            vBack.setOnClickListener(this);
            vBack.setImageDrawable(drawBackBtn);
            vTitleLayer.addView(vBack);

            vTitle = new TextView(getContext());
            RelativeLayout.LayoutParams vTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vTitleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            vTitle.setLayoutParams(vTitleLP);
            vTitle.setGravity(Gravity.CENTER);
            // The same title view is reused by every form screen, so switchView resets this text
            // each time the select screen is shown again.
            vTitle.setText("示例支付中心");
            vTitle.setTextColor(Color.BLACK);
            vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            vTitleLayer.addView(vTitle);
        }

        vSelectLayer = new LinearLayout(getContext());
        LinearLayout.LayoutParams vSelectLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vSelectLayerLP.setMargins(DrawUtil.dip2px(20), 0, DrawUtil.dip2px(20), 0);
        vSelectLayer.setOrientation(LinearLayout.VERTICAL);
        vSelectLayer.setLayoutParams(vSelectLayerLP);
        {
            vSelectBlock1 = new RelativeLayout(getContext());
            vSelectBlock1.setLayoutParams(lpFW);
            vSelectBlock1.setPadding(0, DrawUtil.dip2px(15), 0, DrawUtil.dip2px(15));
            vSelectBlock1.setOnClickListener(this);
            {
                vBlock1Title = new TextView(getContext());
                // The id lets the description below use RelativeLayout.BELOW with id 1; ids only
                // need to be unique inside the block's own RelativeLayout.
                vBlock1Title.setId(1);
                RelativeLayout.LayoutParams vBlock1TitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vBlock1Title.setLayoutParams(vBlock1TitleLP);
                vBlock1Title.setText("支付宝网页支付");
                vBlock1Title.setTextColor(Color.DKGRAY);
                vBlock1Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vSelectBlock1.addView(vBlock1Title);

                vBlock1Desc = new TextView(getContext());
                RelativeLayout.LayoutParams vBlock1DescLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Places the description under the view with id 1 in this block, which is the
                // title set just above.
                vBlock1DescLP.addRule(RelativeLayout.BELOW, 1);
                vBlock1Desc.setLayoutParams(vBlock1DescLP);
                vBlock1Desc.setText("推荐拥有支付宝账号的用户使用");
                vBlock1Desc.setTextColor(0xffa7a7a7);
                vBlock1Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                vSelectBlock1.addView(vBlock1Desc);

                vSelectBlockArrow1 = new ImageView(getContext());
                // A 10 by 18dp arrow pinned to the right edge and centered vertically in the
                // block.
                RelativeLayout.LayoutParams vSelectBlockArrow1LP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(10), DrawUtil.dip2px(18));
                vSelectBlockArrow1LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                vSelectBlockArrow1LP.addRule(RelativeLayout.CENTER_VERTICAL);
                vSelectBlockArrow1.setLayoutParams(vSelectBlockArrow1LP);
                vSelectBlockArrow1.setImageDrawable(drawSelectPayArrow);
                vSelectBlock1.addView(vSelectBlockArrow1);
            }

            vSelectBlock2 = new RelativeLayout(getContext());
            vSelectBlock2.setLayoutParams(lpFW);
            vSelectBlock2.setPadding(0, DrawUtil.dip2px(15), 0, DrawUtil.dip2px(15));
            vSelectBlock2.setOnClickListener(this);
            {
                vBlock2Title = new TextView(getContext());
                // Id 2 is what the description's BELOW rule refers to inside this block.
                vBlock2Title.setId(2);
                RelativeLayout.LayoutParams vBlock2TitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vBlock2Title.setLayoutParams(vBlock2TitleLP);
                vBlock2Title.setText("支付宝支付");
                vBlock2Title.setTextColor(Color.DKGRAY);
                vBlock2Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vSelectBlock2.addView(vBlock2Title);

                vBlock2Desc = new TextView(getContext());
                RelativeLayout.LayoutParams vBlock2DescLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vBlock2DescLP.addRule(RelativeLayout.BELOW, 2);
                vBlock2Desc.setLayoutParams(vBlock2DescLP);
                vBlock2Desc.setText("推荐拥有支付宝账号的用户使用");
                vBlock2Desc.setTextColor(0xffa7a7a7);
                vBlock2Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                vSelectBlock2.addView(vBlock2Desc);

                vSelectBlockArrow2 = new ImageView(getContext());
                RelativeLayout.LayoutParams vSelectBlockArrow2LP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(10), DrawUtil.dip2px(18));
                vSelectBlockArrow2LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                vSelectBlockArrow2LP.addRule(RelativeLayout.CENTER_VERTICAL);
                vSelectBlockArrow2.setLayoutParams(vSelectBlockArrow2LP);
                vSelectBlockArrow2.setImageDrawable(drawSelectPayArrow);
                vSelectBlock2.addView(vSelectBlockArrow2);
            }

            vSelectBlock3 = new RelativeLayout(getContext());
            vSelectBlock3.setLayoutParams(lpFW);
            vSelectBlock3.setPadding(0, DrawUtil.dip2px(15), 0, DrawUtil.dip2px(15));
            vSelectBlock3.setOnClickListener(this);
            {
                vBlock3Title = new TextView(getContext());
                // Id 3 anchors the description of this block through its BELOW rule.
                vBlock3Title.setId(3);
                RelativeLayout.LayoutParams vBlock3TitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vBlock3Title.setLayoutParams(vBlock3TitleLP);
                vBlock3Title.setText("网银支付");
                vBlock3Title.setTextColor(Color.DKGRAY);
                vBlock3Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vSelectBlock3.addView(vBlock3Title);

                vBlock3Desc = new TextView(getContext());
                RelativeLayout.LayoutParams vBlock3DescLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vBlock3DescLP.addRule(RelativeLayout.BELOW, 3);
                vBlock3Desc.setLayoutParams(vBlock3DescLP);
                vBlock3Desc.setText("推荐拥有储蓄卡或信用卡的用户使用");
                vBlock3Desc.setTextColor(0xffa7a7a7);
                vBlock3Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                vSelectBlock3.addView(vBlock3Desc);

                vSelectBlockArrow3 = new ImageView(getContext());
                RelativeLayout.LayoutParams vSelectBlockArrow3LP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(10), DrawUtil.dip2px(18));
                vSelectBlockArrow3LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                vSelectBlockArrow3LP.addRule(RelativeLayout.CENTER_VERTICAL);
                vSelectBlockArrow3.setLayoutParams(vSelectBlockArrow3LP);
                vSelectBlockArrow3.setImageDrawable(drawSelectPayArrow);
                vSelectBlock3.addView(vSelectBlockArrow3);
            }
            vSelectBlock5 = new RelativeLayout(getContext());
            vSelectBlock5.setLayoutParams(lpFW);
            vSelectBlock5.setPadding(0, DrawUtil.dip2px(15), 0, DrawUtil.dip2px(15));
            vSelectBlock5.setOnClickListener(this);
            {
                vBlock5Title = new TextView(getContext());
                // The same id 3 as the previous block's title is harmless here because
                // RelativeLayout resolves rule ids among its own children, so the BELOW 3 rule
                // below finds this title.
                vBlock5Title.setId(3);
                RelativeLayout.LayoutParams vBlock5TitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vBlock5Title.setLayoutParams(vBlock5TitleLP);
                vBlock5Title.setText("银联支付");
                vBlock5Title.setTextColor(Color.DKGRAY);
                vBlock5Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vSelectBlock5.addView(vBlock5Title);

                vBlock5Desc = new TextView(getContext());
                RelativeLayout.LayoutParams vBlock5DescLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vBlock5DescLP.addRule(RelativeLayout.BELOW, 3);
                vBlock5Desc.setLayoutParams(vBlock5DescLP);
                vBlock5Desc.setText("推荐银联用户使用");
                vBlock5Desc.setTextColor(0xffa7a7a7);
                vBlock5Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                vSelectBlock5.addView(vBlock5Desc);

                vSelectBlockArrow5 = new ImageView(getContext());
                RelativeLayout.LayoutParams vSelectBlockArrow5LP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(10), DrawUtil.dip2px(18));
                vSelectBlockArrow5LP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                vSelectBlockArrow5LP.addRule(RelativeLayout.CENTER_VERTICAL);
                vSelectBlockArrow5.setLayoutParams(vSelectBlockArrow5LP);
                vSelectBlockArrow5.setImageDrawable(drawSelectPayArrow);
                vSelectBlock5.addView(vSelectBlockArrow5);
            }

            View divider1 = new View(getContext());
            // Each divider is a plain View one pixel high (pixels, not dp) with a light grey
            // background.
            LinearLayout.LayoutParams divider1LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
            divider1.setLayoutParams(divider1LP);
            divider1.setBackgroundColor(0xffd7d7d7);
            View divider2 = new View(getContext());
            LinearLayout.LayoutParams divider2LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
            divider2.setLayoutParams(divider2LP);
            divider2.setBackgroundColor(0xffd7d7d7);
            View divider3 = new View(getContext());
            LinearLayout.LayoutParams divider3LP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1);
            divider3.setLayoutParams(divider3LP);
            divider3.setBackgroundColor(0xffd7d7d7);


            // The list as shown holds block 2, then a divider, then block 5, in that order from
            // top to bottom.
            vSelectLayer.addView(vSelectBlock2);
            vSelectLayer.addView(divider2);
            vSelectLayer.addView(vSelectBlock5);

        }

        vContainer.setBackgroundColor(Color.WHITE);
        vContainer.setOrientation(LinearLayout.VERTICAL);
        // The scroll view gets exactly one child, vContainer, and keeps it; screen changes only
        // swap what vContainer holds.
        vContainerScroll.addView(vContainer, lpFF);

        // Gives the first focus to the title instead of an input field, so an EditText on the
        // shown screen does not start out focused.
        vTitle.setFocusable(true);
        vTitle.setFocusableInTouchMode(true);
        vTitle.requestFocus();

        // Shows the select screen and pushes VIEW_SELECT, so backStack starts as [0].
        switchView(VIEW_SELECT, true);

    }

    // 初始化 支付宝、银联、网银 布局
    private void initPayLayer() {
        // Called lazily from switchView the first time any of the three amount views is shown;
        // later visits reuse the same views and only change texts and mPayBy.
        vPayLayer = new LinearLayout(getContext());
        LinearLayout.LayoutParams vPayLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vPayLayerLP.setMargins(DrawUtil.dip2px(20), 0, DrawUtil.dip2px(20), DrawUtil.dip2px(40));
        vPayLayer.setOrientation(LinearLayout.VERTICAL);
        vPayLayer.setLayoutParams(vPayLayerLP);
        {
            vPayTitle = new TextView(getContext());
            LinearLayout.LayoutParams vPayTitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vPayTitleLP.setMargins(0, DrawUtil.dip2px(20), 0, 0);
            vPayTitle.setLayoutParams(vPayTitleLP);
            vPayTitle.setText("请输入充值金额（元）：");
            vPayTitle.setTextColor(Color.DKGRAY);
            vPayTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vPayLayer.addView(vPayTitle);

            vPayAmount = new EditText(getContext());
            LinearLayout.LayoutParams vPayAmountLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vPayAmountLP.setMargins(0, DrawUtil.dip2px(20), 0, 0);
            vPayAmount.setLayoutParams(vPayAmountLP);
            // Number-only single-line input whose keyboard shows a Go action, which the listener
            // below turns into a submit.
            vPayAmount.setImeOptions(EditorInfo.IME_ACTION_GO);
            vPayAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
            vPayAmount.setSingleLine(true);
            vPayAmount.setHint("请输入整数金额");
            vPayAmount.setTextColor(Color.DKGRAY);
            vPayAmount.setHintTextColor(0xffb2b2b2);
            vPayAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            vPayAmount.setBackgroundDrawable(DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/edit_bg.9.png"));
            vPayAmount.setPadding(DrawUtil.dip2px(15), DrawUtil.dip2px(5), DrawUtil.dip2px(15), DrawUtil.dip2px(5));
            vPayLayer.addView(vPayAmount);
            //监听软键盘确定事件
            vPayAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME_NULL is also accepted so a hardware Enter key submits as well; returning
                    // false leaves the event unconsumed, so default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
                        goOrderPay();
                    }
                    return false;
                }
            });

            vPayInfo = new TextView(getContext());
            LinearLayout.LayoutParams vPayInfoLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vPayInfoLP.setMargins(0, DrawUtil.dip2px(20), 0, 0);
            vPayInfo.setLayoutParams(vPayInfoLP);
            vPayInfo.setTextColor(0xffd83400);
            vPayInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Hidden until goOrderPay shows a validation message; switchView hides it again on
            // each visit so an old error does not carry over.
            vPayInfo.setVisibility(View.GONE);
            vPayLayer.addView(vPayInfo);

            vPayBtn = new Button(getContext());
            LinearLayout.LayoutParams vPayBtnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vPayBtnLP.setMargins(0, DrawUtil.dip2px(20), 0, 0);
            vPayBtn.setLayoutParams(vPayBtnLP);
            vPayBtn.setText("立即充值");
            vPayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            vPayBtn.setTextColor(Color.WHITE);
            // All three orange buttons share the one drawBtnOrangeBG state list built in
            // loadDrawable.
            vPayBtn.setBackgroundDrawable(drawBtnOrangeBG);
            vPayBtn.setPadding(0, DrawUtil.dip2px(12), 0, DrawUtil.dip2px(12));
            vPayBtn.setOnClickListener(this);
            vPayLayer.addView(vPayBtn);

            vPayTips = new TextView(getContext());
            LinearLayout.LayoutParams vPayTipsLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vPayTipsLP.setMargins(0, DrawUtil.dip2px(20), 0, 0);
            vPayTips.setLayoutParams(vPayTipsLP);
            vPayTips.setText("如提示需短信验证，请注意360等安全软件拦截的短信。");
            vPayTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            vPayTips.setTextColor(0xff777777);
            vPayLayer.addView(vPayTips);

        }

        // The field shows the money held in mOrderInfo when the form is first built and is
        // disabled, so the user cannot edit it and goOrderPay parses this shown value as the
        // amount to submit.
        vPayAmount.setText(Integer.toString(mOrderInfo.getMoney()));
        vPayAmount.setEnabled(false);
        //默认充值金额
        mOrderInfo.setMoney(100);
    }

    // 初始化 移动、联通、电信 布局
    private void initCardPayLayer() {
        // Called lazily by switchView for VIEW_CARD; the two spinners write pay type and money
        // into mOrderInfo through onItemSelected, and goOrderCardPay reads them back.
        vCardPayLayer = new LinearLayout(getContext());
        LinearLayout.LayoutParams vCardPayLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vCardPayLayerLP.setMargins(DrawUtil.dip2px(20), 0, DrawUtil.dip2px(20), DrawUtil.dip2px(20));
        vCardPayLayer.setOrientation(LinearLayout.VERTICAL);
        vCardPayLayer.setLayoutParams(vCardPayLayerLP);
        {
            vCardPayTitle = new TextView(getContext());
            LinearLayout.LayoutParams vCardPayTitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vCardPayTitleLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
            vCardPayTitle.setLayoutParams(vCardPayTitleLP);
            vCardPayTitle.setText("注意：请务必选择正确的运营商类型和实际面值，以免卡内金额损失。");
            vCardPayTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            vCardPayTitle.setTextColor(0xff777777);
            vCardPayLayer.addView(vCardPayTitle);


            vCardPayBlock1 = new LinearLayout(getContext());
            LinearLayout.LayoutParams vCardPayBlock1LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vCardPayBlock1LP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
            vCardPayBlock1.setLayoutParams(vCardPayBlock1LP);
            vCardPayBlock1.setGravity(Gravity.CENTER_VERTICAL);
            vCardPayLayer.addView(vCardPayBlock1);
            {
                vCardPayBlock1Title = new TextView(getContext());
                LinearLayout.LayoutParams vCardPayBlock1TitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vCardPayBlock1Title.setLayoutParams(vCardPayBlock1TitleLP);
                vCardPayBlock1Title.setText("类型：");
                vCardPayBlock1Title.setTextColor(Color.DKGRAY);
                vCardPayBlock1Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vCardPayBlock1.addView(vCardPayBlock1Title);

                vCardPayBlock1Spin = new Spinner(getContext());
                LinearLayout.LayoutParams vCardPayBlock1SpinLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vCardPayBlock1Spin.setLayoutParams(vCardPayBlock1SpinLP);
                // The operator spinner lists operatorList, whose index order matches the first
                // switch in onItemSelected.
                vCardPayBlock1Spin.setAdapter(new SpinAdapter(getContext(), operatorList));
                vCardPayBlock1Spin.setOnItemSelectedListener(this);
                vCardPayBlock1Spin.setBackgroundDrawable(DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/spinner_full_bg.9.png"));
                vCardPayBlock1Spin.setPadding(DrawUtil.dip2px(12), DrawUtil.dip2px(7), DrawUtil.dip2px(12), DrawUtil.dip2px(7));
                vCardPayBlock1.addView(vCardPayBlock1Spin);
            }
            vCardPayBlock2 = new LinearLayout(getContext());
            LinearLayout.LayoutParams vCardPayBlock2LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vCardPayBlock2LP.setMargins(0, DrawUtil.dip2px(12), 0, 0);
            vCardPayBlock2.setLayoutParams(vCardPayBlock2LP);
            vCardPayBlock2.setGravity(Gravity.CENTER_VERTICAL);
            vCardPayLayer.addView(vCardPayBlock2);
            {
                vCardPayBlock2Title = new TextView(getContext());
                LinearLayout.LayoutParams vCardPayBlock2TitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vCardPayBlock2Title.setLayoutParams(vCardPayBlock2TitleLP);
                vCardPayBlock2Title.setText("面额：");
                vCardPayBlock2Title.setTextColor(Color.DKGRAY);
                vCardPayBlock2Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vCardPayBlock2.addView(vCardPayBlock2Title);

                vCardPayBlock2Spin = new Spinner(getContext());
                LinearLayout.LayoutParams vCardPayBlock2SpinLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vCardPayBlock2Spin.setLayoutParams(vCardPayBlock2SpinLP);
                vCardPayBlock2Spin.setAdapter(new SpinAdapter(getContext(), cardValueList));
                vCardPayBlock2Spin.setOnItemSelectedListener(this);
                // Index 4 is "100元", matching the 100 that onItemSelected writes for that position
                // and the 100 that switchView sets when the card view opens.
                vCardPayBlock2Spin.setSelection(4);//默认面额为100元
                vCardPayBlock2Spin.setBackgroundDrawable(DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/spinner_full_bg.9.png"));
                vCardPayBlock2Spin.setPadding(DrawUtil.dip2px(12), DrawUtil.dip2px(7), DrawUtil.dip2px(12), DrawUtil.dip2px(7));
                vCardPayBlock2.addView(vCardPayBlock2Spin);
            }

            vCardPayBlock3 = new LinearLayout(getContext());
            LinearLayout.LayoutParams vCardPayBlock3LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vCardPayBlock3LP.setMargins(0, DrawUtil.dip2px(12), 0, 0);
            vCardPayBlock3.setLayoutParams(vCardPayBlock3LP);
            vCardPayBlock3.setGravity(Gravity.CENTER_VERTICAL);
            vCardPayLayer.addView(vCardPayBlock3);
            {
                vCardPayBlock3Title = new TextView(getContext());
                LinearLayout.LayoutParams vCardPayBlock3TitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vCardPayBlock3Title.setLayoutParams(vCardPayBlock3TitleLP);
                vCardPayBlock3Title.setText("卡号：");
                vCardPayBlock3Title.setTextColor(Color.DKGRAY);
                vCardPayBlock3Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vCardPayBlock3.addView(vCardPayBlock3Title);

                vCardPayNo = new EditText(getContext());
                LinearLayout.LayoutParams vCardPayNoLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vCardPayNo.setLayoutParams(vCardPayNoLP);
                // Next moves focus from the card number to the password field; the password
                // field's Go action then submits.
                vCardPayNo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // Both card fields accept digits only; goOrderCardPay additionally checks that
                // each text starts with at least three digits.
                vCardPayNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                vCardPayNo.setSingleLine(true);
                vCardPayNo.setHint("充值卡卡号");
                vCardPayNo.setTextColor(Color.DKGRAY);
                vCardPayNo.setHintTextColor(0xffb2b2b2);
                vCardPayNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vCardPayNo.setBackgroundDrawable(DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/edit_bg.9.png"));
                vCardPayNo.setPadding(DrawUtil.dip2px(12), DrawUtil.dip2px(7), DrawUtil.dip2px(12), DrawUtil.dip2px(7));

                vCardPayBlock3.addView(vCardPayNo);
            }

            vCardPayBlock4 = new LinearLayout(getContext());
            LinearLayout.LayoutParams vCardPayBlock4LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vCardPayBlock4LP.setMargins(0, DrawUtil.dip2px(12), 0, 0);
            vCardPayBlock4.setLayoutParams(vCardPayBlock4LP);
            vCardPayBlock4.setGravity(Gravity.CENTER_VERTICAL);
            vCardPayLayer.addView(vCardPayBlock4);
            {
                vCardPayBlock4Title = new TextView(getContext());
                LinearLayout.LayoutParams vCardPayBlock4TitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vCardPayBlock4Title.setLayoutParams(vCardPayBlock4TitleLP);
                vCardPayBlock4Title.setText("密码：");
                vCardPayBlock4Title.setTextColor(Color.DKGRAY);
                vCardPayBlock4Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vCardPayBlock4.addView(vCardPayBlock4Title);

                vCardPayPass = new EditText(getContext());
                LinearLayout.LayoutParams vCardPayPassLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                vCardPayPass.setLayoutParams(vCardPayPassLP);
                vCardPayPass.setImeOptions(EditorInfo.IME_ACTION_GO);
                vCardPayPass.setInputType(InputType.TYPE_CLASS_NUMBER);
                vCardPayPass.setSingleLine(true);
                vCardPayPass.setHint("充值卡密码");
                vCardPayPass.setTextColor(Color.DKGRAY);
                vCardPayPass.setHintTextColor(0xffb2b2b2);
                vCardPayPass.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                vCardPayPass.setBackgroundDrawable(DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/edit_bg.9.png"));
                vCardPayPass.setPadding(DrawUtil.dip2px(12), DrawUtil.dip2px(7), DrawUtil.dip2px(12), DrawUtil.dip2px(7));
                vCardPayBlock4.addView(vCardPayPass);
                //监听软键盘确定事件
                vCardPayPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Same rule as the amount field: Go or a hardware Enter submits the card
                        // form, and the event is left unconsumed.
                        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL) {
                            goOrderCardPay();
                        }
                        return false;
                    }
                });
            }

            vCardPayInfo = new TextView(getContext());
            LinearLayout.LayoutParams vCardPayInfoLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vCardPayInfoLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
            vCardPayInfo.setLayoutParams(vCardPayInfoLP);
            vCardPayInfo.setTextColor(0xffd83400);
            vCardPayInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Error line for goOrderCardPay, hidden until validation fails and hidden again each
            // time the card view is opened.
            vCardPayInfo.setVisibility(View.GONE);
            vCardPayLayer.addView(vCardPayInfo);

            vCardPayBtn = new Button(getContext());
            LinearLayout.LayoutParams vCardPayBtnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vCardPayBtnLP.setMargins(0, DrawUtil.dip2px(16), 0, 0);
            vCardPayBtn.setLayoutParams(vCardPayBtnLP);
            vCardPayBtn.setText("立即充值");
            vCardPayBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            vCardPayBtn.setTextColor(Color.WHITE);
            vCardPayBtn.setBackgroundDrawable(drawBtnOrangeBG);
            vCardPayBtn.setPadding(0, DrawUtil.dip2px(12), 0, DrawUtil.dip2px(12));
            vCardPayBtn.setOnClickListener(this);
            vCardPayLayer.addView(vCardPayBtn);
        }


    }

    // 初始化订单结果 布局
    private void initOrderResultLayer() {
        // Built lazily for VIEW_SUCCESS and VIEW_FAIL; it has its own title bar with no back
        // button, and the three result methods toggle which text rows are visible.
        vOrderResultLayer = new LinearLayout(getContext());
        LinearLayout.LayoutParams vOrderResultLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vOrderResultLayer.setOrientation(LinearLayout.VERTICAL);
        vOrderResultLayer.setLayoutParams(vOrderResultLayerLP);
        {
            RelativeLayout vOrderResultTitle = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams vOrderResultTitleLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawUtil.dip2px(48));
            vOrderResultTitle.setLayoutParams(vOrderResultTitleLP);
            vOrderResultTitle.setBackgroundDrawable(drawTitleBG);
            vOrderResultLayer.addView(vOrderResultTitle);

            vOrderResultTitleText = new TextView(getContext());
            RelativeLayout.LayoutParams vOrderResultTitleTextLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vOrderResultTitleTextLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            vOrderResultTitleText.setLayoutParams(vOrderResultTitleTextLP);
            vOrderResultTitleText.setTextColor(Color.BLACK);
            vOrderResultTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            vOrderResultTitleText.setGravity(Gravity.CENTER_VERTICAL);
            vOrderResultTitle.addView(vOrderResultTitleText);

            vOrderResultContentLayer = new LinearLayout(getContext());
            LinearLayout.LayoutParams vOrderResultContentLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vOrderResultContentLayerLP.setMargins(DrawUtil.dip2px(20), DrawUtil.dip2px(20), DrawUtil.dip2px(20), DrawUtil.dip2px(20));
            vOrderResultContentLayer.setOrientation(LinearLayout.VERTICAL);
            vOrderResultContentLayer.setLayoutParams(vOrderResultContentLayerLP);
            vOrderResultLayer.addView(vOrderResultContentLayer);

            vOrderResultDescText = new TextView(getContext());
            RelativeLayout.LayoutParams vOrderResultDescTextLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vOrderResultDescText.setLayoutParams(vOrderResultDescTextLP);
            vOrderResultDescText.setTextColor(0xffd83400);
            vOrderResultDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            vOrderResultDescText.setText("充值结果请留意游戏内通知。");
            // Hidden by default; of the result methods, onCardOrderSucess shows it, onOrderSucess
            // hides it, and onOrderFail leaves it as it was.
            vOrderResultDescText.setVisibility(View.GONE);
            vOrderResultContentLayer.addView(vOrderResultDescText);


            vOrderResultFrame = new RelativeLayout(getContext());
            LinearLayout.LayoutParams vOrderResultFrameLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vOrderResultFrameLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
            vOrderResultFrame.setLayoutParams(vOrderResultFrameLP);
            vOrderResultFrame.setBackgroundDrawable(DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/frame_bg.9.png"));
            // The framed box holds the message, order number and amount rows, padded 30dp above
            // and below.
            vOrderResultFrame.setPadding(DrawUtil.dip2px(15), DrawUtil.dip2px(30), DrawUtil.dip2px(15), DrawUtil.dip2px(30));
            vOrderResultContentLayer.addView(vOrderResultFrame);

            vOrderResultFrameText = new LinearLayout(getContext());
            LinearLayout.LayoutParams vOrderResultFrameTextLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vOrderResultFrameText.setOrientation(LinearLayout.VERTICAL);
            vOrderResultFrameText.setLayoutParams(vOrderResultFrameTextLP);
            vOrderResultFrame.addView(vOrderResultFrameText);

            vOrderResultFrameMsg = new TextView(getContext());
            LinearLayout.LayoutParams vOrderResultFrameMsgLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vOrderResultFrameMsg.setLayoutParams(vOrderResultFrameMsgLP);
            vOrderResultFrameMsg.setGravity(Gravity.CENTER);
            vOrderResultFrameMsg.setTextColor(Color.DKGRAY);
            vOrderResultFrameMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            vOrderResultFrameText.addView(vOrderResultFrameMsg);

            vOrderResultFrameOrderNo = new TextView(getContext());
            LinearLayout.LayoutParams vOrderResultFrameOrderNoLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vOrderResultFrameOrderNo.setLayoutParams(vOrderResultFrameOrderNoLP);
            vOrderResultFrameOrderNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            vOrderResultFrameText.addView(vOrderResultFrameOrderNo);

            vOrderResultFrameOrderAmount = new TextView(getContext());
            LinearLayout.LayoutParams vOrderResultFrameOrderAmountLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vOrderResultFrameOrderAmountLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
            vOrderResultFrameOrderAmount.setLayoutParams(vOrderResultFrameOrderAmountLP);
            vOrderResultFrameOrderAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            vOrderResultFrameText.addView(vOrderResultFrameOrderAmount);

            vOrderResultTips = new TextView(getContext());
            LinearLayout.LayoutParams vOrderResultTipsLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vOrderResultTipsLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
            vOrderResultTips.setLayoutParams(vOrderResultTipsLP);
            vOrderResultTips.setTextColor(0xff777777);
            vOrderResultTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            vOrderResultContentLayer.addView(vOrderResultTips);

            // Tapping it reaches onClick, which reports onOrderViewExit to the listener.
            vOrderResultOKBtn = new Button(getContext());
            LinearLayout.LayoutParams vOrderResultOKBtnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vOrderResultOKBtnLP.setMargins(0, DrawUtil.dip2px(30), 0, 0);
            vOrderResultOKBtn.setLayoutParams(vOrderResultOKBtnLP);
            vOrderResultOKBtn.setText("返回游戏");
            vOrderResultOKBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            vOrderResultOKBtn.setTextColor(Color.WHITE);
            vOrderResultOKBtn.setBackgroundDrawable(drawBtnOrangeBG);
            vOrderResultOKBtn.setPadding(0, DrawUtil.dip2px(12), 0, DrawUtil.dip2px(12));
            vOrderResultOKBtn.setOnClickListener(this);
            vOrderResultContentLayer.addView(vOrderResultOKBtn);
        }
    }

    // 初始化支付宝网页支付 布局
    private void initOrderAliWapLayer() {
        // Built lazily by switchToWebView: a title bar with its own back button above a
        // RelativeLayout that stacks the WebView and a centered loading spinner.
        vOrderAliWapLayer = new LinearLayout(getContext());
        LinearLayout.LayoutParams vOrderAliWapLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vOrderAliWapLayer.setOrientation(LinearLayout.VERTICAL);
        vOrderAliWapLayer.setGravity(Gravity.CENTER_HORIZONTAL);
        vOrderAliWapLayer.setLayoutParams(vOrderAliWapLayerLP);
        {
            vOrderAliWapTitleLayer = new RelativeLayout(getContext());
            LinearLayout.LayoutParams vTitleLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawUtil.dip2px(48));
            vOrderAliWapTitleLayer.setLayoutParams(vTitleLayerLP);
            vOrderAliWapTitleLayer.setBackgroundDrawable(drawTitleBG);
            vOrderAliWapLayer.addView(vOrderAliWapTitleLayer);

            vOrderAliWapBack = new ImageView(getContext());
            // This back button is 30dp square, smaller than the 46dp one on the main title bar;
            // both route to goHistoryBack.
            RelativeLayout.LayoutParams vBackLP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(30), DrawUtil.dip2px(30));
            vBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
            vBackLP.setMargins(DrawUtil.dip2px(15), 0, 0, 0);
            vOrderAliWapBack.setLayoutParams(vBackLP);
            vOrderAliWapBack.setOnClickListener(this);
            vOrderAliWapBack.setImageDrawable(drawBackBtn);
            vOrderAliWapTitleLayer.addView(vOrderAliWapBack);

            vOrderAliWapTitle = new TextView(getContext());
            RelativeLayout.LayoutParams vTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vTitleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            vOrderAliWapTitle.setLayoutParams(vTitleLP);
            vOrderAliWapTitle.setGravity(Gravity.CENTER);
            vOrderAliWapTitle.setText("支付宝网页支付");
            vOrderAliWapTitle.setTextColor(Color.BLACK);
            vOrderAliWapTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            vOrderAliWapTitleLayer.addView(vOrderAliWapTitle);

            RelativeLayout vWebLayer = new RelativeLayout(getContext());
            LinearLayout.LayoutParams vWebLayerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            vWebLayer.setLayoutParams(vWebLayerLP);
            vOrderAliWapLayer.addView(vWebLayer);
            {
                vOrderAliWapWeb = new WebView(getContext());
                RelativeLayout.LayoutParams vOrderAliWapWebLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                vOrderAliWapWeb.setLayoutParams(vOrderAliWapWebLP);
                vOrderAliWapWeb.setHorizontalScrollBarEnabled(false);
                // The client intercepts every navigation so result URLs can be caught and all
                // other pages loaded with the loading spinner shown.
                vOrderAliWapWeb.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Logs each requested URL through LogUtil with an empty tag.
                        LogUtil.e("", "URL: " + url);

                        if (url.indexOf("bnconnect:") >= 0 && url.indexOf("bnconnect:") < 20) {
                            // Any "success" after the first character leads to parsing query and
                            // fragment, and the ResultCode and ResultMsg values go to the listener
                            // (Bundle.getString gives null for a missing key); otherwise the
                            // listener gets "-1" with an empty message.
                            if (url.indexOf("success") > 0) {
                                Bundle rs = parseUrl(url);
                                if (mOrderListener != null) {
                                    mOrderListener.onAliWapOrderFinish(rs.getString("ResultCode"), rs.getString("ResultMsg"));
                                }
                            } else {
                                if (mOrderListener != null) {
                                    mOrderListener.onAliWapOrderFinish("-1", "");
                                }

                            }
                        } else {
                            // Shows the spinner before loading; onPageFinished hides it again when
                            // the page is done.
                            vOrderAliWapLoading.setVisibility(View.VISIBLE);
                            view.loadUrl(url);
                        }
                        // Returning true tells the WebView the client handled the URL, so it does
                        // not load it on its own; the explicit loadUrl above does the loading for
                        // ordinary pages.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        vOrderAliWapLoading.setVisibility(View.GONE);
                        super.onPageFinished(view, url);
                    }
                });

                //设置javascript
                WebSettings ws = vOrderAliWapWeb.getSettings();
                // JavaScript is turned on for the loaded pages and the built-in zoom controls are
                // turned off.
                ws.setJavaScriptEnabled(true);
                ws.setBuiltInZoomControls(false);

                vWebLayer.addView(vOrderAliWapWeb);
            }
            {
                // Added after the WebView so it is drawn on top of it inside the RelativeLayout,
                // centered over the page.
                vOrderAliWapLoading = new ProgressBar(getContext());
                RelativeLayout.LayoutParams vOrderAliWapLoadingLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vOrderAliWapLoadingLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                vOrderAliWapLoading.setIndeterminate(true);
                vOrderAliWapLoading.setLayoutParams(vOrderAliWapLoadingLP);
                vWebLayer.addView(vOrderAliWapLoading);
            }


        }

    }

    /**
     * Both spinners share this listener, so the parent decides which field is written; e.g.
     * position 1 on the operator spinner sets CARD_CU, and position 5 on the value spinner sets
     * money to 300.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == vCardPayBlock1Spin) {
            switch (position) {
                case 0:
                    mOrderInfo.setPayType(Constants.PayType.CARD_CM);
                    break;
                case 1:
                    mOrderInfo.setPayType(Constants.PayType.CARD_CU);
                    break;
                case 2:
                    mOrderInfo.setPayType(Constants.PayType.CARD_CT);
                    break;
                default:
                    break;
            }
        }
        // A separate if rather than else-if; a parent equals at most one spinner, so only one
        // switch runs per call.
        if (parent == vCardPayBlock2Spin) {
            switch (position) {
                case 0:
                    mOrderInfo.setMoney(10);
                    break;
                case 1:
                    mOrderInfo.setMoney(20);
                    break;
                case 2:
                    mOrderInfo.setMoney(30);
                    break;
                case 3:
                    mOrderInfo.setMoney(50);
                    break;
                case 4:
                    mOrderInfo.setMoney(100);
                    break;
                case 5:
                    mOrderInfo.setMoney(300);
                    break;
                case 6:
                    mOrderInfo.setMoney(500);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Leaves mOrderInfo as it was when no item is selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Each check compares identity with a field; views not yet built are null fields and cannot
     * equal the clicked view, so at most one branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v == vSelectBlock1) switchView(VIEW_ALIPAY_WEB, true);
        if (v == vSelectBlock2) switchView(VIEW_ALIPAY_SAFE, true);
        if (v == vSelectBlock3) switchView(VIEW_UPPAY, true);
        if (v == vSelectBlock4) switchView(VIEW_CARD, true);
        if (v == vSelectBlock5) switchView(VIEW_UNIONPAY, true);
        // Both back buttons, the title bar one and the web page one, go through goHistoryBack and
        // so share one stack.
        if (v == vBack) goHistoryBack();
        if (v == vOrderAliWapBack) goHistoryBack();
        if (v == vPayBtn) goOrderPay();
        if (v == vCardPayBtn) goOrderCardPay();
        // The result screen's button closes the dialog through the listener rather than going back
        // through the stack.
        if (v == vOrderResultOKBtn) {
            if (mOrderListener != null) {
                mOrderListener.onOrderViewExit();
            }
        }
    }

    /**
     * Calls onOrderViewSizeChange(false) on the listener without a null check, removes every child
     * of this layout (including the web layer), re-adds the scroll container 300dp wide, then
     * fills vContainer for the chosen view; pass false when re-showing a screen that is already on
     * backStack.
     */
    public void switchView(int view, boolean pushInBackStack) {
        mOrderListener.onOrderViewSizeChange(false);

        removeAllViews();
        ViewGroup.LayoutParams lp;

        // The normal screens are 300dp wide with wrapped height, unlike the 700dp full-height web
        // layer.
        lp = new ViewGroup.LayoutParams(DrawUtil.dip2px(300), LayoutParams.WRAP_CONTENT);
        addView(vContainerScroll, lp);

        switch (view) {
            case VIEW_SELECT:
                vTitle.setText("示例支付中心");
                vContainer.removeAllViews();
                vContainer.addView(vTitleLayer);
                vContainer.addView(vSelectLayer);
                break;
            case VIEW_ALIPAY_SAFE:
                // Builds the shared form on first use; the three amount views all rely on this
                // check because any of them may be opened first.
                if (vPayLayer == null) {
                    initPayLayer();
                }
                // mPayBy is what tells the listener which method was used, since all three amount
                // views submit through the same goOrderPay.
                mPayBy = Constants.CLIENT_ALI;//新版支付宝
                // Clears a validation message left from an earlier attempt on the same shared
                // form.
                vPayInfo.setVisibility(View.GONE);
                vTitle.setText("支付宝支付");
                vPayTips.setText("如提示需短信验证，请注意360等安全软件拦截的短信。");
                vContainer.removeAllViews();
                vContainer.addView(vTitleLayer);
                vContainer.addView(vPayLayer);
                break;
            case VIEW_UNIONPAY:// 银联
                if (vPayLayer == null) {
                    initPayLayer();
                }
                mPayBy = Constants.UNIONPAY;//银联支付
                vPayInfo.setVisibility(View.GONE);
                vTitle.setText("银联支付");
                vPayTips.setText("如提示需短信验证，请注意360等安全软件拦截的短信。");
                vContainer.removeAllViews();
                vContainer.addView(vTitleLayer);
                vContainer.addView(vPayLayer);
                break;
            case VIEW_UPPAY:
                if (vPayLayer == null) {
                    initPayLayer();
                }
                mPayBy = Constants.CYBER_BANK;//网银支付
                vPayInfo.setVisibility(View.GONE);
                vTitle.setText("网银支付");
                vPayTips.setText("如提示需短信验证，请注意360等安全软件拦截的短信。");
                vContainer.removeAllViews();
                vContainer.addView(vTitleLayer);
                vContainer.addView(vPayLayer);
                break;
            case VIEW_CARD:
                if (vCardPayLayer == null) {
                    // Builds the card form on first use; later visits keep the spinner positions
                    // and typed text from before.
                    initCardPayLayer();
                }
                mPayBy = Constants.CARD_PAY;//充值卡支付
                vCardPayInfo.setVisibility(View.GONE);
                vTitle.setText("手机充值卡支付");
                //默认充值金额
                mOrderInfo.setMoney(100);
                vContainer.removeAllViews();
                vContainer.addView(vTitleLayer);
                vContainer.addView(vCardPayLayer);
                break;
            case VIEW_SUCCESS:
                if (vOrderResultLayer == null) {
                    initOrderResultLayer();
                }
                // The result screens add only vOrderResultLayer to vContainer, without
                // vTitleLayer, so no back button is shown on them.
                vOrderResultTitleText.setText("支付成功");
                // setCompoundDrawables uses the drawable's own bounds, so they are set to 24dp
                // square first; without bounds the icon would not be sized.
                drawOKIcon.setBounds(0, 0, DrawUtil.dip2px(24), DrawUtil.dip2px(24));
                vOrderResultTitleText.setCompoundDrawables(drawOKIcon, null, null, null);
                vOrderResultTitleText.setCompoundDrawablePadding(DrawUtil.dip2px(10));
                vContainer.removeAllViews();
                vContainer.addView(vOrderResultLayer);
                break;
            case VIEW_FAIL:
                if (vOrderResultLayer == null) {
                    initOrderResultLayer();
                }
                vOrderResultTitleText.setText("支付失败");
                drawFailIcon.setBounds(0, 0, DrawUtil.dip2px(24), DrawUtil.dip2px(24));
                vOrderResultTitleText.setCompoundDrawables(drawFailIcon, null, null, null);
                vOrderResultTitleText.setCompoundDrawablePadding(DrawUtil.dip2px(10));
                vContainer.removeAllViews();
                vContainer.addView(vOrderResultLayer);
                break;
            default:
                break;
        }

        // Pushing happens after the screen is built, so the top of backStack is always the screen
        // last shown with a push.
        if (pushInBackStack) backStack.push(view);
    }

    // 切换到网页支付
    public void switchToWebView(String url) {
        // Reports full-size mode to the listener, lazily builds the web layer, then replaces this
        // layout's children with it at 700dp wide and full height; the page is not pushed on
        // backStack.
        mOrderListener.onOrderViewSizeChange(true);

        if (vOrderAliWapLayer == null) {
            initOrderAliWapLayer();
        }

        // Removing all children detaches the scroll container, so switchView has to re-add it when
        // leaving the web page.
        removeAllViews();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DrawUtil.dip2px(700), LayoutParams.MATCH_PARENT);
        addView(vOrderAliWapLayer, lp);

        // Any URL the page then navigates to goes through shouldOverrideUrlLoading above.
        vOrderAliWapWeb.loadUrl(url);
    }

    /**
     * Hides the old error and the keyboard, checks both fields, then calls onOrderApply with
     * mPayBy, the money as both amount and realMoney, the pay type from the operator spinner, and
     * the trimmed card number and password.
     */
    private void goOrderCardPay() {
        vCardPayInfo.setVisibility(View.GONE);
        hideIMM(vCardPayPass.getWindowToken());
        String no = vCardPayNo.getText().toString().trim();
        String pass = vCardPayPass.getText().toString().trim();
        // Text is trimmed first, so input made only of spaces counts as empty and shows the
        // empty-field message.
        if (no.equals("") || pass.equals("")) {
            vCardPayInfo.setVisibility(View.VISIBLE);
            vCardPayInfo.setText("卡号或密码不能为空");
            return;
        }
        // With the ^ anchor, find() requires each text to begin with three or more digits, e.g.
        // "12" is rejected and "123456" accepted; the same pattern checks number and password.
        Pattern p = Pattern.compile("^[0-9]{3,32}");
        Matcher noCheck = p.matcher(no);
        Matcher passCheck = p.matcher(pass);
        if (!noCheck.find() || !passCheck.find()) {
            vCardPayInfo.setVisibility(View.VISIBLE);
            vCardPayInfo.setText("请输入正确的卡号或密码");
            return;
        }
        // Unlike switchView, this call checks the listener for null and then does nothing when it
        // is missing.
        if (mOrderListener != null) {
            mOrderListener.
                    onOrderApply(mPayBy,
                            mOrderInfo.getMoney(),
                            mOrderInfo.getPayType(),
                            mOrderInfo.getMoney(),
                            vCardPayNo.getText().toString().trim(),
                            vCardPayPass.getText().toString().trim());
        }
    }

    /**
     * Hides the old error and the keyboard, rejects empty text, parses the amount and calls
     * onOrderApply with pay type 0, realMoney 0 and null card fields.
     */
    private void goOrderPay() {
        vPayInfo.setVisibility(View.GONE);
        hideIMM(vPayAmount.getWindowToken());
        String s = vPayAmount.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            vPayInfo.setVisibility(View.VISIBLE);
            vPayInfo.setText("请输入充值金额");
            return;
        }
        // checkAmount reads the field again rather than using s; a literal "0" and a parse failure
        // both give 0, e.g. "99999999999" overflows int, throws, returns 0 and shows the format
        // error.
        int amount = checkAmount();
        if (amount == 0) {
            vPayInfo.setVisibility(View.VISIBLE);
            vPayInfo.setText("充值金额输入错误,请输入整数金额");
            return;
        }
        if (mOrderListener != null) {
            mOrderListener.onOrderApply(mPayBy, amount, 0, 0, null, null);
        }
    }

    /**
     * Returns the parsed integer, or 0 for any exception, so callers cannot tell a parse failure
     * apart from a typed zero.
     */
    private int checkAmount() {
        try {
            int amount = Integer.parseInt(vPayAmount.getText().toString().trim());
            return amount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Pops the current screen and shows the new top without pushing it again; e.g. [0,2] becomes
     * [0] and shows the select screen, returning true, while [0] or an empty stack exits through
     * the listener and returns false.
     */
    public boolean goHistoryBack() {
        if (backStack.size() > 1) {
            backStack.pop();
            switchView(backStack.peek(), false);
            return true;
        }

        if (mOrderListener != null) {
            mOrderListener.onOrderViewExit();
        }
        return false;
    }

    /**
     * HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless the user opened it
     * explicitly; the token comes from the field that was being edited.
     */
    private void hideIMM(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Clears backStack so back from the result page exits instead of returning to a form, shows
     * the success page without pushing, then overrides its title and fills the order rows.
     */
    public void onCardOrderSucess(String orderNo, String amount) {
        backStack.clear();
        switchView(VIEW_SUCCESS, false);
        // Set after switchView so it replaces the title that VIEW_SUCCESS writes.
        vOrderResultTitleText.setText("提交订单成功");
        vOrderResultDescText.setVisibility(View.VISIBLE);
        vOrderResultFrameMsg.setVisibility(View.GONE);
        vOrderResultFrameOrderNo.setVisibility(View.VISIBLE);
        vOrderResultFrameOrderAmount.setVisibility(View.VISIBLE);
        // orderNo and amount are placed into the markup as given, between colored label and value
        // font tags, before Html.fromHtml renders them.
        vOrderResultFrameOrderNo.setText(Html.fromHtml("<font color=#9E9E9E>订单号：</font><font color=#444444>" + orderNo + "</font>"));
        vOrderResultFrameOrderAmount.setText(Html.fromHtml("<font color=#9E9E9E>充值金额：</font><font color=#444444>" + amount + "元</font>"));
        vOrderResultTips.setText("系统正在处理中，到账时间一般在10分钟内，请稍后留意账户！");
    }

    /**
     * Same steps as the card version, but the title stays as the success title and the extra
     * description line is hidden.
     */
    public void onOrderSucess(String orderNo, String amount) {
        backStack.clear();
        switchView(VIEW_SUCCESS, false);
        vOrderResultTitleText.setText("支付成功");
        vOrderResultDescText.setVisibility(View.GONE);
        vOrderResultFrameMsg.setVisibility(View.GONE);
        vOrderResultFrameOrderNo.setVisibility(View.VISIBLE);
        vOrderResultFrameOrderAmount.setVisibility(View.VISIBLE);
        vOrderResultFrameOrderNo.setText(Html.fromHtml("<font color=#9E9E9E>订单号：</font><font color=#444444>" + orderNo + "</font>"));
        vOrderResultFrameOrderAmount.setText(Html.fromHtml("<font color=#9E9E9E>充值金额：</font><font color=#444444>" + amount + "元</font>"));
        vOrderResultTips.setText("系统正在处理中，到账时间一般在10分钟内，请稍后留意账户！");
    }

    /**
     * Clears backStack and shows the fail page without pushing, then shows the given message and
     * hides the order number and amount rows.
     */
    public void onOrderFail(String msg) {
        backStack.clear();
        switchView(VIEW_FAIL, false);
        vOrderResultFrameMsg.setText(msg);
        vOrderResultFrameMsg.setVisibility(View.VISIBLE);
        vOrderResultFrameOrderNo.setVisibility(View.GONE);
        vOrderResultFrameOrderAmount.setVisibility(View.GONE);
        vOrderResultTips.setText("您可以返回游戏后再次尝试充值，谢谢！");
    }

    /**
     * Closes the dialog the same way the result button does, and does nothing when no listener is
     * set.
     */
    public void dismiss() {
        if (mOrderListener != null) {
            mOrderListener.onOrderViewExit();
        }
    }

    /**
     * Callbacks to the host: onOrderApply from both submit methods, onAliWapOrderFinish from the
     * web client, onOrderViewSizeChange with true from switchToWebView and false from switchView,
     * and onOrderViewExit from the exit paths.
     */
    public interface OrderListener {
        /**
         * 下单回调
         *
         * @param type
         *            支付类型
         * @param amount
         *            显示金额
         * @param payType
         *            运营商类型
         * @param realMoney
         *            实付金额
         * @param cardNo
         *            充值卡卡号
         * @param cardPwd
         *            充值卡密码
         */
        public void onOrderApply(int type, int amount, int payType, int realMoney, String cardNo, String cardPwd);

        /**
         * 支付宝网页支付结束回调
         *
         * @param resultCode
         * @param resultMsg
         */
        public void onAliWapOrderFinish(String resultCode, String resultMsg);
        /**
         * 订单视图尺寸变化回调
         */
        public void onOrderViewSizeChange(boolean fullScreen);
        /**
         * 订单视图退出回调
         */
        public void onOrderViewExit();
    }

    /**
     * 解析URL中 query 与 fragment 的参数
     *
     * @param url
     * @return Bundle
     */
    private Bundle parseUrl(String url) {
        url = url.replace("bnconnect", "http");
        try {
            URL u = new URL(url);
            Bundle b = decodeUrl(u.getQuery());
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * 将 key=value&key=value 形式的字符串解析为 Bundle
     *
     * @param s
     * @return Bundle
     */
    private Bundle decodeUrl(String s) {
        // Returns an empty Bundle for null input; each "&"-separated part is split on "=" and kept
        // only when it gives exactly two pieces, so "a=" (trailing empty piece dropped) and
        // "a=b=c" are skipped, a repeated key keeps its last value, and "+" decodes to a space.
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                if (v.length == 2) {
                    try {
                        // Both key and value are URL-decoded as UTF-8; a pair whose decoding
                        // throws is logged and left out while the remaining pairs are still read.
                        params.putString(URLDecoder.decode(v[0], "utf-8"), URLDecoder.decode(v[1], "utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }
}
