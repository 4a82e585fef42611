// Stand-in for Umeng feedback's Conversation, written for this project (type only).
package com.umeng.fb.model;

public class Conversation {
}
