/*
 * Robolectric tests that drive the login screen against BackendStub, which is started on the port
 * of base_url before each test. The consent flag is preset, so the dialog appears only when a test
 * clears it. Helpers launch the screen, drain the main looper, poll for background results, read
 * and click views by id, and reach rows inside the latest popup. Tests check consent, the
 * agreement toggle, password and SMS login, saved accounts, enterprise choice and navigation
 * through shared preferences, both local tables, toasts and started intents.
 */
package com.valmelio.module.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStub;
import cn.jpush.android.api.JPushInterface;
import com.hotbird.sjb.NewMainActivity;
import com.hotbird.sjb.R;
import com.iflytek.cloud.SpeechUtility;
import com.valmelio.db.EnterpriseDbBean;
import com.valmelio.db.EnterpriseDbManager;
import com.valmelio.db.ZhBean;
import com.valmelio.db.ZhDbManager;
import com.valmelio.module.enterprise.EnterpriseList2Act;
import com.valmelio.util.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity activity;

    @Before
    public void startBackend() throws Exception {
        // HttpUtils builds its URLs from the same base_url resource, so the app's requests reach
        // BackendStub.
        BackendStub.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        // Tests that want the consent dialog set isread back to false before launching.
        SPUtils.put(app, "isread", true);
    }

    private void launch() {
        // setup runs create, start, postCreate, resume and visible, so views are laid out and
        // clickable.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void idle() {
        // Runs queued main-looper tasks, including the results HttpUtils posts through its main
        // handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, and drains the looper each time so
        // posted network results are delivered; the final assert fails if the condition never
        // became true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the most recent toast is compared, so a matching toast that a later one replaced
        // does not count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Idling after the click lets work posted by the click handler run before the assertions.
        activity.findViewById(id).performClick();
        idle();
    }

    private void type(String account, String pwd) {
        ((TextView) activity.findViewById(R.id.et_phone)).setText(account);
        ((TextView) activity.findViewById(R.id.et_yzm)).setText(pwd);
    }

    private Intent started(Class<?> type) {
        // Takes the next queued started intent and checks its target class; if nothing was
        // started, the null intent makes this throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View content(Activity activity) {
        // The first child of the content frame is the view passed to setContentView by screens
        // built in code.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void clickInPopup(int row, int id) {
        // A negative row means the id is looked up in the whole popup; otherwise it is looked up
        // in that child of zh_recycler.
        idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        (row < 0 ? popup : ((ViewGroup) popup.findViewById(R.id.zh_recycler)).getChildAt(row)).findViewById(id).performClick();
    }

    private int checkIcon() {
        // Reports which drawable resource the check image was created from, so check0 and check1
        // can be told apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }

    private Intent logIn(String account, String pwd) throws InterruptedException {
        // A successful login is detected by the screen finishing; the main screen intent is
        // returned for further checks.
        type(account, pwd);
        click(R.id.bt_login);
        await(activity::isFinishing);
        return started(NewMainActivity.class);
    }

    @Test
    public void opensInPasswordModeWithTheSavedAccount() {
        SPUtils.put(app, "ori_user_account", "13800000001");
        SPUtils.put(app, "ori_user_password", "123456");
        launch();
        assertEquals("登录", text(R.id.tv_title));
        assertEquals("欢迎来到协同运输共同技术平台", text(R.id.tv_title_new));
        assertEquals("请选择物流企业", text(R.id.tv_company_name));
        assertEquals("13800000001123456", text(R.id.et_phone) + text(R.id.et_yzm));
    }

    @Test
    public void opensTheMainScreenWhenLoggedIn() {
        // Only create is run: a saved islogin flag must finish the screen and start the main
        // screen during onCreate.
        SPUtils.put(app, "islogin", true);
        activity = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(activity.isFinishing());
        started(NewMainActivity.class);
    }

    @Test
    public void firstRunConsentClosesTheScreenOrStartsTheServices() {
        // With isread false, each launch shows the consent dialog. Declining closes the screen,
        // the second link opens the privacy page, and accepting stores isread, checks the box,
        // obtains a push registration id and starts the speech utility with this activity as its
        // context.
        SPUtils.put(app, "isread", false);
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(activity.isFinishing());
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text2).performClick();
        assertEquals("privacy", started(SinglePageActivity.class).getStringExtra("single_page_type"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(SPUtils.getBoolean(app, "isread"));
        assertEquals(R.mipmap.check1, checkIcon());
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertSame(activity, SpeechUtility.getUtility().context);
    }

    @Test
    public void checkBoxTogglesTheAgreementThatLoginNeeds() {
        // The check image flips isread and its icon; while it is unchecked, tapping login only
        // shows the agreement toast.
        launch();
        click(R.id.iv_check);
        assertFalse(SPUtils.getBoolean(app, "isread"));
        assertEquals(R.mipmap.check0, checkIcon());
        click(R.id.bt_login);
        assertEquals("请先同意用户协议及隐私权政策", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_check);
        assertTrue(SPUtils.getBoolean(app, "isread"));
        assertEquals(R.mipmap.check1, checkIcon());
    }

    @Test
    public void agreementLinkShowsItsPage() throws Exception {
        // The first link starts SinglePageActivity; building that screen with the intent fetches
        // the page from BackendStub, and the text has to begin with the agreement heading.
        launch();
        click(R.id.tv_text1);
        Activity page = Robolectric.buildActivity(SinglePageActivity.class, started(SinglePageActivity.class)).setup().get();
        await(() -> ((TextView) content(page)).getText().toString().startsWith("用户协议"));
    }

    @Test
    public void switchesBetweenPasswordAndSmsLogin() {
        // The screen opens in password mode. The first tap switches to SMS code mode, changing the
        // label and hint and showing the get-code button; a second tap hides it again.
        launch();
        click(R.id.tv_pwd_login);
        assertEquals("密码登录", text(R.id.tv_pwd_login));
        assertEquals("请输入验证码", ((TextView) activity.findViewById(R.id.et_yzm)).getHint());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_get_yzm).getVisibility());
        click(R.id.tv_pwd_login);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_get_yzm).getVisibility());
    }

    @Test
    public void smsCodeIsAskedForAValidPhoneOnly() throws Exception {
        // Empty and short numbers are rejected at once with local toasts. An eleven-character
        // number containing a letter goes out and comes back with a format error toast, and the
        // countdown never starts.
        launch();
        click(R.id.tv_get_yzm);
        assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
        type("1380000", "");
        click(R.id.tv_get_yzm);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type("1380000000x", "");
        click(R.id.tv_get_yzm);
        awaitToast("手机号格式不正确");
        assertEquals("获取验证码", text(R.id.tv_get_yzm));
    }

    @Test
    public void logsInWithAPassword() throws Exception {
        // A wrong password gets the error toast and keeps the screen open. The right one finishes
        // it, saves the account in the zh table, and the main screen greets the stored user name.
        // The last wait checks that BackendStub received the push id under that account.
        launch();
        type("13800000001", "wrong");
        click(R.id.bt_login);
        awaitToast("账号或密码错误");
        assertFalse(activity.isFinishing());
        Intent main = logIn("13800000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", new ZhDbManager(app).queryZhList().get(0).getAccount());
        View user = content(Robolectric.buildActivity(NewMainActivity.class, main).setup().get());
        assertEquals("欢迎，王师傅", ((TextView) user).getText().toString());
        await(() -> JPushInterface.getRegistrationID(app).equals(BackendStub.pushIds.get("13800000001")));
    }

    @Test
    public void logsInWithAnSmsCodeCreatingTheAccount() throws Exception {
        // In SMS mode, asking for a code starts the countdown and BackendStub records a code. A
        // wrong code is rejected, the recorded one logs in, and the account is stored as
        // ori_user_account.
        launch();
        click(R.id.tv_pwd_login);
        type("13900000001", "");
        click(R.id.tv_get_yzm);
        assertTrue(text(R.id.tv_get_yzm).endsWith("秒后重新获取"));
        await(() -> BackendStub.codes.containsKey("13900000001"));
        type("13900000001", "x");
        click(R.id.bt_login);
        awaitToast("验证码错误");
        logIn("13900000001", BackendStub.codes.get("13900000001"));
        assertEquals("13900000001", SPUtils.getString(app, "ori_user_account"));
    }

    @Test
    public void savedAccountsFillTheFormAndCanBeDeleted() {
        // The form starts with the id 2 entry, the last one in id order. In the drop-down popup,
        // tapping a row's text fills account and password, and each close icon deletes the current
        // first row; once both rows are gone, the arrow is hidden.
        ZhDbManager accounts = new ZhDbManager(app);
        accounts.insertZh(new ZhBean(1, "13800000001", "123456", ""));
        accounts.insertZh(new ZhBean(2, "13800000002", "abc123", ""));
        launch();
        assertEquals("13800000002", text(R.id.et_phone));
        click(R.id.ll_xl);
        clickInPopup(0, R.id.tv_acount);
        assertEquals("13800000001123456", text(R.id.et_phone) + text(R.id.et_yzm));
        click(R.id.ll_xl);
        clickInPopup(0, R.id.iv_close);
        assertEquals("13800000002", accounts.queryZhList().get(0).getAccount());
        clickInPopup(0, R.id.iv_close);
        assertTrue(accounts.queryZhList().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_xl).getVisibility());
    }

    @Test
    public void chosenEnterprisesAreSavedPickedAndDeleted() throws Exception {
        // Picking the second list entry stores its shop_area as enterprise_id, and a relaunch
        // shows its name. After login, another enterprise is inserted directly. The popup's row 1
        // selects it, row 0's close icon deletes the other one, tv_search_more opens the list with
        // flag "1", and tv_cache_clear empties the table.
        launch();
        click(R.id.tv_company_name);
        Activity list = Robolectric.buildActivity(EnterpriseList2Act.class, started(EnterpriseList2Act.class)).setup().get();
        await(() -> ((ListView) content(list)).getCount() == 2);
        shadowOf((ListView) content(list)).performItemClick(1);
        assertEquals("8e4f2b19", SPUtils.getString(app, "enterprise_id"));
        launch();
        assertEquals("安运货运", text(R.id.tv_company_name));
        logIn("13800000001", "123456");
        EnterpriseDbManager enterprises = new EnterpriseDbManager(app);
        enterprises.insertEnterprise(new EnterpriseDbBean(2, "5d1c0a7e", "顺达物流", "", "", "5d1c0a7e", ""));
        // The login above left islogin set; clearing it keeps the next launch on the login screen.
        SPUtils.put(app, "islogin", false);
        launch();
        click(R.id.iv_enterprise);
        clickInPopup(1, R.id.tv_acount);
        assertEquals("顺达物流", text(R.id.tv_company_name));
        assertEquals("5d1c0a7e", SPUtils.getString(app, "enterprise_id"));
        click(R.id.iv_enterprise);
        clickInPopup(0, R.id.iv_close);
        assertEquals("顺达物流", enterprises.queryZhList().get(0).getName());
        clickInPopup(-1, R.id.tv_search_more);
        assertEquals("1", started(EnterpriseList2Act.class).getStringExtra("flag"));
        click(R.id.iv_enterprise);
        clickInPopup(-1, R.id.tv_cache_clear);
        assertTrue(enterprises.queryZhList().isEmpty());
    }

    @Test
    public void clearsTheChosenEnterprise() {
        // The clear icon resets the company field to its prompt and stores an empty
        // enterprise_name instead of removing the key.
        SPUtils.put(app, "enterprise_name", "顺达物流");
        launch();
        assertEquals("顺达物流", text(R.id.tv_company_name));
        click(R.id.iv_clear);
        assertEquals("请选择物流企业", text(R.id.tv_company_name));
        assertEquals("", SPUtils.getString(app, "enterprise_name"));
    }

    @Test
    public void opensTheOtherScreens() {
        // The back icon opens the enterprise list with flag "1", register opens Registered2Act,
        // whose title is checked after setup, and the forgot-password text opens
        // ForgetPwdActivity.
        launch();
        click(R.id.iv_back);
        assertEquals("1", started(EnterpriseList2Act.class).getStringExtra("flag"));
        click(R.id.tv_register);
        assertEquals("注册", Robolectric.buildActivity(Registered2Act.class, started(Registered2Act.class)).setup().get().getTitle());
        click(R.id.tv_pwd_login_text);
        started(ForgetPwdActivity.class);
    }
}
