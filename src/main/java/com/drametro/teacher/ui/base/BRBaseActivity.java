/*
 * Base for screens that fill in ordered lifecycle hooks and share back handling. onCreate sets the
 * layout from setView, then calls findViews, initEvent, init and loadData in that order, so views
 * found first are ready for init and loadData. Afterwards any goBack view in the layout is wired
 * to goBack. goBack defers to a GoBackListener when one is set and otherwise finishes; the
 * hardware back key follows the same rule.
 */
package com.drametro.teacher.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drametro.libs.i.GoBackListener;
import com.drametro.unicom.teacher.R;

/**
 * Activity基类：setView -> findViews -> initEvent -> init -> loadData
 */
public abstract class BRBaseActivity extends FragmentActivity implements View.OnClickListener {
	private GoBackListener goBackListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setView());
		findViews();
		initEvent();
		init();
		loadData();
		// 子类给返回键设的监听一律换成基类的返回处理
		attachGoBack();
	}

	/** 返回布局id */
	protected abstract int setView();

	protected void findViews() {
	}

	protected void initEvent() {
	}

	protected void init() {
	}

	protected void loadData() {
	}

	protected void setGoBackListener(GoBackListener listener) {
		this.goBackListener = listener;
		// The click handler reads goBackListener at click time, so a listener set after onCreate
		// applies to the next tap.
		attachGoBack();
	}

	private void attachGoBack() {
		View goBack = findViewById(R.id.goBack);
		if (goBack != null) {
			goBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}
	}

	/** 有返回监听时交给监听，否则结束页面 */
	private void goBack() {
		if (goBackListener != null) {
			goBackListener.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (goBackListener != null) {
			goBackListener.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBack) {
			goBack();
		}
	}

	public void startActivity(Intent intent, int goBack) {
		// GO_BACK is added as an int extra for the started screen to read; the request-code
		// variant below does the same.
		intent.putExtra("GO_BACK", goBack);
		startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode, int goBack) {
		intent.putExtra("GO_BACK", goBack);
		super.startActivityForResult(intent, requestCode);
	}
}
