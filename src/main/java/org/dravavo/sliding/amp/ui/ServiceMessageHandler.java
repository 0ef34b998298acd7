/*
 * Handles the builder service's replies on the thread that creates the activity. Message 3 unbinds
 * and shows the menu plan, and message 4 passes its data bundle on as loading progress.
 */
package org.dravavo.sliding.amp.ui;

import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler extends Handler {
	final MenuPlanActivity activity;

	ServiceMessageHandler(MenuPlanActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3: {
			activity.unbindFromService();
			activity.showMenuPlan();
			break;
		}
		case 4:
			activity.updateLoadingProgress(msg.getData());
			// falls through to the default handling
		default:
			super.handleMessage(msg);
		}
	}
}
