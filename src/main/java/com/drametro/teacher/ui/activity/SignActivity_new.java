/*
 * Attendance menu screen. Its two rows open the in-park and out-park name lists, and back finishes
 * the screen. The right button opens a popup holding a CheckAttendanceRecord view, whose ClickPop
 * callbacks open the day statistics screen or the monthly query screen, or just close the popup.
 */
package com.drametro.teacher.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.view.CheckAttendanceRecord;
import com.drametro.teacher.ui.view.CheckAttendanceRecord.ClickPop;
import com.drametro.teacher.utils.PopupTool;
import com.drametro.unicom.teacher.R;

public class SignActivity_new extends BRBaseActivity implements View.OnClickListener{
	private Context mContext;
	private Intent intent = null;
	private PopupTool popTool;
	private CheckAttendanceRecord view;
	/**
	 * Rebuilt from the same view on each right-button tap; the callbacks dismiss whichever popup
	 * was opened last and do nothing while it is null.
	 */
	private PopupWindow pop;
	private LinearLayout inParkName;
	private LinearLayout outParkName;

	@Override
	protected int setView() {
		// mContext is set here because findViews builds the popup view with it.
		mContext = this;
		popTool = new PopupTool();
		return R.layout.signactivity_new;
	}
	@Override
	protected void findViews() {
		super.findViews();
		// One view is created per screen, and every popup reuses it with mClickPop attached.
		view = new CheckAttendanceRecord(mContext);
		view.setmClickPop(mClickPop);
		
		findViewById(R.id.sighnew_goBack).setOnClickListener(this);
		findViewById(R.id.signnew_right).setOnClickListener(this);
		inParkName = (LinearLayout) findViewById(R.id.inParkName);
		inParkName.setOnClickListener(this);
		outParkName = (LinearLayout) findViewById(R.id.OutParkName);
		outParkName.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sighnew_goBack:
			finish();
			break;
		case R.id.signnew_right:
			pop = popTool.initPopup(view, mContext);
			popTool.openPopUPWindow(v, pop);
			break;
		case R.id.inParkName:
			intent = new Intent(mContext,InParkNameActivity.class);
			intent.putExtra("GO_BACK", -1);
			startActivity(intent);
			break;
		case R.id.OutParkName:
			intent = new Intent(mContext,OutParkNameActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	private ClickPop mClickPop = new ClickPop() {
		
		@Override
		public void clickToday() {
			if (pop!=null&&pop.isShowing()) {
				pop.dismiss();
			}
			intent = new Intent(mContext,DaySignStatisticsActivity.class);
			intent.putExtra("GO_BACK", -1);
			startActivity(intent);
		}
		@Override
		public void clickMonth() {
			intent = new Intent(mContext,CheckInQueryActivity.class);
			intent.putExtra("GO_BACK", -1);
			startActivity(intent);
			if (pop!=null&&pop.isShowing()) {
				pop.dismiss();
			}
		}
		@Override
		public void clickCancle() {
			if (pop!=null&&pop.isShowing()) {
				pop.dismiss();
			}
		}
	};
	

}
