/*
 * Handles responses for AsyncHttpClientUtil requests. Both outcomes first close the optional
 * loading dialog. A failure is then turned into a status code and a toast, and subclasses can
 * change that by overriding onFail.
 */
package com.ellaza.zzzj.app.net;

import android.content.Context;
import android.widget.Toast;

import com.ellaza.zzzj.app.dialog.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

/**
 * Response handler of every request: the body reaches onSuccess(String) as UTF-8 text, an HTTP
 * error or a network failure reaches onFail. The loading dialog it was given is dismissed before
 * either is called.
 */
public class DefaultAsyncCallback extends AsyncHttpResponseHandler {
	private Context mContext;
	private LoadingDialog mDialog;

	public DefaultAsyncCallback(Context context) {
		this(context, null);
	}

	public DefaultAsyncCallback(Context context, LoadingDialog dialog) {
		mContext = context;
		mDialog = dialog;
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		dismissDialog();
		super.onSuccess(statusCode, content);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		dismissDialog();
		// 0 means the server was not reached at all.
		int code = error instanceof HttpResponseException ? ((HttpResponseException) error).getStatusCode() : 0;
		onFail(code, content);
	}

	public void onFail(int code, String content) {
		// Code 0 shows the network failure text, and any other code shows the server error text
		// with the code in brackets, such as 500.
		String msg = code == 0 ? "网络连接失败，请检查网络" : "服务器错误(" + code + ")，请稍后重试";
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	private void dismissDialog() {
		// Checking isShowing avoids dismissing a dialog that is already closed, for example by the
		// back key.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
