/*
 * Shows the sign-in records for the default class, one month at a time, in a list. The month can
 * be changed with the left and right arrows or with a year-month picker. A single Calendar holds
 * the month on display. Each change formats it as "yyyy-MM" into dateStr, updates the date label
 * and the right-arrow icon, and calls loadDatas. loadDatas sends a GET request whose reply arrives
 * in httpResponse. On success the response array replaces signResultList and a new
 * CheckInQueryAdapter is installed. Tapping a row opens StudentSignDetailActivity for that
 * student, using the same array and dateStr.
 */
package com.drametro.teacher.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.CheckInQueryAdapter;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.SignInQueryResult;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.ui.activity.StudentSignDetailActivity;
import com.drametro.teacher.ui.widget.DateTimePicker;
import com.drametro.teacher.ui.widget.DateYMPicker;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.LogUtil;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到查询 fragment
 */
public class CheckInQueryFragment extends Fragment {
    @ViewInject(R.id.query_signin_list)
    private ListView query_list;
    @ViewInject(R.id.query_sign_left_arrow)
    private ImageView dateLeft;
    @ViewInject(R.id.query_sign_right_arrow)
    private ImageView dateRight;
    @ViewInject(R.id.query_sign_date)
    private TextView queryDateText;
    private static int START_YEAR = 1990, END_YEAR = 2100;
    private Calendar calendar;//定义一个Calendar记录当前及变换的日期值
    private Intent intent;//定义一个Intent实例进行页面跳转
    private SignInQueryResult.SignInfo_result[] signResultList;//保存得到的结果集
    /**
     * The month on display, as "yyyy-MM". It is sent as the "date" extra on row clicks and given
     * to each new adapter, so every handler updates it before calling loadDatas.
     */
    String dateStr;
    CheckInQueryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calendar = Calendar.getInstance();
        View view = inflater.inflate(R.layout.checkin_query_fragment, container, false);
        ViewUtils.inject(this, view);
        // The label starts at the current month. formats is a field initializer, so it is ready
        // here even though it is declared further down.
        queryDateText.setText(formats.format(calendar.getTime()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 默认当前日期
        String currentDate = formats.format(new Date());
        // dateStr is set before the first request, so the adapter built in onSuccess and the
        // row-click extras use the current month.
        dateStr = currentDate;
        // 加载数据
        loadDatas(currentDate);

        query_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getActivity(), StudentSignDetailActivity.class);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                format.format(new Date());
                intent.putExtra("date", dateStr);
                // Reads the student id, name and photo URL from the tapped row's entry in
                // signResultList and sends them together with the month in dateStr.
                intent.putExtra("student_id", signResultList[position].getStudent_id());
                intent.putExtra("userName", signResultList[position].getStudent_name());
                intent.putExtra("userIcon", signResultList[position].getPhoto_url());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("GO_BACK", Activity.RESULT_OK);
                getActivity().startActivity(intent);

            }
        });
    }

    /**
     * Shared formatter that turns the Calendar into the "yyyy-MM" string used for the label, for
     * dateStr and for the request's month parameter.
     */
    private SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM");
    public DateTimePicker.DateTimePickerListener dateTimePickerListener = new DateTimePicker.DateTimePickerListener() {

        @Override
        public void onSureClick(Calendar calendar) {
            // 显示选择的月份
            CheckInQueryFragment.this.calendar = calendar;
            dateStr = formats.format(calendar.getTime());
            // The icon is light when the chosen month is the current month or later. A later year
            // passes both the first test and the != test; the same year passes only if its month
            // is not earlier. Example: today is in June and April of the same year is picked, so
            // the test is MONTH 3 >= 5, which is false, and the icon is gray.
            if (CheckInQueryFragment.this.calendar.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR) && (CheckInQueryFragment.this.calendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR) ||
                    CheckInQueryFragment.this.calendar.get(Calendar.MONTH) >= Calendar.getInstance().get(Calendar.MONTH))) {
                dateRight.setImageResource(R.drawable.go_right_light);
            }else{
                dateRight.setImageResource(R.drawable.go_right_gray);
            }
            queryDateText.setText(dateStr);
            loadDatas(dateStr);
        }

        @Override
        public void onCancelClick() {

        }

    };

    @OnClick(R.id.query_sign_date)
    public void dateClick(View v) {
        // The picker opens on the fragment's Calendar and reports the choice through
        // dateTimePickerListener.onSureClick.
        DateYMPicker picker = new DateYMPicker(getActivity(), dateTimePickerListener,
                calendar);
        picker.showDateTimePicker();
    }

    @OnClick(R.id.query_sign_left_arrow)
    public void leftArrow(View v) {
        // add() rolls back to December of the year before and keeps the day inside the month
        // (set() would turn March 31 into "February 31", i.e. March 3).
        calendar.add(Calendar.MONTH, -1);
        dateStr = formats.format(calendar.getTime());
        // This is the same light/gray test as in onSureClick, run after the step back.
        if (this.calendar.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR) && (this.calendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR) ||
                this.calendar.get(Calendar.MONTH) >= Calendar.getInstance().get(Calendar.MONTH))) {
            dateRight.setImageResource(R.drawable.go_right_light);
        }else{
            dateRight.setImageResource(R.drawable.go_right_gray);
        }
        queryDateText.setText(dateStr);
        loadDatas(dateStr);
    }

    @OnClick(R.id.query_sign_right_arrow)
    public void rightArrow(View v) {
        // If the shown month is already the current month or later, the icon only turns light and
        // nothing moves. This button therefore never advances the list past the current month.
        if (this.calendar.get(Calendar.YEAR) >= Calendar.getInstance().get(Calendar.YEAR) && (this.calendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR) ||
                this.calendar.get(Calendar.MONTH) >= Calendar.getInstance().get(Calendar.MONTH))) {
            dateRight.setImageResource(R.drawable.go_right_light);
        }else{
            dateRight.setImageResource(R.drawable.go_right_gray);
            // December rolls over to January of the next year, in the same way as the left arrow.
            calendar.add(Calendar.MONTH, 1);
            // Reaching exactly the current month after the step turns the icon light. Example:
            // today is in June and May is shown, so the icon is gray; adding one gives June, year
            // and MONTH 5 both match, the icon turns light and June is loaded.
            if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)  && calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ){
                dateRight.setImageResource(R.drawable.go_right_light);
            }
            dateStr = formats.format(calendar.getTime());
            queryDateText.setText(dateStr);
            loadDatas(dateStr);
        }
    }
    /**
     * 加载数据
     *
     * @param checkdate 查询的月份
     */
    private void loadDatas(String checkdate) {
        // The request carries the month string, the default class id and the token from shared
        // preferences, and the user id held in LSBApplication.
        Map<String, String> params = new HashMap<String, String>();
        params.put("month", checkdate);
        params.put("class_id", SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_ID"));
        params.put("user_id", LSBApplication.user_id_info);
        params.put("token", SharedPreferencesUtils.getString(getActivity(), "token"));
        // CommonUtils.getUrl joins the "dianmingMonth?" endpoint, these parameters and the header
        // from MyHeader into one GET URL.
        String url = CommonUtils.getUrl("dianmingMonth?", params, MyHeader.getHeader(getActivity()));
        LogUtil.info(SignInFragment.class,url);
        // The reply is handled later by httpResponse, which passes dateStr as it stands when the
        // reply arrives, not the checkdate sent here.
        HvHttpRequest.doGetRequest(getActivity(), url, httpResponse, null);
    }

    boolean first = true;
    HvHttpResponse httpResponse = new HvHttpResponse() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // A null body is ignored and the current list stays as it is.
            if (responseInfo.result != null) {
                SignInQueryResult signInResult;
                try {
                    signInResult = GsonUtils.parser(responseInfo.result, SignInQueryResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    PromptManager.showContentFailed(getActivity());
                    return;
                }
                if (signInResult != null) {
                    // Boolean.parseBoolean is true only for "true" in any letter case. Any other
                    // status, including null, leads to a toast with the server's error_msg.
                    boolean status = Boolean.parseBoolean(signInResult.status);
                    if (status == true) {
                        // The array is replaced together with the adapter, so rows and array match.
                        signResultList = signInResult.result;
                        // A new adapter is built for each response instead of updating the old
                        // one, and it is also given dateStr.
                        adapter = new CheckInQueryAdapter(getActivity(), signResultList,dateStr);
                        query_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        PromptManager.showToast(getActivity(), signInResult.error_msg);
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On a network failure the list is cleared: signResultList becomes null and a new
            // adapter is built from it with the current dateStr.
            signResultList = null;
            adapter = new CheckInQueryAdapter(getActivity(), signResultList,dateStr);
            query_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    };
}
