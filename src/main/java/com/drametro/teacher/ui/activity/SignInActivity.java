/*
 * Shows SignInFragment under a title bar reading 签到, with a history button that opens
 * CheckInQueryActivity.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.fragment.SignInFragment;
import com.drametro.unicom.teacher.R;

public class SignInActivity extends BRBaseActivity
{
	private ImageButton goBack;
	private TextView title;
	private Button query;

	@Override
	protected int setView()
	{
		return R.layout.activity_sign_in;
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		title.setText("签到");
		goBack = (ImageButton) findViewById(R.id.goBack);

		query = (Button) findViewById(R.id.add_micro_button);
		query.setVisibility(View.VISIBLE);
		query.setText("");
		query.setBackgroundDrawable(getResources().getDrawable(R.drawable.sign_query_his));
		query.setOnClickListener(this);

		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		// The fragment is placed while views are being found and committed at once, so it is
		// present when the screen first appears.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		replacePrimaryFragment(ft);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	/**
	 * Uses replace rather than add, so a fragment already in frag_primary is swapped out instead
	 * of stacked.
	 */
	private void replacePrimaryFragment(FragmentTransaction ft)
	{
		Fragment primaryFragment = new SignInFragment();
		ft.replace(R.id.frag_primary, primaryFragment);
	}

	@Override
	public void onClick(View v)
	{
		
		// Only the history button is handled here; other clicks, goBack included, fall through
		// with no action in this class.
		switch(v.getId())
		{
		case R.id.add_micro_button:
			Intent intent = null;
			intent = new Intent(SignInActivity.this, CheckInQueryActivity.class);
			startActivity(intent,-1);
			break;
		}
		

	}
}
