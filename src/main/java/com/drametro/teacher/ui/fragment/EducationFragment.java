/*
 * Fills the comment picker's list with the preset messages of the second group, result[1], of the
 * host CommonCommentActivity's CommonComments. The list gets an adapter only when the host is a
 * CommonCommentActivity and that group has at least one message. Otherwise the adapter stays null,
 * and for that host a "暂无数据！" toast appears. A tap either sends the row text back as the activity
 * result and closes the host, or, for any other host, opens BaskKnowledgeDetialActivity with it.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.CommonCommentAdapter;
import com.drametro.teacher.bean.CommonComments;
import com.drametro.teacher.ui.activity.BaskKnowledgeDetialActivity;
import com.drametro.teacher.ui.activity.CommonCommentActivity;
import com.drametro.teacher.ui.activity.ReportCommentActivity;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class EducationFragment extends Fragment {

    @ViewInject(R.id.com_list)
    private ListView listView;

    private BRBaseActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_comment_fragment, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to extend BRBaseActivity; any other host throws
        // ClassCastException here.
        hostActivity = (BRBaseActivity) getActivity();
        BaseAdapter adapter = null;
        if (hostActivity instanceof CommonCommentActivity) {
            List<String> contents = new ArrayList<String>();
            CommonComments mCommonComments = ((CommonCommentActivity) hostActivity).getCommonComments();
            // Each check guards the next access: length > 1 before result[1] is read, then the
            // message array must be non-null and non-empty.
            if (mCommonComments != null && mCommonComments.result != null &&
                    mCommonComments.result.length > 1
                    && mCommonComments.result[1].getDefault_messages_info()
                    != null && mCommonComments.result[1].default_messages_info
                    .length > 0) {
                for (int i = 0; i < mCommonComments.result[1].default_messages_info.length; i++) {
                    contents.add(mCommonComments.result[1].default_messages_info[i].getDefault_message_content());
                }
                adapter = new CommonCommentAdapter(getActivity(), contents);
            } else {
                PromptManager.showToast(getActivity(), "暂无数据！");
            }
        }
        // A null adapter leaves the list empty.
        listView.setAdapter(adapter);
    }

    //注解实现条目的点击事件
    @OnItemClick(R.id.com_list)
    public void itemOnclick(AdapterView<?> parent, View view, int position, long id) {
        if (hostActivity instanceof CommonCommentActivity) {
            // The text is read from the row's com_content view and trimmed, not looked up in the
            // contents list by position.
            TextView contenttv = (TextView) view.findViewById(R.id.com_content);
            String content = contenttv.getText().toString().trim();
            Intent intent = new Intent(getActivity(), ReportCommentActivity.class);
            intent.putExtra("GO_BACK", Activity.RESULT_OK);
            intent.putExtra("content", content);
            // The reply goes out with RESULT_CANCELED while the GO_BACK extra carries RESULT_OK,
            // and the text travels in "content". setResult delivers this Intent as result data, so
            // its target class starts nothing; finish() hands the result to the caller.
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        } else {
            // This branch reads bask_content, a view id from a different row layout than
            // com_content.
            TextView contenttv = (TextView) view.findViewById(R.id.bask_content);
            String content = contenttv.getText().toString().trim();
            Intent intent = new Intent(getActivity(), BaskKnowledgeDetialActivity.class);
            intent.putExtra("content", content);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
