package org.dravavo.sliding.amp.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import org.dravavo.sliding.amp.R;

public class MenuPlanServiceConnection implements ServiceConnection {

	final MenuPlanActivity activity;

	public MenuPlanServiceConnection(MenuPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		// This is called when the connection with the service has been
		// established; wrap the binder in a Messenger to talk to the service.
		activity.serviceMessenger = new Messenger(service);

		// Register our client with the service so we can receive updates.
		Message msg = Message.obtain(null, 1);
		// Message 1 carries the activity's reply messenger, and ServiceMessageHandler handles what
		// comes back on it.
		msg.replyTo = activity.replyMessenger;
		try {
			activity.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			if (Log.isLoggable(MenuPlanActivity.TAG, Log.ERROR)) {
				Log.e(MenuPlanActivity.TAG,
						"Service unexpectedly crashed right after we bound to it.",
						e);
			}
		}
		// The service is started as well as bound, so it keeps running after unbindFromService
		// detaches this client. Registration is attempted before the start.
		activity.isBound = true;

		// And kick off the service.
		activity.startService(new Intent(activity
				.getString(R.string.intent_action_menu_plan_bulider)).setPackage(activity.getPackageName()));

		if (Log.isLoggable(MenuPlanActivity.TAG, Log.DEBUG)) {
			Log.d(MenuPlanActivity.TAG, "Service Connected! w0 to the 0t!");
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// This is called when the connection with the service has been
		// unexpectedly disconnected -- that is, its process crashed.
		activity.serviceMessenger = null;
		// Clearing both makes unbindFromService skip the unregister message and the unbindService
		// call.
		activity.isBound = false;

		if (Log.isLoggable(MenuPlanActivity.TAG, Log.DEBUG)) {
			Log.d(MenuPlanActivity.TAG, "Service Disconnected! w0 to the 0t!");
		}
	}
}
