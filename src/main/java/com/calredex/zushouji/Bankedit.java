package com.calredex.zushouji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Bankedit extends AppCompatActivity implements View.OnClickListener
{
    private ProgressDialog progressdialog;
    private SharedPreferences sp;
    private String id,uid,bank,number,type;
    private TextView Bank,Number,Type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankedit);

        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = sp.getString("userid", "");
        String pass = sp.getString("password", "");
        if(pass==null||pass.length()<=0)
        {
            Intent intent = new Intent(Bankedit.this,Login.class);
            startActivity(intent);
            finish();
        }

        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        id = bd.getString("id");
        bank = bd.getString("bank");
        number = bd.getString("number");
        type = bd.getString("type");

        Bank = (TextView) findViewById(R.id.bank);
        Number = (TextView) findViewById(R.id.number);
        Type = (TextView) findViewById(R.id.type);

        Bank.setText(bank);
        Number.setText("**** **** **** "+number);
        Type.setText(type);

        Button del = (Button) findViewById(R.id.del);
        del.setOnClickListener(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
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
            case R.id.del:
                delete();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void delete()
    {
        progressdialog = new ProgressDialog(this);
        progressdialog.setTitle("提示");
        progressdialog.setMessage("正在删除中，请稍后...");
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
                            .url("http://m.mobileshop.example/bankdel.aspx?bank_id="+id)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseData = response.body().string();
                    deleteResponse(responseData);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void deleteResponse(final String response)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                progressdialog.dismiss();
                if(response.equals("ok"))
                {
                    Toast.makeText(Bankedit.this, "删除成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("data_return","ok");
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }
}
