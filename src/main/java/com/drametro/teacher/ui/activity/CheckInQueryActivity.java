/*
 * Hosts the monthly attendance screen. It sets the title and back button, then during init swaps a
 * new CheckInQueryFragment into the content container.
 */
package com.drametro.teacher.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.fragment.CheckInQueryFragment;
import com.drametro.unicom.teacher.R;

/**
 * 月考勤：承载 CheckInQueryFragment
 */
public class CheckInQueryActivity extends BRBaseActivity {

	@Override
	protected int setView() {
		return R.layout.check_in_query_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("月考勤");
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
	}

	@Override
	protected void init() {
		super.init();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.check_in_query_content, new CheckInQueryFragment());
		// commitAllowingStateLoss lets the commit proceed even after the activity state was saved,
		// at the cost that the transaction may not survive a restore.
		ft.commitAllowingStateLoss();
	}
}
