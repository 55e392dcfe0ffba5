package com.obnonia.wealth.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obnonia.wealth.R;

/**
 * 启动页: 承载"我的"页
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new MineFragment()).commit();
        }
    }
}
