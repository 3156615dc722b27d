/*
 * Drives the account screens through real taps against the back end that AppTestBase starts before
 * each test: register, log in, find a password, show the member and upload an avatar, edit the
 * profile and change the password. Helpers open an activity from the intent a tap started, because
 * Robolectric records that intent without launching the screen. Asynchronous answers are awaited
 * with waitUntil, usually until a given toast appears. Many tests first register a fresh phone and
 * log in, then check both the screen and what the server or PersonalCenter now holds.
 */
package com.renrabex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.MySharedPreference;
import com.net.HttpRequest;
import com.renrabex.modle.personal.Member;
import com.renrabex.modle.personal.PersonalCenter;
import com.renrabex.modle.personal.PersonalInfoEditPsdActivity;
import com.renrabex.modle.personal.PersonalInformationActivity;
import com.renrabex.modle.personal.PersonalInformationEditActivity;
import com.renrabex.view.FindPasswordActivity;
import com.renrabex.view.LoginActivity;
import com.renrabex.view.MainActivity;
import com.renrabex.view.RegistActivity;

/** 账号：注册、登录、找回密码、个人信息（头像）、编辑资料、修改密码，从各自的入口走到后台。 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTestBase {
	/**
	 * One shared generator, so each call to newPhone draws a fresh number.
	 */
	private static final Random RANDOM = new Random();

	private static String newPhone() {
		// Yields "139" plus eight zero-padded digits, for example 42 gives "13900000042", which is
		// 11 digits; the random tail makes a clash with a number registered earlier unlikely.
		return String.format("139%08d", RANDOM.nextInt(100000000));
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup() takes the screen through create, start and resume, so its views exist and
		// onStart requests have been sent.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The intent of the screen that a tap on view id of a starts. */
	private static Intent tapStarts(Activity a, int id, Class<?> c) {
		a.findViewById(id).performClick();
		// Takes the intent off the shadow's queue, so a later call only sees screens started after
		// this one.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T tapOpens(Activity a, int id, Class<T> c) {
		// The screen is built from the started intent so that any extras the caller put there
		// reach it.
		return open(c, tapStarts(a, id, c));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps and waits for the toast (async callbacks, or at once for local checks). */
	private static void tapToast(Activity a, int id, String toast) {
		// Clearing first keeps a toast with the same text from an earlier tap from ending the wait
		// at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 登录页的免费注册 opens the register screen; it waits until the captcha shows. */
	private RegistActivity openRegister() {
		// Reaches the register screen the way a user does, through the login screen's register
		// button.
		RegistActivity r = tapOpens(open(LoginActivity.class, null), R.id.regist_button, RegistActivity.class);
		ImageView img = (ImageView) r.findViewById(R.id.code_img);
		// The captcha arrives as a downloaded image set as the background; once it is a
		// BitmapDrawable the session it belongs to is known.
		waitUntil(() -> img.getBackground() instanceof BitmapDrawable);
		return r;
	}

	private String captchaShown(RegistActivity r) throws Exception {
		// The screen keeps the session id in a private field; reading it lets the back end report
		// the code it drew for that session, so the test types exactly what the image shows.
		Field f = RegistActivity.class.getDeclaredField("sessionId");
		f.setAccessible(true);
		return backend.captchaOf((String) f.get(r));
	}

	private static void fillRegister(RegistActivity r, String phone, String pwd, String repwd, String code) {
		type(r, R.id.phone, phone);
		type(r, R.id.pwd, pwd);
		type(r, R.id.repwd, repwd);
		type(r, R.id.code, code);
	}

	/**
	 * Registers a fresh phone with the given password and the captcha on screen, and returns the
	 * phone for later logins.
	 */
	private String register(String pwd) throws Exception {
		String phone = newPhone();
		RegistActivity r = openRegister();
		fillRegister(r, phone, pwd, pwd, captchaShown(r));
		tapToast(r, R.id.regist_btn, "注册成功!");
		// A successful registration closes the screen.
		assertTrue(r.isFinishing());
		return phone;
	}

	/** Logs in on the login screen; true when it closed as logged in. */
	private static boolean logIn(String phone, String pwd) {
		LoginActivity l = open(LoginActivity.class, null);
		type(l, R.id.username, phone);
		type(l, R.id.password, pwd);
		ShadowToast.reset();
		l.findViewById(R.id.login_btn).performClick();
		// Stops at whichever comes first: the screen closing on success or any toast reporting a
		// refusal.
		waitUntil(() -> l.isFinishing() || ShadowToast.shownToastCount() > 0);
		// Success needs both the closed screen and PersonalCenter's login state; a refusal leaves
		// the screen open and its toast readable by the caller.
		return l.isFinishing() && PersonalCenter.getInstance().isLogin();
	}

	/** 个人中心 tab → 个人信息, waiting until the member is fetched. */
	private static ActivityController<PersonalInformationActivity> openInformation(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("personalCenter");
		// The controller is returned rather than the activity, so a test can pause and resume the
		// screen later to make it reload.
		ActivityController<PersonalInformationActivity> c = Robolectric.buildActivity(PersonalInformationActivity.class,
				tapStarts(main, R.id.personal_center_info, PersonalInformationActivity.class)).setup();
		// The loading dialog closing marks the end of the member fetch.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return c;
	}

	@Test
	public void registersWithTheCaptchaShown() throws Exception {
		// register(): the captcha image loads, the shown code registers, the screen closes.
		assertTrue(logIn(register("abc12345"), "abc12345"));
	}

	@Test
	public void registerRefusesBadInputLocallyAndWrongCaptchaOnServer() throws Exception {
		// Registered first so that its number can later be refused as already taken.
		String taken = register("abc12345");
		RegistActivity r = openRegister();
		String code = captchaShown(r);
		// Forgets dialogs from the registration above, so any dialog seen next comes from this
		// screen.
		ShadowDialog.reset();
		// Each row holds phone, password, repeated password, captcha and the expected toast;
		// "1390000" has only 7 digits, and the captcha with one extra character is refused before
		// any request.
		String[][] cases = { { "1390000", "abc12345", "abc12345", code, "输入手机号码错误" },
				{ newPhone(), "abc1", "abc1", code, "密码长度不得小于6位" },
				{ newPhone(), "abc12345", "abc12346", code, "两次输入密码不一致" },
				{ newPhone(), "abc12345", "abc12345", "", "验证码不能为空" },
				{ newPhone(), "abc12345", "abc12345", code + "1", "验证码输入错误" } };
		for (String[] c : cases) {
			// All four fields are retyped each round, so one case's input never carries into the
			// next.
			fillRegister(r, c[0], c[1], c[2], c[3]);
			tapToast(r, R.id.regist_btn, c[4]);
			// No progress dialog means the check was local and no request went out.
			assertNull("本地检查不应发请求：" + c[4], ShadowDialog.getLatestDialog());
		}
		// Raises the first digit by one modulo 10, for example "4821" becomes "5821" and "9821"
		// becomes "0821": same length, so it passes the local check and only the server can refuse
		// it.
		String wrong = "" + (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
		fillRegister(r, newPhone(), "abc12345", "abc12345", wrong);
		tapToast(r, R.id.regist_btn, "验证码错误");
		// Reuses the right code after the wrong try, so the server must still accept this captcha;
		// the refusal comes from the taken number.
		fillRegister(r, taken, "abc12345", "abc12345", code);
		tapToast(r, R.id.regist_btn, "该手机号已被注册");
		// No refusal closes the screen.
		assertFalse(r.isFinishing());
	}

	@Test
	public void logsInFromTheHomeEntry() throws Exception {
		String phone = register("abc12345");
		MainActivity main = open(MainActivity.class, null);
		// The home screen's login entry leads to LoginActivity while nobody is logged in.
		LoginActivity l = tapOpens(main, R.id.loginTv, LoginActivity.class);
		type(l, R.id.username, phone);
		type(l, R.id.password, "abc12345");
		l.findViewById(R.id.login_btn).performClick();
		waitUntil(l::isFinishing);
		assertTrue(PersonalCenter.getInstance().isLogin());
		Member m = PersonalCenter.getInstance().getMember();
		// The member kept after login is the one just registered and carries a session id for
		// later requests.
		assertEquals(phone, m.getPhone());
		assertNotNull(m.getSessionId());
		// Once logged in, the same entry only shows a toast.
		tapToast(main, R.id.loginTv, "已登陆");
		// tapOpens already took the first intent off the queue, so null here means the second tap
		// started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenTakesTheRightOne() throws Exception {
		String phone = register("abc12345");
		LoginActivity l = open(LoginActivity.class, null);
		// Cleared so the assertion below sees only dialogs from these taps.
		ShadowDialog.reset();
		tapToast(l, R.id.login_btn, "账号不能为空");
		type(l, R.id.username, phone);
		// The second field is checked only once the account is filled, and the login_confirm view
		// reports the same empty-password check.
		tapToast(l, R.id.login_confirm, "密码不能为空");
		// Neither empty field sent a request.
		assertNull(ShadowDialog.getLatestDialog());
		type(l, R.id.password, "abc123456");
		// A wrong password passes the local checks and is refused by the server.
		tapToast(l, R.id.login_btn, "手机号或密码错误");
		assertFalse(l.isFinishing());
		assertFalse(PersonalCenter.getInstance().isLogin());
		// A retry stops the earlier request only: no stray refusal after the login.
		type(l, R.id.password, "abc12345");
		ShadowToast.reset();
		l.findViewById(R.id.login_btn).performClick();
		waitUntil(l::isFinishing);
		// Idles about half a second more (25 rounds of 20 ms) to give a late answer to the first
		// request time to arrive.
		for (int i = 0; i < 25; i++) {
			idle();
			Thread.sleep(20);
		}
		// Counted since the reset before the successful tap, so any refusal shown after the login
		// fails here.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void findsPasswordOfARegisteredPhone() throws Exception {
		String phone = register("abc12345");
		FindPasswordActivity f = tapOpens(open(LoginActivity.class, null), R.id.find_password, FindPasswordActivity.class);
		type(f, R.id.findpwd_phone, phone);
		f.findViewById(R.id.findpwd_btn).performClick();
		// The number is masked from index 3 to 6, for example "13912345678" becomes "139****5678".
		String shown = "密码已发送至手机" + phone.substring(0, 3) + "****" + phone.substring(7) + "，请注意查收";
		// The confirmation comes from the server, so the text appears only after its answer.
		waitUntil(() -> shown.equals(text(f, R.id.findpwd_text)));
		assertTrue(f.findViewById(R.id.findpwd_text).isShown());
	}

	@Test
	public void findPasswordRefusesBadAndUnknownPhones() {
		FindPasswordActivity f = open(FindPasswordActivity.class, null);
		// An empty field is refused locally.
		tapToast(f, R.id.findpwd_btn, "手机号码不能为空");
		// Ten digits, one short of a phone number.
		type(f, R.id.findpwd_phone, "1390000000");
		tapToast(f, R.id.findpwd_btn, "输入的手机号码错误");
		assertFalse(f.findViewById(R.id.findpwd_text).isShown());
		// A fresh random number, most likely never registered, so the server refuses it.
		type(f, R.id.findpwd_phone, newPhone());
		tapToast(f, R.id.findpwd_btn, "该手机号尚未注册");
		// The confirmation text stays hidden after every refusal.
		assertFalse(f.findViewById(R.id.findpwd_text).isShown());
	}

	@Test
	public void informationShowsMemberUploadsAvatarAndLogsOut() throws Exception {
		String phone = register("abc12345");
		assertTrue(logIn(phone, "abc12345"));
		MainActivity main = open(MainActivity.class, null);
		PersonalInformationActivity info = openInformation(main).get();
		Member m = PersonalCenter.getInstance().getMember();
		// The name comes from the member the fetch stored in PersonalCenter.
		assertEquals(m.getName(), text(info, R.id.personal_name));
		// For this fresh member both the nickname field and the phone field show the phone.
		assertEquals(phone, text(info, R.id.personal_second_name));
		assertEquals(phone, text(info, R.id.personal_phone));

		uploadAvatar(info, "头像上传成功!");

		// Opening the screen again makes it fetch the member once more, so the avatar shown comes
		// from the server rather than from the earlier screen.
		PersonalInformationActivity later = openInformation(main).get();
		ImageView icon = (ImageView) later.findViewById(R.id.personal_icon);
		waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// The centre pixel is checked, so scaling or cropping of the 60 by 60 red square still
		// passes.
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		// Logging out closes the screen and clears the login.
		later.findViewById(R.id.personal_exit_login).performClick();
		assertTrue(later.isFinishing());
		assertFalse(PersonalCenter.getInstance().isLogin());
		// Without a login, the same entry leads to the login screen instead.
		tapOpens(main, R.id.personal_center_info, LoginActivity.class);
	}

	@Test
	public void editsNicknameAndEmail() throws Exception {
		String phone = register("abc12345");
		assertTrue(logIn(phone, "abc12345"));
		// The controller is kept so the home screen can be paused and resumed later to show the
		// new nickname.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<PersonalInformationActivity> c = openInformation(main.get());
		PersonalInformationEditActivity e = tapOpens(c.get(), R.id.personal_edit, PersonalInformationEditActivity.class);
		assertEquals(phone, text(e, R.id.personal_phone));
		assertEquals(PersonalCenter.getInstance().getMember().getName(), text(e, R.id.personal_name));
		// Surrounding spaces are typed on purpose: the stored nickname below is "小明" without them.
		type(e, R.id.personal_second_name, " 小明 ");
		type(e, R.id.personal_email, "xm@example.com");
		e.findViewById(R.id.personal_edit_save).performClick();
		waitUntil(e::isFinishing);
		// Logging in again fetches the member anew, so the nickname read next is the server's.
		assertTrue(logIn(phone, "abc12345"));
		assertEquals("小明", PersonalCenter.getInstance().getMember().getNickname());
		// Pausing and resuming the information screen makes it fetch and show the member again.
		c.pause().resume();
		waitUntil(() -> "小明".equals(text(c.get(), R.id.personal_second_name)));
		assertEquals("xm@example.com", text(c.get(), R.id.personal_email));
		main.pause().resume();
		assertEquals("小明", text(main.get(), R.id.personal_center_name));

		// A new edit screen is opened because the first one closed after saving.
		PersonalInformationEditActivity bad = tapOpens(c.get(), R.id.personal_edit, PersonalInformationEditActivity.class);
		type(bad, R.id.personal_email, "不是邮箱");
		// An invalid email passes the screen's own checks and is refused by the server with the
		// general error toast.
		tapToast(bad, R.id.personal_edit_save, "服务器异常，请稍后再试");
		assertFalse(bad.isFinishing());
	}

	@Test
	public void changesPassword() throws Exception {
		String phone = register("abc12345");
		assertTrue(logIn(phone, "abc12345"));
		PersonalInformationActivity info = openInformation(open(MainActivity.class, null)).get();
		// The member kept in SharedPreferences must not hold the password in plain text.
		assertFalse(storedMember().contains("abc12345"));
		PersonalInfoEditPsdActivity p = tapOpens(info, R.id.personal_modify_password, PersonalInfoEditPsdActivity.class);
		((CheckBox) p.findViewById(R.id.personal_edti_password_hide)).setChecked(true);
		// Only the class bits are compared, masked with TYPE_MASK_CLASS, so the check holds for
		// any text field whether it is shown or hidden.
		for (int id : new int[] { R.id.personal_edit_password_old, R.id.personal_edit_password_new, R.id.personal_edit_password_confirm }) {
			assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) p.findViewById(id)).getInputType() & InputType.TYPE_MASK_CLASS);
		}
		type(p, R.id.personal_edit_password_old, "abc12345");
		type(p, R.id.personal_edit_password_new, "new54321");
		type(p, R.id.personal_edit_password_confirm, "new54321");
		// The change needs the right old password and two equal new ones.
		tapToast(p, R.id.personal_edit_password_confirm_img, "密码修改成功");
		assertTrue(p.isFinishing());
		assertFalse(storedMember().contains("new54321"));
		// After the change the old password fails and the new one works.
		assertFalse(logIn(phone, "abc12345"));
		// logIn leaves the refusal toast readable, which is the server's wrong-password answer.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn(phone, "new54321"));
	}

	@Test
	public void changePasswordRefusesWrongOldMismatchAndBadNew() throws Exception {
		assertTrue(logIn(register("abc12345"), "abc12345"));
		// Opened directly: these checks need no member screen, only the login made above.
		PersonalInfoEditPsdActivity p = open(PersonalInfoEditPsdActivity.class, null);
		ShadowDialog.reset();
		// Each row holds old, new and repeated password with the expected toast; the last new
		// password is nine Chinese characters, refused as not letters or digits.
		String[][] cases = { { "", "new54321", "new54321", "原密码不正确" },
				{ "abc12345", "new54321", "new54322", "两次输入的新密码不一致" },
				{ "abc12345", "new5", "new5", "密码须为6到20位字母或数字" },
				{ "abc12345", "新密码新密码新密码", "新密码新密码新密码", "密码须为6到20位字母或数字" } };
		for (String[] c : cases) {
			type(p, R.id.personal_edit_password_old, c[0]);
			type(p, R.id.personal_edit_password_new, c[1]);
			type(p, R.id.personal_edit_password_confirm, c[2]);
			tapToast(p, R.id.personal_edit_password_confirm_img, c[3]);
		}
		// Every case was refused on the device, without a request.
		assertNull(ShadowDialog.getLatestDialog());
		// the server checks the old password: the device keeps none
		type(p, R.id.personal_edit_password_old, "abc1234");
		type(p, R.id.personal_edit_password_new, "new54321");
		type(p, R.id.personal_edit_password_confirm, "new54321");
		tapToast(p, R.id.personal_edit_password_confirm_img, "原密码不正确");
		assertFalse(p.isFinishing());
	}

	@Test
	public void captchaFailuresLeaveRefreshUsable() throws Exception {
		// Points requests at a path the server does not serve, so fetching the session fails.
		HttpRequest.rootUrl = backend.rootUrl() + "nope/";
		RegistActivity lost = open(RegistActivity.class, null);
		// A failed session fetch still re-enables the refresh button.
		waitUntil(() -> lost.findViewById(R.id.code_refresh).isEnabled());// 取会话失败

		HttpRequest.rootUrl = backend.rootUrl();
		// The next session request gets a failure answer, after which the refresh button is usable
		// again.
		backend.answerOnce("getSessionIdAsCode.json", "{\"success\":\"-1\",\"data\":\"服务繁忙\"}");
		RegistActivity r = open(RegistActivity.class, null);
		waitUntil(() -> r.findViewById(R.id.code_refresh).isEnabled());
		// The next image request gets JSON instead of an image; the button must come back after
		// that too.
		backend.answerOnce("validatacodeApp.json", "{\"success\":\"-1\",\"data\":\"验证码已过期\"}");// 不是图片
		r.findViewById(R.id.code_refresh).performClick();
		waitUntil(() -> r.findViewById(R.id.code_refresh).isEnabled());
		// With normal answers again, one refresh loads a real captcha image.
		r.findViewById(R.id.code_refresh).performClick();
		waitUntil(() -> ((ImageView) r.findViewById(R.id.code_img)).getBackground() instanceof BitmapDrawable);
		assertNotNull(captchaShown(r));
	}

	private static String storedMember() {
		// Falls back to an empty string when no member is stored.
		return MySharedPreference.getString(RuntimeEnvironment.getApplication(), PersonalCenter.MEMBER, "");
	}

	/** Picks a red square as the new avatar and waits for the toast of its upload. */
	private static void uploadAvatar(PersonalInformationActivity info, String toast) {
		// Tapping the icon opens a choice dialog; its negative button leads to picking an image.
		info.findViewById(R.id.personal_icon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A 60 by 60 square filled with red, so the later screen can be checked by its colour.
		Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ShadowToast.reset();
		// Delivers the picked image as the "data" extra, as if the picker had returned it.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", red));
		waitUntil(() -> {
			// Steps the main looper one task at a time, on top of waitUntil's idling, while the
			// upload's answer and toast arrive.
			ShadowLooper.runMainLooperToNextTask();
			return toast.equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void avatarUploadRefusedOrFailedClosesItsDialogAndSaysSo() throws Exception {
		assertTrue(logIn(register("abc12345"), "abc12345"));
		MainActivity main = open(MainActivity.class, null);
		PersonalInformationActivity info = openInformation(main).get();
		Member m = PersonalCenter.getInstance().getMember();
		// A session the server does not know makes it refuse the upload.
		m.setSessionId("stale");
		PersonalCenter.getInstance().setMember(m);
		uploadAvatar(info, "头像上传失败!");
		// The upload's progress dialog is closed after a refusal as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A path the server does not serve makes the request fail outright, and the same toast is
		// expected.
		HttpRequest.rootUrl = backend.rootUrl() + "nope/";
		uploadAvatar(openInformation(main).get(), "头像上传失败!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
