/*
 * Fills the comment picker's list with the preset messages of the first group, result[0], of the
 * host CommonCommentActivity's CommonComments. For any other host the list gets no adapter. A tap
 * in the picker returns the row text as the activity result and closes the host. Otherwise the
 * tapped position indexes the know_info array of the knowledgeInfo field, and that entry is opened
 * in BaskKnowledgeDetialActivity.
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
import com.drametro.teacher.bean.KnowledgeInfo;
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

/**
 * 健康和卫生
 */
public class HealthFragment extends Fragment {

    @ViewInject(R.id.com_list)
    private ListView listView;

    private BRBaseActivity hostActivity;

    /**
     * Source of the entry opened when the host is not a CommonCommentActivity; its know_info array
     * is indexed by the tapped list position.
     */
    KnowledgeInfo knowledgeInfo;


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
            // Unlike the other comment tabs, an empty message array passes this check. That gives
            // an empty list with no toast.
            if (mCommonComments != null && mCommonComments.result != null &&
                    mCommonComments.result.length > 0
                    && mCommonComments.result[0].getDefault_messages_info()
                    != null) {
                for (int i = 0; i < mCommonComments.result[0].default_messages_info.length; i++) {
                    contents.add(mCommonComments.result[0].default_messages_info[i].getDefault_message_content());
                }
                adapter = new CommonCommentAdapter(getActivity(), contents);
            } else {
                PromptManager.showToast(getActivity(), "暂无数据！");
            }
        }
        // A null adapter, from a failed check or another host, leaves the list empty.
        listView.setAdapter(adapter);
    }

    //注解实现条目的点击事件
    @OnItemClick(R.id.com_list)
    public void itemOnclick(AdapterView<?> parent, View convertView, int position, long id) {
        if (hostActivity instanceof CommonCommentActivity) {
            TextView contenttv = (TextView) convertView.findViewById(R.id.com_content);
            String content = contenttv.getText().toString().trim();
            Intent intent = new Intent(getActivity(), ReportCommentActivity.class);
            intent.putExtra("GO_BACK", Activity.RESULT_OK);
            intent.putExtra("content", content);
            // The reply uses RESULT_CANCELED with GO_BACK set to RESULT_OK, and the trimmed row
            // text goes in "content". setResult hands this Intent to the caller as data, so the
            // ReportCommentActivity class in it starts nothing.
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        } else {
            // The entry is chosen by list position and passed whole as the Serializable "knowinfo"
            // extra, instead of the row text used by the other branch.
            KnowledgeInfo.KnowledgeResult.Knowledge_Info knowinfo = knowledgeInfo.result.getKnow_info()[position];
            Intent intent = new Intent(getActivity(), BaskKnowledgeDetialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("knowinfo", knowinfo);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
