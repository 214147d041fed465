package com.calredex.zushouji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 to 11: the catalogue, a phone, the cart, orders, an order's detail, payment and bills. */
@RunWith(RobolectricTestRunner.class)
public class RentTest extends Shop {

	private static Intent phone(int id, int price, String name) {
		Intent intent = new Intent().putExtra("id", id).putExtra("price", price).putExtra("rent", "397")
				.putExtra("name", name).putExtra("image", "http://m.phonerent.example/pic/" + id + ".png");
		return intent;
	}

	/** What Phone hands to Cart for iPhone XR, 红色, 64G. */
	private static Intent cart() {
		Bundle bd = new Bundle();
		bd.putInt("id", 2);
		bd.putString("pic", "http://m.phonerent.example/pic/2.png");
		bd.putString("model", "iPhone XR");
		bd.putString("color", "红色");
		bd.putString("store", "64G");
		bd.putInt("price", 6499);
		bd.putString("price32", "0");
		bd.putString("price64", "6499");
		bd.putString("price128", "6899");
		bd.putString("price256", "0");
		return new Intent().putExtras(bd);
	}

	private static Intent order(String id, String status) {
		return new Intent().putExtra("id", id).putExtra("model", "iPhone XR").putExtra("color", "红色").putExtra("store", "64G")
				.putExtra("price", "446").putExtra("image", "http://m.phonerent.example/pic/2.png").putExtra("pay", "信用卡").putExtra("status", status);
	}

	/** Orders 100 (iPhone XR) and 101 (A5) of user 1, both 等待支付. */
	private static void twoOrders() throws Exception {
		get("cartok.aspx?user_id=1&order_pay=%E4%BF%A1%E7%94%A8%E5%8D%A1&order_mobile=2&mobile_model=iPhone+XR&mobile_price=6499&order_address=1&cart_color=red&cart_store=64G");
		get("cartok.aspx?user_id=1&order_pay=%E4%BF%A1%E7%94%A8%E5%8D%A1&order_mobile=8&mobile_model=A5&mobile_price=1399&order_address=1&cart_color=red&cart_store=32G");
	}

	@Test
	public void brandListsEveryPhoneInTwoColumnsFiltersAndRefreshes() throws Exception {
		login();
		Main main = start(Main.class, null);
		click(main, R.id.tab_brand);
		waitFor(() -> rows(main) == 8);
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
		assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

		click(main, R.id.txt_5);
		waitFor(() -> rows(main) == 2);
		assertTrue(main.findViewById(R.id.txt_5).isSelected());
		click(main, R.id.txt_1);
		waitFor(() -> rows(main) == 2);
		click(main, R.id.txt_0);
		waitFor(() -> rows(main) == 8);

		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		SwipeRefreshLayout srl = (SwipeRefreshLayout) main.findViewById(R.id.srl);
		srl.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
		waitFor(() -> !srl.isRefreshing());

		row(main, 1);
		Intent intent = next(main);
		assertEquals(Phone.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));
		assertEquals("iPhone XR", intent.getStringExtra("name"));
	}

	@Test
	public void brandLeftBeforeTheShopAnswersEndsItsRequestQuietly() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
			ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
			try (Socket request = slow.accept()) {
				main.pause().stop().destroy();
				request.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n[]".getBytes());
				Thread.sleep(1000);
			}
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void phoneOffersItsColoursAndStoragesThenOpensCartOrAsking() {
		login();
		Phone phone = start(Phone.class, phone(2, 6499, "iPhone XR"));
		RadioGroup colors = (RadioGroup) phone.findViewById(R.id.colors);
		waitFor(() -> colors.getChildCount() == 3);
		assertTrue(texts(phone).contains("市场价：¥ 6499"));
		assertFalse(phone.findViewById(R.id.store32).isEnabled());
		assertTrue(phone.findViewById(R.id.store128).isEnabled());

		click(phone, R.id.cart);
		assertEquals("请选择颜色", toast());
		((RadioButton) colors.getChildAt(2)).setChecked(true);
		click(phone, R.id.cart);
		assertEquals("请选择内存", toast());
		((RadioButton) phone.findViewById(R.id.store128)).setChecked(true);
		click(phone, R.id.cart);
		Intent cart = next(phone);
		assertEquals(Cart.class.getName(), cart.getComponent().getClassName());
		assertEquals("红色", cart.getStringExtra("color"));
		assertEquals("128G", cart.getStringExtra("store"));
		assertEquals(6899, cart.getIntExtra("price", 0));
		assertEquals("6499", cart.getStringExtra("price64"));

		click(phone, R.id.ask);
		Intent ask = next(phone);
		assertEquals(Asking.class.getName(), ask.getComponent().getClassName());
		assertEquals(2, ask.getIntExtra("id", 0));
		assertEquals("iPhone XR", ask.getStringExtra("model"));
	}

	@Test
	public void askingStoresTheQuestionAndOpensConsult() throws Exception {
		login();
		Intent intent = new Intent().putExtra("id", 2).putExtra("pic", "http://m.phonerent.example/pic/2.png").putExtra("model", "iPhone XR");
		Asking asking = start(Asking.class, intent);
		click(asking, R.id.add);
		assertEquals("您的咨询问题为空", toast());
		type(asking, R.id.ask, "可以用多久？");
		click(asking, R.id.add);
		waitFor(() -> asking.isFinishing());
		assertEquals(Consult.class.getName(), next(asking).getComponent().getClassName());
		assertTrue(get("consult.aspx?user_id=1").contains("可以用多久？"));
	}

	@Test
	public void cartTakesAnAddressAPaymentAndTheAgreementThenStoresTheOrder() throws Exception {
		login();
		Cart empty = start(Cart.class, cart());
		waitFor(() -> text(empty, R.id.name).equals("暂无收货信息"));
		click(empty, R.id.submit);
		assertEquals("请输入收货信息", toast());

		get("add.aspx?user_id=1&name=A&phone=1&province=P&city=C&road=R1");
		get("add.aspx?user_id=1&name=B&phone=2&province=P&city=C&road=R2");
		Cart cart = start(Cart.class, cart());
		waitFor(() -> text(cart, R.id.road).equals("R2"));
		click(cart, R.id.address);
		Intent pick = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(Addres.class.getName(), pick.getComponent().getClassName());
		shadowOf(cart).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "100").putExtra("name", "A")
				.putExtra("phone", "1").putExtra("province", "P").putExtra("city", "C").putExtra("road", "R1"));
		assertEquals("R1", text(cart, R.id.road));
		assertEquals("月供：¥ 397.00", text(cart, R.id.rent));

		click(cart, R.id.submit);
		assertEquals("请选择支付方式", toast());
		click(cart, R.id.pay);
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.group1);
		((RadioGroup) dialog).check(R.id.alipay);
		assertEquals("月供：¥ 476.00", text(cart, R.id.rent));
		((RadioGroup) dialog).check(R.id.debit);
		assertEquals("月供：¥ 446.00", text(cart, R.id.rent));
		ShadowDialog.getLatestDialog().findViewById(R.id.paysubmit).performClick();
		assertEquals("银行卡", text(cart, R.id.payok));

		click(cart, R.id.submit);
		assertEquals("请同意《示例公司合同协议》", toast());
		click(cart, R.id.checkbox);
		click(cart, R.id.submit);
		waitFor(() -> cart.isFinishing());
		assertEquals(Order.class.getName(), next(cart).getComponent().getClassName());
		String orders = get("order.aspx?user_id=1");
		assertTrue(orders, orders.contains("\"cart_color\":\"红色\",\"cart_store\":\"64G\",\"cart_rent\":\"446\""));
		assertTrue(orders, orders.contains("\"order_pay\":\"银行卡\",\"order_status\":\"等待支付\""));
	}

	@Test
	public void orderListsTheOrdersByStatusAndOpensOne() throws Exception {
		login();
		twoOrders();
		get("detail.aspx?order_id=100");
		Order order = start(Order.class, null);
		waitFor(() -> rows(order) == 2);
		click(order, R.id.txt_3);
		waitFor(() -> rows(order) == 1);
		row(order, 0);
		Intent detail = next(order);
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		assertEquals("等待支付", detail.getStringExtra("status"));
		click(order, R.id.txt_1);
		waitFor(() -> order.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailPaysAWaitingOrderAndCancelsAnyOther() throws Exception {
		login();
		twoOrders();
		Detail waiting = start(Detail.class, order("100", "等待支付"));
		assertEquals(View.GONE, waiting.findViewById(R.id.cancel).getVisibility());
		click(waiting, R.id.submit);
		Intent pay = next(waiting);
		assertEquals(Pay.class.getName(), pay.getComponent().getClassName());
		assertEquals("100", pay.getStringExtra("id"));

		Detail other = start(Detail.class, order("101", "等待发货"));
		assertEquals(View.GONE, other.findViewById(R.id.submit).getVisibility());
		click(other, R.id.cancel);
		waitFor(() -> other.isFinishing());
		assertEquals("订单已取消", toast());
		assertTrue(get("orders.aspx?user_id=1&order_status=4").contains("\"order_id\":\"101\""));
	}

	@Test
	public void payChecksTheCodeThenTheBillingAnswer() throws Exception {
		login();
		twoOrders();
		get("sms.aspx?user_id=1&mobile=139");
		String code = get("msg.aspx?user_id=1").replaceAll(".*\"msg_code\":\"(\\d+)\".*", "$1");
		get("bankadd.aspx?user_id=1&bank_bank=%E5%B7%A5%E5%95%86%E9%93%B6%E8%A1%8C&bank_number=6222000011112222&bank_cvn=1&bank_valid=1&bank_name=n&bank_idcard=1&bank_phone=139&code=" + code);
		Pay pay = start(Pay.class, new Intent().putExtra("id", "100").putExtra("pay", "信用卡"));
		waitFor(() -> text(pay, R.id.bank).equals("工商银行"));
		click(pay, R.id.banks);
		Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
		assertEquals(Paybank.class.getName(), pick.getComponent().getClassName());
		shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "103").putExtra("bank", "工商银行")
				.putExtra("number", "2222").putExtra("type", "信用卡"));
		assertEquals("工商银行 **** **** **** 2222", text(pay, R.id.bank));

		type(pay, R.id.phone, "139");
		click(pay, R.id.sms);
		settle();
		Button sms = (Button) pay.findViewById(R.id.sms);
		assertEquals("验证码发送成功", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(sms.getText().toString().matches("5\\d秒"));
		assertFalse(sms.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("发送验证码", sms.getText().toString());

		type(pay, R.id.code, "000000x");
		click(pay, R.id.pay);
		settle();
		assertEquals("短信验证码验证失败", toast());
		String paysms = get("msg.aspx?user_id=1");
		type(pay, R.id.code, paysms.replaceFirst(".*?\"msg_code\":\"(\\d+)\".*", "$1"));
		click(pay, R.id.pay);
		settle();
		assertEquals("信用卡额度不足", toast());
		stubs.Server.paid = true;
		click(pay, R.id.pay);
		waitFor(() -> pay.isFinishing());
		assertEquals("信用卡预授权成功", toast());
		assertEquals(Order.class.getName(), next(pay).getComponent().getClassName());
		assertTrue(get("orders.aspx?user_id=1&order_status=1").contains("\"order_id\":\"100\""));
	}

	@Test
	public void cartOrderBillAndPayEndTheirWaitAndSaySoWhenTheShopCannotBeReached() {
		login();
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", "1");
		Cart cart = start(Cart.class, cart());
		click(cart, R.id.submit);
		assertEquals("请输入收货信息", toast());

		Order order = start(Order.class, null);
		settle();
		assertEquals("网络连接失败", toast());
		click(order, R.id.txt_1);
		settle();
		start(Bill.class, null);
		settle();
		assertEquals("网络连接失败", toast());

		Pay pay = start(Pay.class, new Intent().putExtra("id", "100").putExtra("pay", "信用卡"));
		click(pay, R.id.banks);
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("id", "103").putExtra("bank", "工商银行").putExtra("number", "2222"));
		type(pay, R.id.phone, "139");
		type(pay, R.id.code, "123456");
		click(pay, R.id.pay);
		settle();
		assertEquals("网络连接失败", toast());
	}

	@Test
	public void billListsThePaidOrdersByStatusAndOpensOne() throws Exception {
		login();
		twoOrders();
		get("detail.aspx?order_id=101");
		Bill bill = start(Bill.class, null);
		waitFor(() -> rows(bill) == 1);
		click(bill, R.id.txt_1);
		waitFor(() -> rows(bill) == 1 && !ShadowDialog.getLatestDialog().isShowing());
		row(bill, 0);
		Intent detail = next(bill);
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("已取消", detail.getStringExtra("status"));
		click(bill, R.id.txt_2);
		waitFor(() -> bill.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
	}
}
