/*
 * onPreExecute runs on the calling thread and doInBackground on a new thread. A message is then
 * sent so that onPostExecute runs on the Looper of the thread that created this object.
 */
package com.drametro.teacher.utils;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsynTask {
	private Handler handler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			
			onPostExecute();
		}

	};
	public void execute(){

		onPreExecute();
		new Thread(){
			public void run() {
				doInBackground();
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	public abstract void onPreExecute() ;

	public abstract void onPostExecute();

	public abstract void doInBackground();

}
