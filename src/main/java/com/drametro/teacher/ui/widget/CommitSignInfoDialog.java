package com.drametro.teacher.ui.widget;

/** 提交考勤的对话框，调用方只用到无参构造 */
public class CommitSignInfoDialog {
}
