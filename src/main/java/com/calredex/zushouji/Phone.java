package com.calredex.zushouji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class Phone extends AppCompatActivity implements View.OnClickListener {

	private int mid, price;
	private String name, image, price32, price64, price128, price256;
	private RadioGroup Colors, Stores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone);

		Bundle bd = getIntent().getExtras();
		mid = bd.getInt("id");
		price = bd.getInt("price");
		name = bd.getString("name");
		image = bd.getString("image");

		TextView Name = (TextView) findViewById(R.id.name);
		TextView Price = (TextView) findViewById(R.id.price);
		TextView Rent = (TextView) findViewById(R.id.rent);
		ImageView Image = (ImageView) findViewById(R.id.image);
		Name.setText(name);
		Price.setText("市场价：¥ " + price);
		Rent.setText("月供：¥ " + bd.getString("rent") + ".00");
		Picasso.with(this).load(image).into(Image);

		Colors = (RadioGroup) findViewById(R.id.colors);
		Stores = (RadioGroup) findViewById(R.id.stores);

		Button cart = (Button) findViewById(R.id.cart);
		cart.setOnClickListener(this);
		Button ask = (Button) findViewById(R.id.ask);
		ask.setOnClickListener(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		sendRequestWithOKHttp();
	}

	private void sendRequestWithOKHttp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://m.phonerent.example/phone.aspx?mobile_id=" + mid)
							.build();
					Response response = client.newCall(request).execute();
					String responseData = response.body().string();
					parseJSONWithJSONObject(responseData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void parseJSONWithJSONObject(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			final String[] colors = jsonObject.getString("mobile_color").split(",");
			price32 = jsonObject.getString("mobile_price32");
			price64 = jsonObject.getString("mobile_price64");
			price128 = jsonObject.getString("mobile_price128");
			price256 = jsonObject.getString("mobile_price256");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (String color : colors) {
						RadioButton radio = new RadioButton(Phone.this);
						radio.setText(color);
						Colors.addView(radio);
					}
					//只能选择有售的内存
					findViewById(R.id.store32).setEnabled(!price32.equals("0"));
					findViewById(R.id.store64).setEnabled(!price64.equals("0"));
					findViewById(R.id.store128).setEnabled(!price128.equals("0"));
					findViewById(R.id.store256).setEnabled(!price256.equals("0"));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cart:
				cart();
				break;
			case R.id.ask:
				Intent intent = new Intent(this, Asking.class);
				intent.putExtra("id", mid);
				intent.putExtra("pic", image);
				intent.putExtra("model", name);
				startActivity(intent);
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	private void cart() {
		RadioButton color = (RadioButton) findViewById(Colors.getCheckedRadioButtonId());
		RadioButton store = (RadioButton) findViewById(Stores.getCheckedRadioButtonId());
		if (color == null) {
			Toast.makeText(this, "请选择颜色", Toast.LENGTH_SHORT).show();
		} else if (store == null) {
			Toast.makeText(this, "请选择内存", Toast.LENGTH_SHORT).show();
		} else {
			String stores = store.getText().toString();
			String[] prices = {price32, price64, price128, price256};
			Intent intent = new Intent(this, Cart.class);
			Bundle bd = new Bundle();
			bd.putInt("id", mid);
			bd.putString("pic", image);
			bd.putString("model", name);
			bd.putString("color", color.getText().toString());
			bd.putString("store", stores);
			bd.putInt("price", Integer.parseInt(prices[Stores.indexOfChild(store)]));
			bd.putString("price32", price32);
			bd.putString("price64", price64);
			bd.putString("price128", price128);
			bd.putString("price256", price256);
			intent.putExtras(bd);
			startActivity(intent);
		}
	}
}
