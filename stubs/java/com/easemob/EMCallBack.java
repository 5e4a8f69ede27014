// Stand-in for the Easemob 2.x SDK's com.easemob.EMCallBack: the answer to login, logout and
// sendMessage, always delivered later on the main thread.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);
}
