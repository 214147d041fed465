package com.calredex.zushouji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Bills extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill);

        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String password = sp.getString("password", "");
        if(password==null||password.length()<=0)
        {
            Intent intent = new Intent(Bills.this,Login.class);
            startActivity(intent);
            finish();
        }
    }
}
