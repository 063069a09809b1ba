/*
 * On each connectivity broadcast, sets the network module's state: AIRPLANE_MODE when airplane
 * mode is on (and logs it), CONNECTED otherwise.
 */
package com.cyvotia.app413792.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.log.NetworkModule;
import com.cyvotia.app413792.log.NetworkState;
import com.cyvotia.app413792.util.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// first catch the case of airplane mode
		NetworkModule networkModule = AppContainer.getInstance().getNetworkModule();
		if (NetworkUtils.isAirplaneModeOn(context)) {
			LoggerModule.getLogger().info("Airplane mode on");
			networkModule.setState(NetworkState.AIRPLANE_MODE);
		} else {
			// Every case other than airplane mode maps to CONNECTED; the intent's contents are not
			// read.
			networkModule.setState(NetworkState.CONNECTED);
		}
	}
}
