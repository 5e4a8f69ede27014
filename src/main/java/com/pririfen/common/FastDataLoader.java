/*
 * Runs one asynchronous request per sendRequest call through an AsyncTask, calling the
 * OnAsyncProcess hooks in order: pre, background, then post. When a ListScrollListener is given,
 * its PageManager first adds paging fields to the parameter object before the background call.
 * Afterwards it updates paging from the result, the listener is told loading finished, and only
 * then does the process's own onPostExecute run.
 */
package com.pririfen.common;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;

public class FastDataLoader {

	private PageManager pageManager = null;
	private OnAsyncProcess process;
	private ListScrollListener listener = null;

	public PageManager getPageManager() {
		return pageManager;
	}
	
	
	
	public void sendRequest(OnAsyncProcess pro){
		sendRequest(pro,null);
	}

	public void sendRequest(OnAsyncProcess pro, ListScrollListener listener) {
		this.listener = listener;
		// Without a listener paging is off and getPageManager returns null.
		pageManager = listener != null ? listener.getPagerManager() : null;
		this.process = pro;
		// AsyncTask runs onPreExecute on the calling thread, so sendRequest should be called from
		// the main thread.
		new MyTask().execute();
	}

	class MyTask extends AsyncTask<JSONObject, Integer, JSONObject> {
		// this request's own callbacks: a later sendRequest on the loader replaces the loader's
		private final OnAsyncProcess process = FastDataLoader.this.process;
		private final ListScrollListener listener = FastDataLoader.this.listener;
		private final PageManager pageManager = FastDataLoader.this.pageManager;

		protected void onPreExecute() {
			process.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Values passed to execute are ignored; a fresh object is filled by the PageManager
			// first and then handed to the process.
			JSONObject paramObj = new JSONObject();
			if (pageManager != null) {
				pageManager.doInBackground(paramObj);
			}
			return process.doInBackground(paramObj);
		}

		protected void onPostExecute(JSONObject result) {
			if (pageManager != null) {
				pageManager.onPostExecute(result);
			}
			if (listener != null) {
				listener.loadComplete(result);
			}

			process.onPostExecute(result);
		}
	}

	public static interface OnAsyncProcess {

		JSONObject doInBackground(JSONObject params);

		void onPostExecute(JSONObject result);

		void onPreExecute();
	}
}
