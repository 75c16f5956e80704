/*
 * Posts tick 2 to RefreshMyInfo's handler, asking for a city and address update.
 */
package com.mivevo.ecomm.android.user.tools;

class CityAddressRefreshTask implements Runnable {
	
	public void run() {
		RefreshMyInfo.refreshinfohandler.sendEmptyMessage(2);
	}
}
