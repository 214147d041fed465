package com.calredex.zushouji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 12 to 24: login, settings, My, addresses, cards, coupons, questions, messages, help. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Shop {

	private static String user(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, "");
	}

	private static Main my() {
		Main main = start(Main.class, null);
		click(main, R.id.tab_my);
		return main;
	}

	/** Taps a row of My and answers the screen it opens for result as that screen would. */
	private static void answer(Main main, int row, Class<?> screen) {
		click(main, row);
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
	}

	private static String code() throws Exception {
		return get("msg.aspx?user_id=1").replaceFirst(".*?\"msg_code\":\"(\\d+)\".*", "$1");
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordThenMyShowsTheName() {
		Main main = my();
		assertTrue(texts(main).contains("请登录"));
		Login login = start(Login.class, null);
		click(login, R.id.login);
		assertEquals("您的用户名为空", toast());
		type(login, R.id.name, "zhangsan");
		click(login, R.id.login);
		assertEquals("您的密码为空", toast());
		type(login, R.id.password, "654321");
		click(login, R.id.login);
		settle();
		assertEquals("用户名或密码错误", toast());
		type(login, R.id.password, "123456");
		click(login, R.id.login);
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", user("userid"));
		answer(main, R.id.head, Login.class);
		assertTrue(texts(main).contains("zhangsan"));
	}

	@Test
	public void setLogsOut() {
		login();
		Main main = my();
		Set set = start(Set.class, null);
		assertTrue(texts(set).contains("zhangsan"));
		click(set, R.id.logout);
		assertTrue(set.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertEquals("", user("password"));
		answer(main, R.id.set, Set.class);
		assertTrue(texts(main).contains("请登录"));
	}

	@Test
	public void myRowsOpenTheirScreensOrLogin() {
		int[] rows = {R.id.order, R.id.bill, R.id.bank, R.id.coupon, R.id.consult, R.id.message, R.id.address, R.id.head, R.id.set};
		Class<?>[] screens = {Order.class, Bill.class, Bank.class, Coupon.class, Consult.class, Msg.class, Address.class, Set.class, Set.class};
		Main out = my();
		for (int row : rows) {
			click(out, row);
			assertEquals(Login.class.getName(), next(out).getComponent().getClassName());
		}
		click(out, R.id.help);
		assertEquals(Help.class.getName(), next(out).getComponent().getClassName());
		login();
		Main in = my();
		for (int i = 0; i < rows.length; i++) {
			click(in, rows[i]);
			assertEquals(screens[i].getName(), next(in).getComponent().getClassName());
		}
	}

	@Test
	public void addressAddsEditsAndDeletes() throws Exception {
		login();
		Address address = start(Address.class, null);
		waitFor(() -> address.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
		click(address, R.id.add);
		Intent opened = shadowOf(address).getNextStartedActivityForResult().intent;
		assertEquals(Add.class.getName(), opened.getComponent().getClassName());

		Add add = start(Add.class, null);
		int[] fields = {R.id.name, R.id.phone, R.id.province, R.id.city, R.id.road};
		String[] toasts = {"您的联系姓名为空", "您的手机号码为空", "您的所在省份为空", "您的居住城市为空", "您的详细地址为空"};
		for (int i = 0; i < fields.length; i++) {
			click(add, R.id.add);
			assertEquals(toasts[i], toast());
			type(add, fields[i], "x" + i);
		}
		click(add, R.id.add);
		waitFor(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		shadowOf(address).receiveResult(opened, Activity.RESULT_OK, null);
		waitFor(() -> rows(address) == 1);

		row(address, 0);
		Intent edit = shadowOf(address).getNextStartedActivityForResult().intent;
		assertEquals("x4", edit.getStringExtra("road"));
		Addedit addedit = start(Addedit.class, edit);
		type(addedit, R.id.road, "新路 1 号");
		click(addedit, R.id.add);
		waitFor(() -> addedit.isFinishing());
		assertTrue(get("addres.aspx?user_id=1").contains("新路 1 号"));
		Addedit delete = start(Addedit.class, edit);
		click(delete, R.id.del);
		waitFor(() -> delete.isFinishing());
		shadowOf(address).receiveResult(edit, Activity.RESULT_OK, null);
		waitFor(() -> address.findViewById(R.id.linear).getVisibility() == View.VISIBLE && rows(address) == 0);
	}

	@Test
	public void addresHandsThePickedAddressBack() throws Exception {
		login();
		get("add.aspx?user_id=1&name=A&phone=1&province=P&city=C&road=R1");
		Addres addres = start(Addres.class, null);
		waitFor(() -> rows(addres) == 1);
		row(addres, 0);
		assertTrue(addres.isFinishing());
		Intent picked = shadowOf(addres).getResultIntent();
		assertEquals("100", picked.getStringExtra("id"));
		assertEquals("R1", picked.getStringExtra("road"));
	}

	@Test
	public void bankAddsACardWithTheSmsCodeAndDeletesIt() throws Exception {
		login();
		Bank bank = start(Bank.class, null);
		waitFor(() -> bank.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
		Bankadd add = start(Bankadd.class, null);
		click(add, R.id.sms);
		assertEquals("您的手机号码为空", toast());
		int[] fields = {R.id.number, R.id.cvn, R.id.valid, R.id.name, R.id.idcard, R.id.phone, R.id.code};
		String[] toasts = {"您的信用卡号为空", "您的安全码为空", "您的有效期为空", "您的持卡人姓名为空", "您的身份证号为空", "您的手机号码为空", "您的验证码为空"};
		String[] values = {"6222000011112222", "123", "12/28", "张三", "110101199001011234", "13900000000", "000000x"};
		for (int i = 0; i < fields.length; i++) {
			click(add, R.id.add);
			assertEquals(toasts[i], toast());
			type(add, fields[i], values[i]);
		}
		click(add, R.id.sms);
		settle();
		assertEquals("验证码发送成功", toast());
		assertTrue(((Button) add.findViewById(R.id.sms)).getText().toString().endsWith("秒"));
		click(add, R.id.add);
		settle();
		assertEquals("手机验证码有误", toast());
		type(add, R.id.code, code());
		click(add, R.id.add);
		waitFor(() -> add.isFinishing());

		click(bank, R.id.add);
		Intent opened = shadowOf(bank).getNextStartedActivityForResult().intent;
		assertEquals(Bankadd.class.getName(), opened.getComponent().getClassName());
		shadowOf(bank).receiveResult(opened, Activity.RESULT_OK, null);
		waitFor(() -> rows(bank) == 1);
		assertTrue(texts(bank).contains("**** **** **** 2222"));
		row(bank, 0);
		Intent edit = shadowOf(bank).getNextStartedActivityForResult().intent;
		Bankedit bankedit = start(Bankedit.class, edit);
		assertTrue(texts(bankedit).contains("工商银行"));
		click(bankedit, R.id.del);
		waitFor(() -> bankedit.isFinishing());
		assertEquals("", get("paybank.aspx?user_id=1"));
	}

	@Test
	public void paybankHandsThePickedCardBack() throws Exception {
		login();
		get("sms.aspx?user_id=1&mobile=139");
		get("bankadd.aspx?user_id=1&bank_bank=B&bank_number=6222000011112222&bank_phone=139&code=" + code());
		Paybank paybank = start(Paybank.class, null);
		waitFor(() -> rows(paybank) == 1);
		row(paybank, 0);
		Intent picked = shadowOf(paybank).getResultIntent();
		assertEquals("101", picked.getStringExtra("id"));
		assertEquals("2222", picked.getStringExtra("number"));
		assertEquals("信用卡", picked.getStringExtra("type"));
	}

	@Test
	public void couponConsultMsgAndHelpListTheirRows() throws Exception {
		login();
		Coupon coupon = start(Coupon.class, null);
		waitFor(() -> rows(coupon) == 2);
		assertTrue(texts(coupon).contains("新用户立减  ¥ 50"));

		Consult none = start(Consult.class, null);
		waitFor(() -> none.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
		get("asking.aspx?user_id=1&mobile_id=2&consult_question=Q1");
		Consult consult = start(Consult.class, null);
		waitFor(() -> rows(consult) == 1);
		assertTrue(texts(consult).contains("iPhone XR  等待回复"));

		get("paysms.aspx?user_id=1&mobile=139");
		Msg msg = start(Msg.class, null);
		waitFor(() -> rows(msg) == 1);
		assertTrue(texts(msg).contains("139  验证码：" + code()));

		Help help = start(Help.class, null);
		waitFor(() -> rows(help) == 3);
		assertTrue(texts(help).contains("如何租机？"));
	}

	@Test
	public void activeShowsThePromotionAndGoesBack() {
		Active active = start(Active.class, new Intent().putExtra("adver", "1"));
		click(active, R.id.back);
		assertTrue(active.isFinishing());
	}

	@Test
	public void everyScreenThatNeedsALoginSendsALoggedOutUserToLogin() {
		Intent extras = new Intent().putExtra("id", "1").putExtra("store", "64G").putExtra("price64", "1").putExtra("status", "x")
				.putExtra("pic", "http://m.phonerent.example/pic/1.png").putExtra("image", "http://m.phonerent.example/pic/1.png");
		Class<?>[] screens = {Cart.class, Order.class, Bill.class, Bills.class, Detail.class, Pay.class, Asking.class, Add.class, Addedit.class,
				Bankadd.class, Bankedit.class, Address.class, Addres.class, Bank.class, Paybank.class, Coupon.class, Consult.class, Msg.class, Set.class};
		for (Class<?> screen : screens) {
			Activity activity = start(screen.asSubclass(Activity.class), new Intent(extras));
			assertTrue(screen.getName(), activity.isFinishing());
			assertEquals(Login.class.getName(), next(activity).getComponent().getClassName());
		}
	}
}
