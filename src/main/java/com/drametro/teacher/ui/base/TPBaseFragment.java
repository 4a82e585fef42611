/*
 * Base fragment with hook methods. preCreate runs in onCreate, before any view exists. findViews
 * and init run in onActivityCreated, after the fragment's view and the host activity exist. The
 * GO_BACK helpers tag the intent with the given int before starting it.
 */
package com.drametro.teacher.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：onCreate 时 preCreate，视图建好后 findViews -> init
 */
public class TPBaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preCreate();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		init();
	}

	public void preCreate() {
	}

	public void findViews() {
	}

	public void init() {
	}

	@Override
	public void onClick(View v) {
	}

	public void startActivity(Intent intent, int goBack) {
		intent.putExtra("GO_BACK", goBack);
		// Calls the fragment's own startActivity, so the started screen receives the GO_BACK
		// extra.
		startActivity(intent);
	}

	/** 经由Fragment启动，结果回到本Fragment的onActivityResult */
	public void startActivityForResult(Intent intent, int requestCode, int goBack) {
		intent.putExtra("GO_BACK", goBack);
		startActivityForResult(intent, requestCode);
	}
}
