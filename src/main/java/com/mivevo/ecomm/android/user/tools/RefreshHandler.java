/*
 * Consumes the one-second ticks from the refresh tasks: what 1 sets only the city label, and what
 * 2 sets city and address, both from Constant.location. Each tick adds to RefreshMyInfo.time, and
 * the executor is shut down once the data is present or the count reaches timeout.
 */
package com.mivevo.ecomm.android.user.tools;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivevo.ecomm.android.user.data.Constant;

class RefreshHandler extends Handler{

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			RefreshMyInfo.time++;
			if(!TextUtils.isEmpty(Constant.location.city)){
				RefreshMyInfo.cityTV.setText(Constant.location.city);
				
				if(RefreshMyInfo.ses!=null){
					RefreshMyInfo.ses.shutdownNow();
					RefreshMyInfo.ses=null;
				}
			}
			// At one tick per second, 60 ticks end polling after about a minute, even with no
			// city.
			if(RefreshMyInfo.time >= RefreshMyInfo.timeout && RefreshMyInfo.ses!=null){
				RefreshMyInfo.ses.shutdownNow();
				RefreshMyInfo.ses=null;
			}
			break;
		case 2:
			RefreshMyInfo.time++;
			// Both values must be present; a city alone keeps mode 2 polling.
			if(!TextUtils.isEmpty(Constant.location.city) && !TextUtils.isEmpty(Constant.location.address)){
				if(RefreshMyInfo.cityTV!=null)
					RefreshMyInfo.cityTV.setText(Constant.location.city);
				if(RefreshMyInfo.addressET!=null){
					RefreshMyInfo.addressET.setText(Constant.location.address);
				}
					
				if(RefreshMyInfo.ses!=null){
					RefreshMyInfo.ses.shutdownNow();
					RefreshMyInfo.ses=null;
				}
					
			}
			if(RefreshMyInfo.time >= RefreshMyInfo.timeout && RefreshMyInfo.ses!=null){
				RefreshMyInfo.ses.shutdownNow();
				RefreshMyInfo.ses=null;
			}
			break;
		default:
			break;
		}
	}
}
