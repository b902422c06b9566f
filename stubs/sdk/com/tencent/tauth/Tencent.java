// Stand-in for the QQ SDK's Tencent: records each share (shares, with "target" qq or qzone) and answers the waiting listener when an activity result comes back (RESULT_OK shared, else cancelled).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

	public static final List<Bundle> shares = new ArrayList<Bundle>();
	private IUiListener waiting;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", params, listener);
	}

	private void share(String target, Bundle params, IUiListener listener) {
		Bundle b = new Bundle(params);
		b.putString("target", target);
		shares.add(b);
		waiting = listener;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (waiting == null) {
			return false;
		}
		IUiListener l = waiting;
		waiting = null;
		if (resultCode == Activity.RESULT_OK) {
			l.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
		} else {
			l.onCancel();
		}
		return true;
	}
}
