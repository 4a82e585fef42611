// Stand-in for Umeng update's UpdateResponse, written for this project (type only).
package com.umeng.update;

public class UpdateResponse {
}
