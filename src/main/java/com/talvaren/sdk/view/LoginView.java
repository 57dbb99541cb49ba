/*
 * Builds a login and registration screen entirely in code from asset drawables, and runs login,
 * register and announcement requests through loaders that report back to this view. The
 * constructor loads drawables, builds both layers, shows the login layer and then requests the
 * announcement. onClick routes taps; login and register first read trimmed input into mAccount and
 * mPassword, then start a loader. OnLoaderFinish tells the replies apart by request code, stores
 * the account and notifies the LoginListener on success, or shows a message in the current layer's
 * info line. A successful registration immediately logs in with the registration fields.
 */
package com.talvaren.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvaren.sdk.BNSDK;
import com.talvaren.sdk.Constants;
import com.talvaren.sdk.loader.AdLoader;
import com.talvaren.sdk.loader.Loader;
import com.talvaren.sdk.loader.LoginLoader;
import com.talvaren.sdk.loader.OnLoaderListener;
import com.talvaren.sdk.loader.RegisterLoader;
import com.talvaren.sdk.loader.result.AdResult;
import com.talvaren.sdk.loader.result.LoginResult;
import com.talvaren.sdk.loader.result.RegisterResult;
import com.talvaren.sdk.utils.DrawUtil;
import com.talvaren.sdk.utils.PreferenceOpenHelper;

/**
 * 登录、注册界面，代码构建，与OrderView同一风格
 */
public class LoginView extends RelativeLayout implements View.OnClickListener, OnLoaderListener {

    /**
     * Callbacks to the host; each call site checks the listener for null, so a null listener
     * simply drops these events.
     */
    public interface LoginListener {
        /**
         * 登录成功
         */
        public void onLoginFinish(int userID, String SID, String userName);

        /**
         * 登录界面退出
         */
        public void onLoginViewExit();

        /**
         * 开始下载游戏助手
         */
        public void onDwonloadStart();
    }

    /* 显示视图编号 */
    private final static int VIEW_LOGIN = 0;
    /**
     * mCurrentView holds one of these two values; switchView and currentInfo treat anything other
     * than VIEW_LOGIN as the register view.
     */
    private final static int VIEW_REGISTER = 1;

    /* 图片资源 */
    private Drawable drawTitleBG;
    private StateListDrawable drawBackBtn;
    private StateListDrawable drawBtnOrangeBG;

    // 总容器
    private ScrollView vContainerScroll;
    private LinearLayout vContainer;
    // 标题布局
    private RelativeLayout vTitleLayer;
    private TextView vTitle;
    private ImageView vBack;
    // 登录布局
    private LinearLayout vLoginLayer;
    private EditText vAccount;
    private EditText vPassword;
    private TextView vLoginInfo;
    private Button vLoginBtn;
    private TextView vRegisterEntry;
    private TextView vDownloadEntry;
    private TextView vNews;
    // 注册布局
    private LinearLayout vRegisterLayer;
    private EditText vRegAccount;
    private EditText vRegPassword;
    private TextView vRegInfo;
    private Button vRegisterBtn;

    /**
     * Decides which layer's info line showInfo writes to and whether Back returns to login or
     * exits.
     */
    private int mCurrentView = VIEW_LOGIN;
    /**
     * Last trimmed input from readInput; OnLoaderFinish reads them when the reply arrives, so they
     * reflect whatever was read when the latest request started.
     */
    private String mAccount;
    private String mPassword;
    /**
     * Null until the announcement request succeeds; onClick ignores taps on the announcement while
     * it is null or empty.
     */
    private String mNewsURL;
    private LoginListener mLoginListener;
    /**
     * Backed by the preferences file named login; the saved account pre-fills the login field when
     * init builds it.
     */
    private PreferenceOpenHelper mPreference;

    public LoginView(Context context, LoginListener l) {
        super(context);
        mLoginListener = l;
        mPreference = new PreferenceOpenHelper(context, "login");
        // loadDrawable must run before init, because init hands drawTitleBG, drawBackBtn and
        // drawBtnOrangeBG to the views it creates, and switchView needs those views to exist.
        loadDrawable();
        init();
        switchView(VIEW_LOGIN);
        // The announcement request starts at once; its failures stay silent because OnLoaderFinish
        // and OnLoaderError skip showInfo for this request code.
        loadNews();
    }

    // 加载Drawable
    private void loadDrawable() {
        drawTitleBG = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/title_bg.9.png");
        Drawable backBtnOff = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/back_off.png");
        Drawable backBtnOn = DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/back_on.png");
        drawBackBtn = new StateListDrawable();
        drawBackBtn.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, backBtnOn);
        // StateListDrawable uses the first matching entry, so the pressed-and-enabled entry must
        // come before this empty state set, which matches every state.
        drawBackBtn.addState(new int[]{}, backBtnOff);
        NinePatchDrawable btn_orange_off = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/btn_orange_off.9.png");
        NinePatchDrawable btn_orange_on = DrawUtil.getNinePatchDrawableFromAssets(getContext(), "BNSDK_RES/drawable/btn_orange_on.9.png");
        drawBtnOrangeBG = new StateListDrawable();
        drawBtnOrangeBG.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, btn_orange_on);
        drawBtnOrangeBG.addState(new int[]{}, btn_orange_off);
    }

    private void init() {
        vContainerScroll = new ScrollView(getContext());
        vContainer = new LinearLayout(getContext());
        vTitleLayer = new RelativeLayout(getContext());
        // Sizes here are dip converted by DrawUtil.dip2px, so DrawUtil.resetDensity must already
        // have run for device-correct pixels.
        vTitleLayer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawUtil.dip2px(48)));
        vTitleLayer.setBackgroundDrawable(drawTitleBG);
        {
            vBack = new ImageView(getContext());
            RelativeLayout.LayoutParams vBackLP = new RelativeLayout.LayoutParams(DrawUtil.dip2px(46), DrawUtil.dip2px(46));
            vBackLP.addRule(RelativeLayout.CENTER_VERTICAL);
            vBackLP.setMargins(DrawUtil.dip2px(8), 0, 0, 0);
            vBack.setLayoutParams(vBackLP);
            vBack.setOnClickListener(this);
            vBack.setImageDrawable(drawBackBtn);
            vTitleLayer.addView(vBack);

            vTitle = new TextView(getContext());
            RelativeLayout.LayoutParams vTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // CENTER_IN_PARENT centers the title across the whole bar, independent of the back
            // button on the left.
            vTitleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            vTitle.setLayoutParams(vTitleLP);
            vTitle.setGravity(Gravity.CENTER);
            vTitle.setTextColor(Color.BLACK);
            vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            vTitleLayer.addView(vTitle);
        }

        // 登录
        vLoginLayer = createLayer();
        {
            vAccount = createEditText("请输入账号", false);
            // Pre-fills the account saved after the last successful login, or an empty field when
            // none was saved.
            vAccount.setText(mPreference.getString("account", ""));
            vLoginLayer.addView(vAccount);
            vPassword = createEditText("请输入密码", true);
            vLoginLayer.addView(vPassword);
            // The info line starts GONE from createInfo and appears only through showInfo.
            vLoginInfo = createInfo();
            vLoginLayer.addView(vLoginInfo);
            vLoginBtn = createButton("登录");
            vLoginLayer.addView(vLoginBtn);
            vRegisterEntry = createLink("没有账号？立即注册");
            vLoginLayer.addView(vRegisterEntry);
            vDownloadEntry = createLink("下载芒果玩游戏助手");
            vLoginLayer.addView(vDownloadEntry);
            // Starts empty; OnLoaderFinish fills in the announcement text once that request
            // succeeds.
            vNews = createLink("");
            vNews.setTextColor(0xff777777);
            vLoginLayer.addView(vNews);
        }

        // 注册
        vRegisterLayer = createLayer();
        {
            // The register layer has its own fields; goRegister reads these, and a successful
            // registration logs in from them as well.
            vRegAccount = createEditText("请输入账号", false);
            vRegisterLayer.addView(vRegAccount);
            vRegPassword = createEditText("请输入密码", true);
            vRegisterLayer.addView(vRegPassword);
            vRegInfo = createInfo();
            vRegisterLayer.addView(vRegInfo);
            vRegisterBtn = createButton("注册");
            vRegisterLayer.addView(vRegisterBtn);
        }

        vContainer.setBackgroundColor(Color.WHITE);
        vContainer.setOrientation(LinearLayout.VERTICAL);
        // The scroll view lets the form scroll when the screen or the soft keyboard leaves too
        // little height for it.
        vContainerScroll.addView(vContainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The form is fixed at 300 dip wide with height following its content; with no layout
        // rules it sits at the top-left of this RelativeLayout.
        addView(vContainerScroll, new ViewGroup.LayoutParams(DrawUtil.dip2px(300), LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each layer gets 20 dip side and bottom margins; the top margin is 0 because every child adds
     * its own 15 or 20 dip top margin.
     */
    private LinearLayout createLayer() {
        LinearLayout layer = new LinearLayout(getContext());
        LinearLayout.LayoutParams layerLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layerLP.setMargins(DrawUtil.dip2px(20), 0, DrawUtil.dip2px(20), DrawUtil.dip2px(20));
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setLayoutParams(layerLP);
        return layer;
    }

    private EditText createEditText(String hint, boolean password) {
        EditText edit = new EditText(getContext());
        LinearLayout.LayoutParams editLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
        edit.setLayoutParams(editLP);
        edit.setSingleLine(true);
        // Password fields combine the text class with the password variation so typed characters
        // are masked; other fields take plain text.
        edit.setInputType(password ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
        edit.setHint(hint);
        edit.setTextColor(Color.DKGRAY);
        edit.setHintTextColor(0xffb2b2b2);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A fresh drawable is decoded from assets for each field, so no two fields share one
        // background instance.
        edit.setBackgroundDrawable(DrawUtil.getDrawableFromAssets(getContext(), "BNSDK_RES/drawable/edit_bg.9.png"));
        // Padding is set after the background because setting a background can replace the padding
        // with the drawable's own.
        edit.setPadding(DrawUtil.dip2px(12), DrawUtil.dip2px(7), DrawUtil.dip2px(12), DrawUtil.dip2px(7));
        return edit;
    }

    private TextView createInfo() {
        TextView info = new TextView(getContext());
        LinearLayout.LayoutParams infoLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
        info.setLayoutParams(infoLP);
        info.setTextColor(0xffd83400);
        info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Hidden and taking no space until showInfo, so an empty error line does not push the
        // button down.
        info.setVisibility(View.GONE);
        return info;
    }

    private Button createButton(String text) {
        Button btn = new Button(getContext());
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnLP.setMargins(0, DrawUtil.dip2px(20), 0, 0);
        btn.setLayoutParams(btnLP);
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundDrawable(drawBtnOrangeBG);
        // Padding follows the background for the same reason as in createEditText.
        btn.setPadding(0, DrawUtil.dip2px(12), 0, DrawUtil.dip2px(12));
        // Every button, link and the back image report to onClick, which tells them apart by
        // object identity.
        btn.setOnClickListener(this);
        return btn;
    }

    private TextView createLink(String text) {
        TextView link = new TextView(getContext());
        LinearLayout.LayoutParams linkLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linkLP.setMargins(0, DrawUtil.dip2px(15), 0, 0);
        link.setLayoutParams(linkLP);
        link.setText(text);
        link.setTextColor(0xffd83400);
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        link.setOnClickListener(this);
        return link;
    }

    /**
     * Rebuilds the container on each switch: clears it, re-adds the title bar, then adds the
     * chosen layer; that layer's info line is hidden so an old message does not reappear, while
     * text typed in its fields is kept.
     */
    private void switchView(int view) {
        mCurrentView = view;
        vContainer.removeAllViews();
        vContainer.addView(vTitleLayer);
        if (view == VIEW_LOGIN) {
            vTitle.setText("账号登录");
            vLoginInfo.setVisibility(View.GONE);
            vContainer.addView(vLoginLayer);
        } else {
            vTitle.setText("注册新账号");
            vRegInfo.setVisibility(View.GONE);
            vContainer.addView(vRegisterLayer);
        }
    }

    /**
     * Picks the info line of whichever layer is showing at the moment a message is shown, not when
     * the request started.
     */
    private TextView currentInfo() {
        return mCurrentView == VIEW_LOGIN ? vLoginInfo : vRegInfo;
    }

    private void showInfo(String msg) {
        TextView info = currentInfo();
        info.setText(msg);
        info.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Separate if statements rather than else-if; at most one matches because each compares
        // against a distinct view.
        if (v == vBack) goBack();
        if (v == vLoginBtn) goLogin(vAccount, vPassword);
        if (v == vRegisterBtn) goRegister();
        if (v == vRegisterEntry) switchView(VIEW_REGISTER);
        if (v == vDownloadEntry && mLoginListener != null) mLoginListener.onDwonloadStart();
        if (v == vNews && !TextUtils.isEmpty(mNewsURL)) {
            // Opens the announcement link with whatever app handles ACTION_VIEW for it; taps do
            // nothing until OnLoaderFinish has set mNewsURL.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mNewsURL)));
        }
    }

    /**
     * Back from the register layer returns to login; back from login asks the host to close the
     * view through onLoginViewExit.
     */
    private void goBack() {
        if (mCurrentView == VIEW_REGISTER) {
            switchView(VIEW_LOGIN);
        } else if (mLoginListener != null) {
            mLoginListener.onLoginViewExit();
        }
    }

    /**
     * 读取账号密码，为空时提示
     * @return 是否都已填写
     */
    private boolean readInput(EditText account, EditText password) {
        // Hides any earlier message first so only the outcome of this attempt is shown.
        currentInfo().setVisibility(View.GONE);
        mAccount = account.getText().toString().trim();
        // Both values are trimmed, so input of only spaces counts as empty, and leading or
        // trailing spaces in the password are dropped too.
        mPassword = password.getText().toString().trim();
        // mAccount and mPassword are stored even when one is empty; callers must stop when this
        // returns false.
        if (mAccount.equals("") || mPassword.equals("")) {
            showInfo("账号或密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Takes the fields as parameters so the registration path can reuse it with vRegAccount and
     * vRegPassword.
     */
    private void goLogin(EditText account, EditText password) {
        if (!readInput(account, password)) return;
        BNSDK sdk = BNSDK.getInstance();
        LoginLoader loader = new LoginLoader();
        // Channel, game ID and skey come from the BNSDK singleton, so it must be set up before the
        // user taps Login.
        loader.setParams(mAccount, mPassword, sdk.getChannel(), sdk.getGameId(), sdk.getSKey());
        loader.setOnLoaderListener(this);
        // The request code comes back in OnLoaderFinish and OnLoaderError and is how this view
        // tells login, register and announcement replies apart.
        loader.startLoad(Constants.Loader.REQ_CODE_LOGIN);
    }

    private void goRegister() {
        if (!readInput(vRegAccount, vRegPassword)) return;
        BNSDK sdk = BNSDK.getInstance();
        RegisterLoader loader = new RegisterLoader();
        loader.setParams(mAccount, mPassword, sdk.getChannel(), sdk.getGameId(), sdk.getSKey());
        loader.setOnLoaderListener(this);
        loader.startLoad(Constants.Loader.REQ_CODE_REG);
    }

    private void loadNews() {
        AdLoader loader = new AdLoader();
        loader.setOnLoaderListener(this);
        loader.startLoad(Constants.Loader.REQ_CODE_ADLINK);
    }

    @Override
    public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
        // Any result code other than RSCODE_OK stops here; login and register show a generic
        // no-response message, while announcement failures are dropped.
        if (rsCode != Loader.RSCODE_OK) {
            if (reqCode != Constants.Loader.REQ_CODE_ADLINK) showInfo("服务器无应答，请稍后再试");
            return;
        }
        if (reqCode == Constants.Loader.REQ_CODE_LOGIN) {
            LoginResult rs = (LoginResult) result;
            if (rs.getResultCode() == 0) {
                // The account is saved only when the server returns result code 0, so the field
                // pre-filled next time held a successful login.
                mPreference.putString("account", mAccount);
                mPreference.putString("password", mPassword);
                if (mLoginListener != null) {
                    mLoginListener.onLoginFinish(rs.getUserID(), rs.getSID(), mAccount);
                    // onLoginFinish receives the trimmed account as the user name, then
                    // onLoginViewExit asks the host to remove the view.
                    mLoginListener.onLoginViewExit();
                }
            } else {
                // Shown in the current layer's info line; after the automatic login that follows
                // registration this is still the register layer, since nothing switches back to
                // login.
                showInfo(rs.getResultMsg());
            }
        } else if (reqCode == Constants.Loader.REQ_CODE_REG) {
            RegisterResult rs = (RegisterResult) result;
            // goLogin re-reads and trims the register fields instead of reusing mAccount, so edits
            // made before this reply change what logs in.
            if (rs.getResultCode() == 0) {
                // 注册成功后用同一账号登录
                goLogin(vRegAccount, vRegPassword);
            } else {
                showInfo(rs.getResultMsg());
            }
        } else if (reqCode == Constants.Loader.REQ_CODE_ADLINK) {
            // If either field is missing, setText(null) shows empty text and a null URL keeps taps
            // on the announcement ignored.
            AdResult rs = (AdResult) result;
            vNews.setText(rs.getAdvertisement());
            mNewsURL = rs.getAdvertisementURL();
        }
    }

    @Override
    public void OnLoaderError(int reqCode, int errCode, String msg) {
        // Loader errors for login or register show the loader's message after a fixed prefix;
        // announcement errors are ignored, as in OnLoaderFinish.
        if (reqCode != Constants.Loader.REQ_CODE_ADLINK) showInfo("网络错误：" + msg);
    }

    /**
     * Needs no handling, since this view never cancels a loader and shows no pending state to
     * undo.
     */
    @Override
    public void OnLoaderCancel(int reqCode) {
    }
}
