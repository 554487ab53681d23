/*
 * Drives a login screen with two modes: a phone number plus SMS code ("1") and an account plus
 * password ("2"), kept in `flag`. Clicks and lifecycle callbacks read and write SharedPreferences
 * through SPUtils: agreement consent, the selected enterprise id and name, the last account used
 * and the login state. They also read and write two local caches, one of saved accounts
 * (ZhDbManager) and one of chosen enterprises (EnterpriseDbManager). Network calls go out through
 * LoginPresent, and results come back through the LoginView callbacks. On success the screen saves
 * the account and enterprise to the caches, stores the user fields, and opens NewMainActivity.
 */
package com.valmelio.module.login;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.hotbird.sjb.NewMainActivity;
import com.hotbird.sjb.R;
import com.iflytek.cloud.SpeechUtility;
import com.jakewharton.rxbinding2.view.RxView;
import com.valmelio.base.BaseBean;
import com.valmelio.base.BaseMvpActivity;
import com.valmelio.db.EnterpriseDbBean;
import com.valmelio.db.EnterpriseDbManager;
import com.valmelio.db.ZhBean;
import com.valmelio.db.ZhDbManager;
import com.valmelio.module.enterprise.EnterpriseList2Act;
import com.valmelio.util.PopUtil;
import com.valmelio.util.SPUtils;
import com.valmelio.util.StringUtils;
import com.valmelio.util.ToastUtils;
import com.valmelio.view.ColorTextView;
import com.valmelio.view.TimeCount;
import com.valmelio.view.YsDialog;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Acts as both the MVP view and the click handler. `initView` must run before `onResume`, because
 * `onResume` uses the managers and `flag` that `initView` creates.
 */
public class LoginActivity extends BaseMvpActivity<LoginPresent> implements LoginView {


    /**
     * One handler for every clickable view. The enterprise id and the consent flag are read once
     * at the top, so each branch sees their values as they were at click time.
     */
    @OnClick({R.id.iv_back, R.id.tv_pwd_login, R.id.tv_get_yzm, R.id.tv_pwd_login_text, R.id.bt_login,
            R.id.tv_text1, R.id.tv_text2, R.id.ll_xl, R.id.tv_register, R.id.iv_enterprise,
            R.id.tv_company_name, R.id.iv_check})
    public void onViewClicked(View view) {
        // Enterprise id sent with SMS and login requests. `getEnterPriseInfo` writes a default id
        // when none is stored, so after `initView` this is normally non-empty.
        String enterpriseAreaId =  StringUtils.CS(SPUtils.getString(LoginActivity.this,"enterprise_id"));
        // Consent snapshot. The `iv_check` branch flips this value, and `bt_login` refuses to log
        // in while it is false.
        boolean isRead = SPUtils.getBoolean(LoginActivity.this,"isread");
        switch (view.getId()) {
            case R.id.tv_text2:
                startActivity("privacy");
                break;

            case R.id.tv_text1:
                startActivity("driver");
                break;
            case R.id.iv_enterprise:
            case R.id.tv_company_name:
                // A null or empty enterprise cache opens the full enterprise list with flag "1".
                // Otherwise a popup lists the cached enterprises to pick from.
                if (enterpriseDbBeanList==null){
                    Intent intent1 = new Intent(LoginActivity.this, EnterpriseList2Act.class);
                    intent1.putExtra("flag","1");
                    startActivity(intent1);
                }else if (enterpriseDbBeanList.size()==0){
                    Intent intent1 = new Intent(LoginActivity.this, EnterpriseList2Act.class);
                    intent1.putExtra("flag","1");
                    startActivity(intent1);
                }else {
                    showEnterpriseCacheListDialog();
                }
                break;
            case R.id.tv_register:
                Intent intent = new Intent(LoginActivity.this, Registered2Act.class);
                startActivity(intent);
                break;

            case R.id.tv_pwd_login:
                // The toggle's own label decides the direction. While it shows the password-login
                // label, the screen enters password mode ("2") and hides the SMS views. Otherwise
                // it returns to SMS mode ("1") and relabels itself.
                String text = pwdLogin.getText().toString().trim();
                if (text.equals("密码登录")){
                    flag = "2";
                    yzmLoginText.setVisibility(View.GONE);
                    getYzm.setVisibility(View.GONE);
                    yzmEt.setHint("请输入登录密码");
                    yzmEt.setText("");
                    pwdLogin.setText("验证码登录");
                    phoneEt.setHint("请输入账号");
                    // Only password mode loads saved accounts and shows the dropdown arrow. SMS
                    // mode simply hides the arrow.
                    queryZh();
                }else {
                    flag = "1";
                    yzmLoginText.setVisibility(View.VISIBLE);
                    getYzm.setVisibility(View.VISIBLE);
                    yzmEt.setText("");
                    yzmEt.setHint("请输入验证码");
                    pwdLogin.setText("密码登录");
                    phoneEt.setHint("请输入手机号");
                    xlIv.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_get_yzm:
                // Only checks that the number is non-empty and exactly 11 characters long. For
                // example, "1380013800" has 10 characters, so it is rejected with a toast before
                // any request is sent.
                String phone = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    ToastUtils.showToast("手机号不可为空");
                    return;
                }else if (phone.length()!=11){
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                // The 60-second countdown starts before the request goes out. If the send fails,
                // `onSendSmsFailed` cancels it and makes the button clickable again.
                timeCount.start();
                loginPresent.sendSms(LoginActivity.this,cookie, phone,"loginMemberToken",enterpriseAreaId);
                break;

            case R.id.tv_pwd_login_text:
                startActivity(new Intent(LoginActivity.this,ForgetPwdActivity.class));
                break;


            case R.id.iv_check:
                // Toggles the stored consent against the snapshot taken at the top and swaps the
                // checkbox icon to match.
                if (isRead){
                    ivCheck.setImageResource(R.mipmap.check0);
                    SPUtils.put(LoginActivity.this,"isread", false);
                }else {
                    ivCheck.setImageResource(R.mipmap.check1);
                    SPUtils.put(LoginActivity.this,"isread", true);
                }
                break;


            case R.id.ll_xl:
                showDlzh();
                break;

            // The back icon is hidden by `getEnterPriseInfo`. When shown, it leads to the
            // enterprise list rather than finishing the screen.
            case R.id.iv_back:
                Intent intent2 = new Intent(LoginActivity.this, EnterpriseList2Act.class);
                intent2.putExtra("flag","1");
                startActivity(intent2);
                break;

            case R.id.bt_login:
                // Sends the same fields in both modes. `flag` tells the presenter whether `pwd`
                // holds an SMS code or a password.
                if (isRead){
                    String account = phoneEt.getText().toString().trim();
                    String pwd = yzmEt.getText().toString().trim();
                    loginPresent.login(LoginActivity.this,cookie,account,pwd,flag,enterpriseAreaId);
                }else {
                    ToastUtils.showToast("请先同意用户协议及隐私权政策");
                }
                break;
        }
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll_enterprise)
    LinearLayout llEnterprise;
    @BindView(R.id.iv_xl)
    ImageView xlIv;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.tv_title_new)
    TextView tvTitleNew;
    @BindView(R.id.tv_company_name)
    TextView tv_company_name;
    @BindView(R.id.iv_enterprise)
    ImageView ivEnterprise;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.ll_enterprise_info)
    LinearLayout llEnterpriseInfo;
    @BindView(R.id.tv_enterprise_info)
    TextView tvEnterpriseInfo;
    @BindView(R.id.et_phone)
    EditText phoneEt;
    @BindView(R.id.et_yzm)
    EditText yzmEt;
    @BindView(R.id.tv_get_yzm)
    ColorTextView getYzm;
    @BindView(R.id.tv_pwd_login)
    TextView pwdLogin;
    @BindView(R.id.tv_pwd_login_text)
    TextView pwdLoginText;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_yzm_login_text)
    TextView yzmLoginText;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.tv_text1)
    TextView text1Tv;
    @BindView(R.id.tv_text2)
    TextView text2Tv;
    private LoginPresent loginPresent;
    /**
     * `cookie` is the session string created by `getCookie` and sent with every presenter call.
     * `flag` is "1" for SMS login and "2" for password login, and it starts at "2" in `initView`.
     */
    private String cookie,flag;
    /**
     * Shared by both popups. Each `show...` call replaces the reference, so the dismiss calls in
     * the item callbacks act on whichever popup was built last.
     */
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    private View contentView;
    private TimeCount timeCount;
    private LoginBean.DataBean data;
    private ZhDbManager zhDbManager;
    private EnterpriseDbManager enterpriseDbManager;
    /**
     * Counters for the next local row ids. They are persisted in preferences as "zhid" and
     * "enterprise_dao_id".
     */
    private int zhid,enterpriseDaoId;
    /**
     * Saved accounts, reloaded by `queryZh` and after each deletion. Click handlers index into it
     * by adapter position.
     */
    private List<ZhBean> zhBeans;
    /**
     * Cached enterprises, reloaded by `queryEnterpriseCacheList` and after each deletion or a
     * cache clear.
     */
    private List<EnterpriseDbBean> enterpriseDbBeanList;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login;
    }

    /**
     * Fills the title and enterprise views from preferences. It runs on create, on every resume
     * and after the clear icon is tapped, so the header always reflects the stored selection.
     */
    private void getEnterPriseInfo() {
        tv_title_name.setText("欢迎来到");
       ivBack .setVisibility( View.GONE);
        if ("b2bbc882a4ab49299be4158ed3710285".equals("b2bbc882a4ab49299be4158ed3710285")){
            llEnterpriseInfo.setVisibility(View.GONE);
           tvTitleNew.setText("欢迎来到协同运输共同技术平台");
            String enterpriseAreaName =  StringUtils.CS(SPUtils.getString(LoginActivity.this,"enterprise_name"));
            String enterpriseAreaId =  StringUtils.CS(SPUtils.getString(LoginActivity.this,"enterprise_id"));
            // An empty stored name shows the "select a logistics enterprise" prompt instead of a
            // company name.
            if (enterpriseAreaName.equals("")){
                tv_company_name.setText("请选择物流企业");
            }else {
                tv_company_name.setText(enterpriseAreaName);
            }

            // Writes the fixed default id when none is stored. `onLoginSuccess` compares against
            // that same literal to decide whether to cache the enterprise.
            if (enterpriseAreaId.equals("")){
                SPUtils.put(LoginActivity.this,"enterprise_id","b2bbc882a4ab49299be4158ed3710285");
            }

            // The clear icon is shown only when a real company name is displayed, judged by
            // comparing the view text with the prompt text.
            if (tv_company_name.getText().toString().equals("请选择物流企业")){
                ivClear.setVisibility(View.GONE);
            }else {
                ivClear.setVisibility(View.VISIBLE);
            }
        }else {
            tvTitleNew.setText("欢迎来到红火鸟");
            llEnterpriseInfo.setVisibility(View.GONE);
            SPUtils.put(LoginActivity.this,"enterprise_id","b2bbc882a4ab49299be4158ed3710285");
            SPUtils.put(LoginActivity.this,"enterprise_name", "");
            tv_title_name.setText("红火鸟");
            ivClear.setVisibility(View.GONE);
            ivEnterprise.setVisibility(View.GONE);
            llEnterprise.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the consent dialog when consent is missing, then branches on the stored login state. A
     * logged-in user is sent straight to NewMainActivity. Otherwise managers, presenter, cookie
     * and countdown are set up for a fresh login.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        boolean isLogin = SPUtils.getBoolean(LoginActivity.this,"islogin");
        boolean isRead = SPUtils.getBoolean(LoginActivity.this,"isread");
        if (!isRead) {
            showDialog();
        }else {
            ivCheck.setImageResource(R.mipmap.check1);
        }
        if (isLogin) {
            startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
            finish();
        } else {
            ivBack.setImageResource(R.mipmap.icon_qh);

            getEnterPriseInfo();


            // Password mode is the starting mode. `onResume` relies on this to prefill saved
            // credentials.
            flag = "2";
            zhDbManager = new ZhDbManager(LoginActivity.this);
            enterpriseDbManager = new EnterpriseDbManager(LoginActivity.this);
            // Generates and stores a new cookie. The read from preferences a few lines down
            // returns this same value.
            getCookie();
            loginPresent = new LoginPresent();
            // Wires the presenter back to this view so its results arrive in the LoginView
            // callbacks below.
            loginPresent.mView = this;

            titleTv.setText("登录");
            // Counts down for 60000 ms with a tick every 1000 ms and drives the text of the
            // get-code button.
            timeCount = new TimeCount(60000, 1000, getYzm);

            text1Tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            text1Tv.getPaint().setAntiAlias(true);

            text2Tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            text2Tv.getPaint().setAntiAlias(true);

            cookie = SPUtils.getString(this, "cookie");

            yzmLoginText.setText("未注册手机号验证后自动创建红火鸟账号");

            // `throttleFirst` lets through only the first tap in any 500 ms window. Clearing wipes
            // the stored enterprise id and name, then redraws the header, which writes the default
            // id again.
            RxView.clicks(ivClear)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        SPUtils.put(LoginActivity.this,"enterprise_id","");
                        SPUtils.put(LoginActivity.this,"enterprise_name", "");
                        getEnterPriseInfo();
                    });
        }
    }



    /**
     * Re-syncs the consent icon, header and both caches on every return to the screen, since the
     * enterprise list or registration screens may have changed them. Then it prefills the
     * credential fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //检查用户是否同意隐私协议
        boolean isRead = SPUtils.getBoolean(LoginActivity.this,"isread");
        if (!isRead) {
            ivCheck.setImageResource(R.mipmap.check0);
        }else {
            ivCheck.setImageResource(R.mipmap.check1);
        }
        getEnterPriseInfo();
        queryZh();
        queryEnterpriseCacheList();
        // The account from the last successful login takes priority. The password is filled only
        // if one was stored, which happens only after a password-mode login. Without a last
        // account, password mode falls back to the newest cached account.
        String oriPhone = StringUtils.CS(SPUtils.getString(LoginActivity.this,"ori_user_account"));
        String oriPwd = StringUtils.CS(SPUtils.getString(LoginActivity.this,"ori_user_password"));

        //优先显示上次登录的账号和密码，否则显示最近缓存的账号
        if (!oriPhone.equals("")){
            phoneEt.setText(oriPhone);
            if (!oriPwd.equals(""))
                yzmEt.setText(oriPwd);
        }else if (flag.equals("2")&&zhBeans.size()>0){
            // The last list element is used as the most recent entry, because new accounts are
            // inserted after older ones.
            ZhBean zhBean = zhBeans.get(zhBeans.size() - 1);
            phoneEt.setText(zhBean.getAccount());
            yzmEt.setText(zhBean.getPwd());
        }

    }

    /**
     * Consent dialog that cannot be dismissed by touching outside it. Declining closes the login
     * screen.
     */
    private void showDialog() {
        YsDialog commondialog = new YsDialog(this, "600");
        commondialog.setCanceledOnTouchOutside(false);	//设置点击屏幕Dialog不消失
        commondialog.setNoOnclickListener(() -> {
                commondialog.dismiss();
                finish();
        });
        // Accepting starts the JPush and iFlytek speech SDKs, then stores consent and checks the
        // box.
        commondialog.setYesOnclickListener(() -> {
                JPushInterface.setDebugMode(true);
                JPushInterface.init(LoginActivity.this);
                SpeechUtility.createUtility(LoginActivity.this, "appid=YOUR_IFLYTEK_APP_ID");
                commondialog.dismiss();
                SPUtils.put(LoginActivity.this, "isread", true);
                ivCheck.setImageResource(R.mipmap.check1);
        });
        commondialog.setTextClickListener(() -> startActivity("driver"));
        commondialog.setUserTextClickListener(() -> startActivity("privacy"));
        commondialog.show();
    }

    /**
     * Builds a full-width dropdown of saved accounts under `ll` and dims the window. The dismiss
     * listener restores brightness however the popup closes.
     */
    private void showDlzh() {
        PopUtil.lightoff(this);
        contentView = View.inflate(this, R.layout.login_zh_item, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(() -> PopUtil.lighton(LoginActivity.this));
        int[] location = new int[2];
        ll.getLocationOnScreen(location);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Y goes from 1 to 0 in parent-relative units, so the content slides up one parent height
        // into place over 200 ms, speeding up as it goes.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        setZh(contentView);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss(); // 关闭
            PopUtil.lighton(this);
        }
        popupWindow.showAsDropDown(ll);
        contentView.startAnimation(animation);
    }

    /**
     * Same dropdown pattern as `showDlzh`, but anchored under `llEnterprise` and listing cached
     * enterprises. It adds buttons to search the full list and to clear the cache.
     */
    private void showEnterpriseCacheListDialog() {
        PopUtil.lightoff(this);
        contentView = View.inflate(this, R.layout.login_enterprise_cache_item, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_cache_clear = contentView.findViewById(R.id.tv_cache_clear);
        TextView tv_search_more = contentView.findViewById(R.id.tv_search_more);
        RxView.clicks(tv_search_more)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intent2 = new Intent(LoginActivity.this, EnterpriseList2Act.class);
                    intent2.putExtra("flag","1");
                    popupWindow.dismiss();
                    PopUtil.lighton(LoginActivity.this);
                    startActivity(intent2);
                });
        // Clearing deletes every cached enterprise and reloads the list, which is then empty. The
        // next enterprise tap therefore opens the full list instead of this popup.
        RxView.clicks(tv_cache_clear)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    enterpriseDbManager.deleteAllZh();
                    enterpriseDbBeanList = enterpriseDbManager.queryZhList();
                    popupWindow.dismiss();
                    PopUtil.lighton(LoginActivity.this);
                });

        popupWindow.setOnDismissListener(() -> PopUtil.lighton(LoginActivity.this));
        int[] location = new int[2];
        llEnterprise.getLocationOnScreen(location);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                , Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        setEnterprise(contentView);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss(); // 关闭
            PopUtil.lighton(this);
        }
        popupWindow.showAsDropDown(llEnterprise);
        contentView.startAnimation(animation);
    }

    /**
     * Binds the account list into the popup. The adapter calls back once per bound row so that
     * each row's delete and select views get their own click handlers.
     */
    private void setZh(View contentView) {
        RecyclerView zhRecyclerView = contentView.findViewById(R.id.zh_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        zhRecyclerView.setLayoutManager(manager);
        //为RecyclerView适配器中的回调方法添加回调
        ZhAdapter adapter = new ZhAdapter(R.layout.login_zh_item_item, zhBeans);
        zhRecyclerView.setAdapter(adapter);

        adapter.setItemSelectedCallBack((holder, position) -> {
            ImageView closeIv = holder.getView(R.id.iv_close);
            TextView accountTv = holder.getView(R.id.tv_acount);
            RxView.clicks(closeIv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        // Looks up the id through `zhBeans` at click time. This works because
                        // every deletion replaces the list and rebuilds the adapter, keeping
                        // positions in line with the list.
                        long id = zhBeans.get(position).getId();
                        zhDbManager.deleteZh(id);
                        zhBeans = zhDbManager.queryZhList();
                        // When the last account is removed, the popup closes and the dropdown
                        // arrow is hidden. Otherwise the adapter is rebuilt on the same popup
                        // content.
                        if (zhBeans.size()==0){
                            popupWindow.dismiss();
                            PopUtil.lighton(LoginActivity.this);
                            xlIv.setVisibility(View.GONE);
                        }else {
                            setZh(contentView);
                        }
                    });

            RxView.clicks(accountTv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        popupWindow.dismiss();
                        PopUtil.lighton(LoginActivity.this);
                        // Picking an account fills both the account field and the password field
                        // from the saved entry.
                        ZhBean zhBean = zhBeans.get(position);
                        phoneEt.setText(zhBean.getAccount());
                        yzmEt.setText(zhBean.getPwd());
                    });
        });
    }

    /**
     * Enterprise version of `setZh`. Deleting works the same way, but picking an entry stores it
     * as the current enterprise.
     */
    private void setEnterprise(View contentView) {
        RecyclerView zhRecyclerView = contentView.findViewById(R.id.zh_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        zhRecyclerView.setLayoutManager(manager);
        //为RecyclerView适配器中的回调方法添加回调
        EnterpriseDaoAdapter adapter = new EnterpriseDaoAdapter(R.layout.login_enterprise_cache_item_item, enterpriseDbBeanList);
        zhRecyclerView.setAdapter(adapter);

        adapter.setItemSelectedCallBack((holder, position) -> {
            ImageView closeIv = holder.getView(R.id.iv_close);
            TextView accountTv = holder.getView(R.id.tv_acount);
            RxView.clicks(closeIv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        long id = enterpriseDbBeanList.get(position).getId();
                        enterpriseDbManager.deleteZh(id);
                        enterpriseDbBeanList = enterpriseDbManager.queryZhList();
                        if (enterpriseDbBeanList.size()==0){
                            popupWindow.dismiss();
                            PopUtil.lighton(LoginActivity.this);
                        }else {
                            setEnterprise(contentView);
                        }
                    });

            RxView.clicks(accountTv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(o -> {
                        popupWindow.dismiss();
                        PopUtil.lighton(LoginActivity.this);
                        // Saves the chosen enterprise's area id as "enterprise_id", which later
                        // SMS and login requests send. The name and logo are saved as well, so the
                        // header can show them after a resume.
                        EnterpriseDbBean data = enterpriseDbBeanList.get(position);
                        tv_company_name.setText(data.getName());
                        ivClear.setVisibility(View.VISIBLE);
                        SPUtils.put(LoginActivity.this,"enterprise_id",data.getShop_area());
                        SPUtils.put(LoginActivity.this,"enterprise_name", data.getName());
                        SPUtils.put(LoginActivity.this,"enterprise_logo_img", StringUtils.CS(data.getLogo_img()));
                    });
        });
    }

    /**
     * Opens SinglePageActivity with the given page key. The agreement links pass "driver" and
     * "privacy".
     */
    private void startActivity(String key) {
        Intent enterpriseInfoIntent = new Intent(LoginActivity.this, SinglePageActivity.class);
        enterpriseInfoIntent.putExtra("single_page_type", key);
        startActivity(enterpriseInfoIntent);
    }

    /**
     * Appends a six-digit random number to a fixed prefix, stores the result in preferences and
     * returns it.
     */
    public String getCookie() {
        String num = "JSESSIONID=123456789123456789123aassd";
        int min = 100000;
        int max = 999999;
        Random random = new SecureRandom();
        // `nextInt(999999)` returns 0 to 999998. Taking that modulo 900000 and adding 100000 gives
        // 100000 to 999999. For example, 950000 % 900000 = 50000, plus 100000 gives 150000.
        int nums = random.nextInt(max) % (max - min + 1) + min;
        String Cookie = num + nums;
        SPUtils.put(this, "cookie", Cookie);
        return Cookie;
    }


    /**
     * Cancels the countdown so it stops updating the button after the screen is gone. The null
     * check covers the path where `initView` never created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount!=null)
        timeCount.cancel();
    }


    /**
     * Runs after the presenter reports a successful login. In password mode it first adds the
     * account and the current enterprise to the local caches, skipping duplicates. It then
     * registers the push id, stores the user fields, marks the user as logged in and moves to
     * NewMainActivity.
     */
    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        data = loginBean.getData();
        StringUtils.CS(data.getPartnerTypeCode());


        ToastUtils.showToast("登录成功");
        // Only password logins are cached, because only they leave a reusable password in the
        // field.
        if (flag.equals("2")) {
            if (zhBeans.size() == 0) {
                // Row ids come from a counter kept in preferences. For example, a stored 3 is
                // incremented to 4, used for the new row, and 4 is saved back.
                zhid = SPUtils.getInt(this, "zhid");
                zhid++;
                zhDbManager.insertZh(new ZhBean(zhid,
                        phoneEt.getText().toString().trim(), yzmEt.getText().toString().trim(), data.getHead_img()));
                SPUtils.put(this, "zhid", zhid);
            }else {
                boolean check = false;
                // Account matching is exact and case-sensitive on the trimmed text. One match is
                // enough to skip the insert.
                for (ZhBean bean : zhBeans) {
                    if (bean.getAccount().equals(phoneEt.getText().toString().trim())) {
                        check = true;
                    }
                }
                if (!check) {
                    zhid = SPUtils.getInt(this, "zhid");
                    zhid++;
                    zhDbManager.insertZh(new ZhBean(zhid,
                            phoneEt.getText().toString().trim(), yzmEt.getText().toString().trim(), data.getHead_img()));
                    SPUtils.put(this, "zhid", zhid);
                }
            }




            String enterpriseAreaName =  StringUtils.CS(SPUtils.getString(LoginActivity.this,"enterprise_name"));
            String enterpriseAreaId =  StringUtils.CS(SPUtils.getString(LoginActivity.this,"enterprise_id"));
            String enterpriseLogoImg =  StringUtils.CS(SPUtils.getString(LoginActivity.this,"enterprise_logo_img"));

            // Enterprises are cached only when the stored id differs from the fixed default that
            // `getEnterPriseInfo` writes. Duplicates are detected by area id.
            if (!enterpriseAreaId.equals("b2bbc882a4ab49299be4158ed3710285")) {

                if (enterpriseDbBeanList.size() == 0) {
                    enterpriseDaoId = SPUtils.getInt(this, "enterprise_dao_id");
                    enterpriseDaoId++;
                    enterpriseDbManager.insertEnterprise(new EnterpriseDbBean(enterpriseDaoId,
                            enterpriseAreaId, enterpriseAreaName,"",enterpriseLogoImg,enterpriseAreaId,""));
                    SPUtils.put(this, "enterprise_dao_id", enterpriseDaoId);
                }else {
                    boolean check = false;
                    for (EnterpriseDbBean bean : enterpriseDbBeanList) {
                        if (bean.getAreaId().equals(enterpriseAreaId)) {
                            check = true;
                        }
                    }
                    if (!check) {
                        enterpriseDaoId = SPUtils.getInt(this, "enterprise_dao_id");
                        enterpriseDaoId++;
                        enterpriseDbManager.insertEnterprise(new EnterpriseDbBean(enterpriseDaoId,
                                enterpriseAreaId, enterpriseAreaName,"",enterpriseLogoImg,enterpriseAreaId,""));
                        SPUtils.put(this, "enterprise_dao_id", enterpriseDaoId);
                    }
                }

            }

        }

        // Sends the JPush registration id to the server. The presenter reports back through
        // `saveJPushId`.
        String rid = JPushInterface.getRegistrationID(this);
        loginPresent.saveJpushID(this,cookie,rid);
        SPUtils.put(this, "islogin", true);
        //登录成功缓存用户信息
        SPUtils.put(this, "username", data.getUser_nickname());
        SPUtils.put(this, "headImg", data.getHead_img());
        SPUtils.put(this, "memberCode", data.getMemberCode());
        SPUtils.put(this, "phone", data.getPhone());
        SPUtils.put(this, "driver_work_state", StringUtils.CS(data.getDriver_work_state()));
        SPUtils.put(LoginActivity.this,"userid", data.getUser_id());
        SPUtils.put(LoginActivity.this,"ori_user_account", data.getUser_account());
        // SMS-mode logins store an empty password. In that case `onResume` refills only the
        // account field.
        SPUtils.put(LoginActivity.this,"ori_user_password", flag.equals("2") ? yzmEt.getText().toString() : "");
        startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
        finish();
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onSendSmsSuccess(BaseBean baseBean) {

    }

    /**
     * Undoes the countdown started in the `tv_get_yzm` branch and restores the button's idle text,
     * colours and clickability so the user can retry at once.
     */
    @Override
    public void onSendSmsFailed() {
        timeCount.cancel();
        getYzm.setText("获取验证码");
        getYzm.setContentColorResource(R.color.Cfef7f2);
        getYzm.setTextColor(getResources().getColor(R.color.Cf65739));
        getYzm.setClickable(true);
    }

    /**
     * A registered number goes straight to login with the current fields. An unregistered one
     * opens registration with the phone number and the entered code passed along.
     */
    @Override
    public void onIsRegister(IsRegisterBean bean) {
        boolean register = bean.getData().isRegister();
        String enterpriseAreaId = StringUtils.CS(SPUtils.getString(LoginActivity.this,"enterprise_id"));
        if (register){
            String account = phoneEt.getText().toString().trim();
            String pwd = yzmEt.getText().toString().trim();
            loginPresent.login(LoginActivity.this,cookie,account,pwd,flag,enterpriseAreaId);
        }else {
            ToastUtils.showToast("手机号还没有注册，请先注册");
            Intent intent = new Intent(LoginActivity.this, RegisteredActivity.class);
            intent.putExtra("phone",phoneEt.getText().toString().trim());
            intent.putExtra("yzm",yzmEt.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    public void saveJPushId() {

    }

    /**
     * Reloads saved accounts and shows the dropdown arrow only in password mode with at least one
     * account. It needs `zhDbManager`, which `initView` creates.
     */
    private void queryZh() {
        zhBeans = zhDbManager.queryZhList();
        Log.e("OkHttpRequest", "" + zhBeans.size());
        if (flag.equals("2") && zhBeans.size() > 0) {
            xlIv.setVisibility(View.VISIBLE);
        } else {
            xlIv.setVisibility(View.GONE);
        }
    }



    /**
     * Reloads cached enterprises. In password mode with entries, it shows the enterprise dropdown
     * icon. It never hides the icon itself.
     */
    private void queryEnterpriseCacheList() {
        enterpriseDbBeanList = enterpriseDbManager.queryZhList();
        Log.e("OkHttpRequest", "" + enterpriseDbBeanList.size());
        if (flag.equals("2") && enterpriseDbBeanList.size() > 0) {
            ivEnterprise.setVisibility(View.VISIBLE);
        }
    }



}
