/*
 * Posts tick 1 to RefreshMyInfo's handler, asking for a city-only update.
 */
package com.mivevo.ecomm.android.user.tools;

class CityRefreshTask implements Runnable {
	
	public void run() {
		RefreshMyInfo.refreshinfohandler.sendEmptyMessage(1);
	}
}
