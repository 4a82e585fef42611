/*
 * Drives an expandable contact list with checkboxes: each Group is a header row, and its
 * ContactItemEntity list supplies the child rows. Header and child views take their checked state
 * from the model objects. A checkbox click is only passed to the HandlerOnClickListener supplied
 * at construction, with the group or the group and child positions. Groups flagged isRelaData also
 * show their contact count and an expand arrow. Child head photos load through a BitmapUtils
 * created on the first child view.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.teacher.bean.ContactItemEntity;
import com.drametro.teacher.bean.Group;
import com.drametro.teacher.utils.CircularImage;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyAdapter extends BaseExpandableListAdapter {
	
	/**
	 * getGroupCount assumes this list is not null; getGroup and getChildrenCount return null or 0
	 * instead of failing.
	 */
	private List<Group> groupList;
	private Context ctx;
	LayoutInflater inflater;
	private HandlerOnClickListener handlerOnclickListener;
	
	BitmapUtils bitmapUtils;
	
	/**
	 * The listener may be null; the click handlers check for that and then do nothing.
	 */
	public MyAdapter(Context context, List<Group> groupList, HandlerOnClickListener handlerOnClickListener){
		this.ctx = context;
		this.groupList = groupList;
		this.handlerOnclickListener = handlerOnClickListener;
		
		inflater = LayoutInflater.from(ctx);
	}
	
	int num;
	int count;
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the list, the group or its contact list is null, or when the position is
		// past the end.
		return groupList != null && groupList.size() > groupPosition && groupList.get(groupPosition) != null
				&& groupList.get(groupPosition).getContactItemList() != null ? groupList.get(groupPosition).getContactItemList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList  != null && groupList.size() > groupPosition ? groupList.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No guards: it relies on the list having already reported this group and child.
		return groupList.get(groupPosition).getContactItemList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so the same child id repeats across groups; hasStableIds
		// returning false matches this.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		final Group group = (Group)getGroup(groupPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.group_item, null);
		}
		TextView groupText  = (TextView) convertView.findViewById(R.id.groupText);
		TextView num  = (TextView) convertView.findViewById(R.id.group_num);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.group_arrow);
		CheckBox groupCheckBox = (CheckBox)convertView.findViewById(R.id.groupCheckBox);
		groupText.setText(group.getName());
		
		// The box is set from group.isChecked(), and the adapter never writes the flag back. The
		// next redraw shows whatever the model holds after the listener runs.
		groupCheckBox.setChecked(group.isChecked());
		groupCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("abc", "fGroupPosition = " + groupPosition+"-----------"+handlerOnclickListener);
				if(handlerOnclickListener != null){
					handlerOnclickListener.handleParentCheckBoxClickListener(group, groupPosition);
				}
			}
		});
		
		
		// An expanded group gets a down arrow and darker text; a collapsed one gets a right arrow
		// and DKGRAY text.
		if(isExpanded == true){
			arrow.setBackgroundResource(R.drawable.blue_arrow_down);
			groupText.setTextColor(Color.parseColor("#333333"));
		}else{
			arrow.setBackgroundResource(R.drawable.go_right);
			groupText.setTextColor(Color.DKGRAY);
		}
		num.setVisibility(View.VISIBLE);
		//若关联的是一级目录(班级)则显示每个班级的接收人数
		if(group.isRelaData()){
			num.setText("("+groupList.get(groupPosition).getContactItemList().size()+")");
			arrow.setVisibility(View.VISIBLE);
		}else{
			arrow.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	


	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ContactItemEntity contactItem = (ContactItemEntity)getChild(groupPosition, childPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.child_item, null);
		}
		TextView childText  = (TextView) convertView.findViewById(R.id.childText);
		CheckBox childCheckBox = (CheckBox)convertView.findViewById(R.id.childCheckBox);
		CircularImage imageView = (CircularImage) convertView.findViewById(R.id.child_headphoto);
		// Created lazily on the first child view and reused after that.
		if(bitmapUtils == null){
			bitmapUtils = new BitmapUtils(ctx);
		}
		
		try {
			bitmapUtils.display(imageView, contactItem.getHeadImagePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		childText.setText(contactItem.getName());
		
		// As with groups, the box shows the model's flag; toggling is left to the listener.
		childCheckBox.setChecked(contactItem.isChecked());
		childCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(handlerOnclickListener != null){
					handlerOnclickListener.handleChildCheckBoxClickListener(groupPosition, childPosition);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	/**
	 * Receives checkbox clicks: a group click passes the Group and its position, a child click
	 * passes both positions.
	 */
	public interface HandlerOnClickListener{
		
		public void handleParentCheckBoxClickListener(Group group,int groupPosition);
		
		public void handleChildCheckBoxClickListener(int groupPosition, int childPosition);
	}
}
