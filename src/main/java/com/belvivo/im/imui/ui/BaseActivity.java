/*
 * Fixes the order of setup for conversation screens in onCreate: beforeCreate runs before
 * super.onCreate, then the subclass layout is set, saved state is handed to retrieveData, and
 * initView and registerListener follow. Each subclass hook runs once per creation, so data read in
 * retrieveData is already there when views are built and listeners are attached.
 */
package com.belvivo.im.imui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.belvivo.im.imui.bean.Message;

public abstract class BaseActivity extends AppCompatActivity {

    protected  String flag="cc.cccx.im.conversation";
    public  String mOtherUrl;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        beforeCreate();
        super.onCreate(savedInstanceState);
        int layoutResID = injectLayout();
        setContentView(layoutResID);

        // Runs after setContentView, so subclasses may look up views here, and before initView,
        // which can then use the data it loaded.
        retrieveData(savedInstanceState);

        initView();
        registerListener();
    }

    protected abstract  int injectLayout();

    protected abstract void retrieveData(Bundle savedInstanceState);

    protected abstract void initView();

    public  abstract void sendRead(Message message);

    public  abstract void repeatMessage(Message message);

    public abstract void getVoiceServer();

    protected abstract void registerListener();

    public  abstract void beforeCreate();
}
