/*
 * Starts a once-per-second poll that copies location data into a city label, or into a label and
 * an address field. Views, tick count and executor live in static fields that RefreshHandler reads
 * and clears, and each start shuts down any earlier executor first. The tasks only post messages,
 * so view updates run on the handler's thread.
 */
package com.mivevo.ecomm.android.user.tools;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RefreshMyInfo {
	public static final int timeout=60;
	
	public static int time=0;
	public static TextView cityTV;
	public static EditText addressET;
	public static Handler refreshinfohandler = new RefreshHandler();
	public static ScheduledExecutorService ses;
	public static void refreshCity(TextView cityTV){
		RefreshMyInfo.cityTV=cityTV;
		time=0;
    	// time is reset so the 60-tick limit starts over. A poll still running is stopped first;
    	// otherwise the executor is stopped from RefreshHandler.
    	if(ses!=null) ses.shutdownNow();
    	ses = Executors.newScheduledThreadPool(1);
        // With a delay of 0, the first tick fires at once.
        ses.scheduleAtFixedRate(new CityRefreshTask(), 0, 1, TimeUnit.SECONDS);
	}

	
	
	public static void refreshCityAndAddress(TextView cityTV,EditText addressET){
		RefreshMyInfo.cityTV=cityTV;
		RefreshMyInfo.addressET=addressET;
		time=0;
    	if(ses!=null) ses.shutdownNow();
    	ses = Executors.newScheduledThreadPool(1);
        ses.scheduleAtFixedRate(new CityAddressRefreshTask(), 0, 1, TimeUnit.SECONDS);
	}
}
