package com.calredex.zushouji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Bankadd extends AppCompatActivity implements View.OnClickListener
{
    private ProgressDialog progressdialog;
    private EditText Number,Cvn,Valid,Name,Idcard,Phone,Code;
    private SharedPreferences sp;
    private String uid,cookieval,sessionid;
    private CountTimer countTimer;
    private Button button;
    private Spinner Spinner;
    private TextView Bank;
    private List<String> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankadd);

        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = sp.getString("userid", "");
        String pass = sp.getString("password", "");
        if(pass==null||pass.length()<=0)
        {
            Intent intent = new Intent(Bankadd.this,Login.class);
            startActivity(intent);
            finish();
        }

        Number = (EditText) findViewById(R.id.number);
        Cvn = (EditText) findViewById(R.id.cvn);
        Valid = (EditText) findViewById(R.id.valid);
        Name = (EditText) findViewById(R.id.name);
        Idcard = (EditText) findViewById(R.id.idcard);
        Phone = (EditText) findViewById(R.id.phone);
        Code = (EditText) findViewById(R.id.code);

        Button sms = (Button) findViewById(R.id.sms);
        sms.setOnClickListener(this);
        Button add = (Button) findViewById(R.id.add);
        add.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        list.add("工商银行");
        list.add("建设银行");
        list.add("农业银行");
        list.add("招商银行");
        list.add("中国银行");
        list.add("民生银行");
        list.add("广发银行");
        list.add("浦发银行");
        list.add("光大银行");
        list.add("平安银行");
        list.add("交通银行");
        list.add("中信银行");
        list.add("兴业银行");

        Bank  = (TextView) findViewById(R.id.bank);
        Spinner  = (Spinner) findViewById(R.id.spinner);
        adapter = new ArrayAdapter<>(Bankadd.this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner.setAdapter(adapter);
        // 绑定 Spinner 的监听器
        Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // position 表示你选中的是哪一项
                Bank.setText("" + adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                Bank.setText("Nothing");
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.sms:
                sms();
                break;
            case R.id.add:
                add();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void sms()
    {
        final String phone = Phone.getText().toString().trim();
        if(phone.isEmpty())
        {
            Toast.makeText(this, "您的手机号码为空", Toast.LENGTH_SHORT).show();
        }
        else
        {
            progressdialog = new ProgressDialog(this);
            progressdialog.setTitle("提示");
            progressdialog.setMessage("正在发送中，请稍后...");
            progressdialog.setCancelable(true);
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.show();
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url("http://m.mobileshop.example/sms.aspx?user_id="+uid+"&mobile="+URLEncoder.encode(phone, "UTF-8"))
                                .build();
                        Response response = client.newCall(request).execute();
                        String responseData = response.body().string();
                        showCode(responseData);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void showCode(final String response)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                progressdialog.dismiss();
                if(response.equals("0"))
                {
                    Toast.makeText(Bankadd.this, "验证码发送成功", Toast.LENGTH_SHORT).show();

                    button = (Button) findViewById(R.id.sms);
                    countTimer = new CountTimer(60000, 1000, button);
                    countTimer.start();
                }
                else
                {
                    Toast.makeText(Bankadd.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void add()
    {
        final String bank = Bank.getText().toString();
        final String number = Number.getText().toString().trim();
        final String cvn = Cvn.getText().toString().trim();
        final String valid = Valid.getText().toString().trim();
        final String name = Name.getText().toString().trim();
        final String idcard = Idcard.getText().toString().trim();
        final String phone = Phone.getText().toString().trim();
        final String code = Code.getText().toString().trim();
        if(number.isEmpty())
        {
            Toast.makeText(this, "您的信用卡号为空", Toast.LENGTH_SHORT).show();
        }
        else if(cvn.isEmpty())
        {
            Toast.makeText(this, "您的安全码为空", Toast.LENGTH_SHORT).show();
        }
        else if(valid.isEmpty())
        {
            Toast.makeText(this, "您的有效期为空", Toast.LENGTH_SHORT).show();
        }
        else if(name.isEmpty())
        {
            Toast.makeText(this, "您的持卡人姓名为空", Toast.LENGTH_SHORT).show();
        }
        else if(idcard.isEmpty())
        {
            Toast.makeText(this, "您的身份证号为空", Toast.LENGTH_SHORT).show();
        }
        else if(phone.isEmpty())
        {
            Toast.makeText(this, "您的手机号码为空", Toast.LENGTH_SHORT).show();
        }
        else if(code.isEmpty())
        {
            Toast.makeText(this, "您的验证码为空", Toast.LENGTH_SHORT).show();
        }
        else
        {
            progressdialog = new ProgressDialog(this);
            progressdialog.setTitle("提示");
            progressdialog.setMessage("正在添加中，请稍后...");
            progressdialog.setCancelable(true);
            progressdialog.setCanceledOnTouchOutside(false);
            progressdialog.show();
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url("http://m.mobileshop.example/bankadd.aspx?user_id="+uid+"&bank_bank="+URLEncoder.encode(bank, "UTF-8")+
                                        "&bank_number="+URLEncoder.encode(number, "UTF-8")+"&bank_cvn="+URLEncoder.encode(cvn, "UTF-8")+
                                        "&bank_valid="+URLEncoder.encode(valid, "UTF-8")+"&bank_name="+URLEncoder.encode(name, "UTF-8")+
                                        "&bank_idcard="+URLEncoder.encode(idcard, "UTF-8")+"&bank_phone="+URLEncoder.encode(phone, "UTF-8")+"&code="+URLEncoder.encode(code, "UTF-8"))
                                .build();
                        Response response = client.newCall(request).execute();
                        String responseData = response.body().string();
                        showResponse(responseData);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void showResponse(final String response)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                progressdialog.dismiss();
                if(response.equals("ok"))
                {
                    Toast.makeText(Bankadd.this, "添加成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("data_return","ok");
                    setResult(RESULT_OK,intent);
                    finish();
                }
                else
                {
                    Toast.makeText(Bankadd.this, "手机验证码有误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
