// Stand-in for the Easemob 2.x SDK's com.easemob.EMEventListener: receives the events a listener
// registered for with EMChatManager.registerEventListener.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
