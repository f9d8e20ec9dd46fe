/*
 * Template base activity: onCreate runs a fixed sequence of empty hooks that subclasses override,
 * from reading the intent through layout, views and listeners to loading and filling data, and
 * onDestroy calls release. It also reports resume and pause to Umeng analytics.
 */
package com.obdera.frame.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/** TAG */
	protected String tag = "BaseFragmentActivity";
	/** 上下文 */
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before tag and context are set, so overrides here must not use them.
		this.readIntent();

		/** 初始化变量 */
		this.tag = this.getClass().getName();
		/** 初始化Activity */
		this.context = this;

		this.setLayout();
		/** 初始化数据 */
		this.initData();

		this.findViews();
		/** 初始化View */
		this.initViews();
		/** 初始化监听 */
		this.initListeners();
		this.addListeners();

		/** 绑定数据到View */
		this.loadData();
		this.fillViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with the onPause call below so the analytics can time the session.
		MobclickAgent.onResume(this.context); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this.context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called before context is cleared, so subclass cleanup can still use it.
		this.release();
		this.context = null;
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}

	/**
	 * 加载初始化界面
	 */
	protected void initViews() {
	}

	/**
	 * 添加事件
	 */
	protected void initListeners() {
	}

	/**
	 * 加载界面数据
	 */
	protected void loadData() {
	}

	/**
	 * 读取Intent传递过来的参数
	 */
	protected void readIntent() {
	}

	/** 设置布局 */
	protected void setLayout() {
	}

	/** 查找View */
	protected void findViews() {
	}

	/** 添加事件 */
	protected void addListeners() {
	}

	/** 填充View */
	protected void fillViews() {
	}

	/** 释放资源 */
	protected void release() {
	}
}
