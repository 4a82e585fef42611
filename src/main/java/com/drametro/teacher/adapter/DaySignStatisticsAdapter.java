/*
 * Backs an expandable list of one day's sign records per student. Each group row shows the name,
 * avatar and sign-in and sign-out times; on the current day a group expands into a single child
 * row with edit and delete actions. Both the list and a HandlerOnClickListener come from the
 * caller. Taps on times, edit or delete are passed back through that listener with the group
 * position, so the caller makes every change to the data. The isCurrentDay flag, fixed at
 * construction, decides whether groups have a child and whether the expand arrow shows.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.teacher.bean.ExpandableSignEntity;
import com.drametro.teacher.bean.SignEntity;
import com.drametro.teacher.utils.BitmapCommonUtil;
import com.drametro.teacher.utils.CircularImage;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DaySignStatisticsAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ExpandableSignEntity> expandableSignList;
	int count;
	int num;
	private boolean isCurrentDay;
	private HandlerOnClickListener handlerOnclickListener;

	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public DaySignStatisticsAdapter(Context context,
			List<ExpandableSignEntity> expandableSignList,
			HandlerOnClickListener handlerOnclickListener, boolean isCurrentDay) {
		this.context = context;
		this.expandableSignList = expandableSignList;
		this.handlerOnclickListener = handlerOnclickListener;
		this.inflater = LayoutInflater.from(context);
		this.isCurrentDay = isCurrentDay;
	}

	/** 获取组的个数 **/
	@Override
	public int getGroupCount() {
		return expandableSignList.size();
	}

	/** 获取不同组下的Item的个数 **/
	@Override
	public int getChildrenCount(int groupPosition) {
		// One child for a non-null group on the current day and none otherwise, so groups cannot
		// expand to the edit and delete row on other days.
		return (isCurrentDay&&expandableSignList != null
				&& expandableSignList.size() > groupPosition
				&& expandableSignList.get(groupPosition) != null) ? 1 : 0;
	}

	/** 获取某个组 **/
	@Override
	public Object getGroup(int groupPosition) {
		// A position past the end returns null instead of throwing.
		return (expandableSignList != null && expandableSignList.size() > groupPosition) ? expandableSignList
				.get(groupPosition) : null;
	}

	/** 获取某个组下某个item **/
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group entity doubles as its only child; childPosition is ignored because there is at
		// most one child.
		return expandableSignList.get(groupPosition);
	}

	/** 获取组的Id **/
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/** 获取组下面的孩子的ID **/
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the list changes.
		return false;
	}

	/** 获取扩展的view **/
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableSignEntity expandableSignEntity = (ExpandableSignEntity) getGroup(groupPosition);
		// isEdit decides, per student, whether the time labels are styled and clickable for
		// editing.
		final boolean isEdit = expandableSignEntity.isEdit();
		// A new view is inflated on every call instead of reusing convertView, because extra sign
		// rows are appended to container below. A reused view would keep rows from an earlier
		// bind.
		View view = inflater.inflate(R.layout.day_sign_statistics_item, null);
		LinearLayout container = (LinearLayout) view
				.findViewById(R.id.container);
		CircularImage circularImage = (CircularImage) view
				.findViewById(R.id.head_photo);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView signInTime = (TextView) view.findViewById(R.id.signInTime);
		TextView signOutTime = (TextView) view.findViewById(R.id.signOutTime);
		ImageView arrow = (ImageView) view.findViewById(R.id.group_arrow);
		if(isCurrentDay){
			arrow.setVisibility(View.VISIBLE);
		}else{
			arrow.setVisibility(View.GONE);
		}
		name.setText(expandableSignEntity.getStudentName());
		BitmapCommonUtil.DisplayhandleSmartServerImage(context, circularImage, expandableSignEntity.getPhotoUrl(), BitmapCommonUtil.DEFAULT_THUMB_LITTLE_WIDTH, BitmapCommonUtil.DEFAULT_THUMB_LITTLE_HEIGHT);
		final List<SignEntity> signList = expandableSignEntity.getSignList();
		// The first sign entry fills the row's own time labels, and each later entry appends one
		// small row to container. Example: three entries give the main times plus two appended
		// rows.
		if (signList != null) {
			for (int i = 0; i < signList.size(); i++) {
				// fi captures the loop index for the listeners. textClickListener receives the
				// group, the entry index, and 1 for sign-in or 2 for sign-out.
				final int fi = i;
				if (i == 0) {
					signInTime.setText(signList.get(i).getSignInTime());
					signOutTime.setText(signList.get(i).getSignOutTime());
					if (isEdit) {
						signInTime.setBackgroundResource(R.drawable.edit_shape);
						signOutTime.setBackgroundResource(R.drawable.edit_shape);
						signInTime.setClickable(true);
						signOutTime.setClickable(true);
						signInTime.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (handlerOnclickListener != null) {
									handlerOnclickListener.textClickListener(
											groupPosition, fi, 1);
								}
							}
						});
						signOutTime.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (handlerOnclickListener != null) {
									handlerOnclickListener.textClickListener(
											groupPosition, fi, 2);
								}
							}
						});
					} else {
						// Without edit rights the labels get no background and ignore taps.
						signInTime.setBackgroundDrawable(null);
						signOutTime.setBackgroundDrawable(null);
						signInTime.setClickable(false);
						signOutTime.setClickable(false);
					}
				} else {
					View otherView = inflater.inflate(
							R.layout.day_sign_statistics_item_little, null);
					TextView signInTimeLittle = (TextView) otherView
							.findViewById(R.id.signInTime);
					TextView signOutTimeLittle = (TextView) otherView
							.findViewById(R.id.signOutTime);
					signInTimeLittle.setText(signList.get(i).getSignInTime());
					signOutTimeLittle.setText(signList.get(i)
							.getSignOutTime());
					if (isEdit) {
						signInTimeLittle
								.setBackgroundResource(R.drawable.edit_shape);
						signOutTimeLittle
								.setBackgroundResource(R.drawable.edit_shape);
						signInTimeLittle.setClickable(true);
						signOutTimeLittle.setClickable(true);
						signInTimeLittle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (handlerOnclickListener != null) {
									handlerOnclickListener.textClickListener(
											groupPosition, fi, 1);
								}
							}
						});
						signOutTimeLittle
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (handlerOnclickListener != null) {
											handlerOnclickListener
													.textClickListener(
															groupPosition, fi, 2);
										}
									}
								});
					} else {
						signInTimeLittle.setBackgroundDrawable(null);
						signOutTimeLittle.setBackgroundDrawable(null);
						signInTimeLittle.setClickable(false);
						signOutTimeLittle.setClickable(false);
					}

					container.addView(otherView);
				}

			}
		}
		// The arrow image follows the expansion state only on the current day, pointing up when
		// expanded and down when collapsed; on other days it stays hidden.
		if (isExpanded) {
			if(isCurrentDay){
				arrow.setBackgroundResource(R.drawable.statistics_up);
			}
		} else {
			if(isCurrentDay){
				arrow.setBackgroundResource(R.drawable.statistics_down);
			}
		}
		return view;
	}

	/** 获取子Item的View **/
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ExpandableSignEntity child = (ExpandableSignEntity) getChild(
				groupPosition, childPosition);
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.day_sign_statistics_item_child, null);
		}
		// The listeners are set on every call, so a reused child view reports the group it is
		// currently bound to.
		LinearLayout editContainer = (LinearLayout) convertView
				.findViewById(R.id.editContainer);
		LinearLayout deleteContainer = (LinearLayout) convertView
				.findViewById(R.id.deleteContainer);
		editContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handlerOnclickListener != null) {
					handlerOnclickListener.editClickListener(groupPosition);
				}
			}
		});
		deleteContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handlerOnclickListener != null) {
					handlerOnclickListener.deleteContainer(groupPosition);
				}
			}
		});
		return convertView;
	}

	/** 子元素是否可选中 **/
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 编辑、删除及时间点击的回调 **/
	public interface HandlerOnClickListener {
		public void editClickListener(int position);

		public void deleteContainer(int position);

		public void textClickListener(int position, int index, int type);
	}

}
