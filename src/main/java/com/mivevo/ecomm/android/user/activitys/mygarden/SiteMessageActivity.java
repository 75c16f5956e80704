/*
 * Shows the signed-in user's site messages as a paged list, opens one in a detail dialog, and
 * deletes one after a confirm dialog. Each server call runs on a new worker thread, which hands
 * its CommonData result to sitemessagehandler as a numbered message; the handler then runs the
 * matching method on the main thread. The codes are: 0 and 6 close the loading dialogs, 1 handles
 * a list page, 2 attaches the adapter and listeners, 3 refreshes the rows, 7 handles a delete and
 * 8 a detail. The user id and token come from the "userinfo" preferences, and LoginActivity is
 * started when either is empty or the server returns the token error code. The scroll listener and
 * the list handler share the paging state in currentP, isHasNext and isListFirst.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.adapter.SiteMessageListAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.SiteMessage;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 站内消息
 */
public class SiteMessageActivity extends Activity implements View.OnClickListener
{
	private ImageView Back;
	
	private Dialog sitemessagedetailDialog;
	private Button SiteMessageDetailClose;
	private TextView SiteMessageTitle;
	private TextView SiteMessageContent;
	private TextView SiteMessageTime;
	
	private TextView HeadTitle;
	
	/**
	 * Rows shown by the adapter. Each page is appended here and a delete removes by row position,
	 * so an adapter row index and a list index always name the same message.
	 */
	List<SiteMessage> sitemessageList = new ArrayList<SiteMessage>();
	/**
	 * Written by the list worker thread just before it posts code 1; the handler reads it back
	 * from this field.
	 */
	CommonData sitemessageCD;
	
	/**
	 * Written by the detail thread, but the handler takes the result from msg.obj rather than from
	 * this field.
	 */
	CommonData sitemessagedetailCD;
	
	SiteMessageListAdapter sitemessageAdapter;
	ListView SiteMessageListview;
	
	/**
	 * Stays true until the first scroll load. It decides whether a list result attaches a new
	 * adapter (code 2) or only refreshes the rows (code 3), and whether a failed page rolls
	 * currentP back.
	 */
	private boolean isListFirst=true;
	
	Dialog sitemessageLoading;
	Dialog deletesitemessageLoading;
	
	private Dialog deletesitemessageDialog;
	private Button DeleteSiteMessageOk;
	private Button DeleteSiteMessageCancel;
	private TextView DeleteSiteMessageDialogTitle;
	CommonData deletesitemessageCD;
	
	private Intent intent;
	
	/**
	 * Taken from the pagination data of the last page that succeeded; while it is false, scrolling
	 * to the end asks for nothing more.
	 */
	private boolean isHasNext = true; 
	/**
	 * Zero-based page index sent to the server. It rises by one per scroll load, so with pageSize
	 * 8 the third request (currentP 2) asks for rows 17 to 24.
	 */
	private int currentP = 0;
	private int pageSize = 8;
	
	String userid = "";
	/**
	 * Chosen by a long click and kept until the confirm dialog's OK button. The value -1 means no
	 * row has been chosen.
	 */
	long sitemessageId = -1L;
	int spos = -1;
	String utoken = "";
	
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.UK);
	
	/**
	 * Built together with the activity on the main thread, so every case below runs on that thread
	 * and may touch views.
	 */
	public Handler sitemessagehandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				try{
					if(sitemessageLoading!=null){
						sitemessageLoading.cancel();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// If the page handling throws, code 0 is still posted so the loading dialog does not
			// stay open.
			case 1:
				try{
					getSiteMessageList(sitemessageCD);
				}catch(Exception e){
					sitemessagehandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			// The adapter wraps sitemessageList itself, so pages appended later only need code 3
			// to appear.
			case 2:
				sitemessageAdapter = new SiteMessageListAdapter(SiteMessageActivity.this, sitemessageList);
				SiteMessageListview.setAdapter(sitemessageAdapter);
				SiteMessageListview.setOnItemClickListener(clickListener);
				SiteMessageListview.setOnItemLongClickListener(longClickListener);
				SiteMessageListview.setOnScrollListener(scrolllistener);
				break;
			case 3:
				if(sitemessageAdapter!=null){
					sitemessageAdapter.notifyDataSetChanged();
				}
				break;
			case 6:
				try{
					if(deletesitemessageLoading!=null){
						deletesitemessageLoading.cancel();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 7:
				try{
					Bundle sbd7 = msg.getData();
					int pos7 = sbd7.getInt("pos");
					handledeletesitemessageData(deletesitemessageCD, pos7);
				}catch(Exception e){
					sitemessagehandler.sendEmptyMessage(6);
					e.printStackTrace();
				}
				break;
			// This local spos shadows the field, so opening a detail leaves the long-click
			// selection untouched.
			case 8:
				try{
					Bundle sbundle8 = msg.getData();
					int spos = sbundle8.getInt("pos");
					getsitemessageDetail((CommonData) msg.obj, spos);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	
	public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try{
				SiteMessage item =(SiteMessage) parent.getItemAtPosition(position);
				
				long sid = item.getId();
				
				// A detail is requested only with a user id, a token and a non-negative message
				// id.
				if(!"".equals(userid)&&!"".equals(utoken)&&sid>-1L){
					getSiteMessageDetail(userid, utoken, sid, position);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// the next page loads once the list comes to rest at its last row and the server
			// reported more
			if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && isHasNext){
				isListFirst = false;
				currentP++;
				getSiteMessageList(userid,utoken,currentP,pageSize);
			}
		}
	};
	
	/**
	 * Returning true consumes the long press, so the platform does not also handle it as a click.
	 */
	public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
		{
			try{
				// Records which message and row the confirm dialog will delete, then shows that
				// dialog.
				SiteMessage item =(SiteMessage) parent.getItemAtPosition(position);
				
				sitemessageId = item.getId();
				spos = position;
				deleteSiteMessageDialog();
				
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2130903064);
		init();
		initData();
	}

	/**
	 * Request code 1 is the login started from this activity, and this runs only when the result
	 * carries an Intent. The credentials are read again; if they are still empty, an empty adapter
	 * is attached and login is opened once more.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			switch (requestCode) {
			case 1:
				SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				userid = sp.getString("userid", "");
				utoken = sp.getString("token", "");
				if(!"".equals(userid)&&!"".equals(utoken)){
					getSiteMessageList(userid,utoken,currentP,pageSize);
				}else{
					sitemessagehandler.sendEmptyMessage(2);
					Toast.makeText(getApplicationContext(), 2131099655, Toast.LENGTH_SHORT).show();
					intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			}
		}
	}
	
	/**
	 * Closes the delete loading dialog first. On success it removes the row at position and
	 * refreshes the list. A reCode that is not numeric makes Integer.valueOf throw, and handler
	 * case 7 catches that.
	 */
	final void handledeletesitemessageData(CommonData cd,int position){
		sitemessagehandler.sendEmptyMessage(6);
		if(cd==null){
			ToastUtils.show(getApplicationContext(), 2131099835, 1);
		}else{
			int recode = Integer.valueOf(cd.getReCode());
			if(recode==Constant.Code.OK){
				sitemessageList.remove(position);
				sitemessagehandler.sendEmptyMessage(3);
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
			}else{
				// The numeric code is turned back into a string to compare it with the ErrorCodes
				// constant.
				if(ErrorCodes.TOKEN_ERROR.equals(recode+"")){
					Toast.makeText(getApplicationContext(), 2131099655, Toast.LENGTH_SHORT).show();
					intent = new Intent(SiteMessageActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	final void getsitemessageDetail(CommonData cd,int pos){
		if(cd==null){
			ToastUtils.show(getApplicationContext(), 2131099835, 1);
		}else{
			int recode = Integer.valueOf(cd.getReCode());
			if(recode==Constant.Code.OK){
				// The dialog is built on its first call, so the TextView fields used below exist
				// only after this line.
				siteMessageDetaiDialog();
				SiteMessage sm = (SiteMessage) cd.getReData();
				SiteMessageTitle.setText(sm.getSubject());
				
				Date date = sm.getReceivedTime();
				// The time text is set only when the message has a received time.
				if(date!=null){
					SiteMessageTime.setText(sdf.format(date));
				}
				String content = sm.getContent();
				// replaceAll treats its first argument as a regular expression, but "/t" has no
				// special characters in it. So "a/tb" becomes "a", a tab, then "b".
				content=content.replaceAll("/t", "\t");
				SiteMessageContent.setText(content);
				// Marks the row as read in the local list, so the list shows it as read without
				// loading it again.
				sitemessageList.get(pos).setAlreadyRead(SiteMessage.ALREADY_READ);
				sitemessagehandler.sendEmptyMessage(3);
				// Raises EcommHomePage's static gardenRefresh flag after a message is read.
				EcommHomePage.gardenRefresh = true;
				
			}else{
				if(ErrorCodes.TOKEN_ERROR.equals(recode+"")){
					Toast.makeText(getApplicationContext(), 2131099655, Toast.LENGTH_SHORT).show();
					intent = new Intent(SiteMessageActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	
	private void init(){
		HeadTitle = (TextView) findViewById(R.id.heard_title_tv);
		
		Back = (ImageView) findViewById(R.id.head_title_btn_left);
		Back.setOnClickListener(this);
		
		SiteMessageListview = (ListView) findViewById(R.id.smlist);
	}
	
	private void initData(){
		HeadTitle.setText(2131099772);
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userid = sp.getString("userid", "");
		utoken = sp.getString("token", "");
		
		if(!"".equals(userid)&&!"".equals(utoken)){
			getSiteMessageList(userid,utoken,currentP,pageSize);
		}else{
			sitemessagehandler.sendEmptyMessage(2);
			Toast.makeText(getApplicationContext(), 2131099655, Toast.LENGTH_SHORT).show();
			intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Runs on the main thread for code 1. It closes the loading dialog first, then merges the page
	 * or reports the failure.
	 */
	final void getSiteMessageList(CommonData cd){
		sitemessagehandler.sendEmptyMessage(0);
		if(cd==null){
			// a failed next page is asked for again at the next scroll
			if(!isListFirst) currentP--;
			ToastUtils.show(getApplicationContext(), 2131099835, 1);
		}else{
			int recode = Integer.valueOf(cd.getReCode());
			if(recode==Constant.Code.OK){

				// Rows are appended, never replaced, so each page adds to the rows already shown.
				List<SiteMessage> data = (List<SiteMessage>) cd.getReData();
				if(data.size()>0){
					sitemessageList.addAll(data);
				}
					
				// getPaginatData is expected to be present on every successful reply.
				isHasNext = cd.getPaginatData().getHasNext();
				// The first page attaches the adapter even when it is empty, so later pages and
				// deletes have a list to refresh.
				if(isListFirst){
					if(sitemessageList.size()==0){
						ToastUtils.show(getApplicationContext(), "还没有站内信哦", 2);
					}
					sitemessagehandler.sendEmptyMessage(2);
				}else{
					sitemessagehandler.sendEmptyMessage(3);
				}
				
			}else{
				if(ErrorCodes.TOKEN_ERROR.equals(recode+"")){
					Toast.makeText(getApplicationContext(), 2131099655, Toast.LENGTH_SHORT).show();
					intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					// Rolling the page back lets the next scroll ask for the same page again; a
					// token error keeps the page number and opens login instead.
					if(!isListFirst) currentP--;
					Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	/**
	 * Runs the detail request on a new thread. An exception there is only printed, so nothing
	 * reaches the handler.
	 */
	final void getSiteMessageDetail(final String userid,final String utoken,final long sid,final int position){
		new Thread(){
			@Override
			public void run()
			{
				try{
					// The result and the row position travel in the message, so each row's
					// answer is shown with that row.
					sitemessagedetailCD = DataHandle.getSiteMessage(userid,utoken,sid+"");
					Message msg = new Message();
					msg.what = 8;
					msg.obj = sitemessagedetailCD;
					Bundle bd = new Bundle();
					bd.putInt("pos", position);
					msg.setData(bd);
					sitemessagehandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	/**
	 * Built once and reused. It fills the screen size from UIHelper and ignores touches outside
	 * it, while the back key still cancels it.
	 */
	private void siteMessageDetaiDialog()
	{
		if (sitemessagedetailDialog == null)
		{
			sitemessagedetailDialog = new Dialog(this, 2131165186);
			View view = LayoutInflater.from(this).inflate(2130903076, null);
			initsitemessagedetailDialogLayout(view);
			sitemessagedetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sitemessagedetailDialog.setContentView(view);
			Window dialogWindow = sitemessagedetailDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = UIHelper.getScreenWidth(this);
			lp.height = UIHelper.getScreenHeight(this);
			lp.dimAmount = 0.50f;
			lp.alpha = 1f;
			dialogWindow.setAttributes(lp);
			sitemessagedetailDialog.setCanceledOnTouchOutside(false);
			sitemessagedetailDialog.setCancelable(true);
			sitemessagedetailDialog.show();
		}
		else
		{
			sitemessagedetailDialog.show();
		}
	}
	
	/**
	 * Looks up the detail dialog's views and wires its close button to onClick.
	 */
	private void initsitemessagedetailDialogLayout(View View)
	{
		SiteMessageTitle = (TextView) View.findViewById(R.id.sm_detail_title);
		SiteMessageTime = (TextView) View.findViewById(R.id.sm_detail_time);
		SiteMessageContent = (TextView) View.findViewById(R.id.sm_detail_content);
		SiteMessageDetailClose = (Button) View.findViewById(R.id.sm_detail_close_btn);
		SiteMessageDetailClose.setOnClickListener(this);
	}
	
	/**
	 * Shows the loading dialog on the calling thread, then starts the worker. The parameters
	 * shadow the fields, so the page number is fixed when the request starts.
	 */
	private void getSiteMessageList(final String userid,final String utoken,final int currentP,final int pageSize){
		sitemessageLoading = GetLoadingWindow.getLoadingDialog(this);
		sitemessageLoading.show();
		new Thread(){
			@Override
			public void run()
			{
				try{
					// The page and size are sent as decimal strings; for example page 2 becomes
					// "2".
					sitemessageCD = DataHandle.getSiteMessageList(userid,utoken,currentP+"",pageSize+"");
					sitemessagehandler.sendEmptyMessage(1);
				}catch(Exception e){
					sitemessagehandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		
		}.start();
	}
	
	/**
	 * Built once and reused. Unlike the detail dialog, it also closes when the user touches
	 * outside it.
	 */
	final void deleteSiteMessageDialog()
	{
		if (deletesitemessageDialog == null)
		{
			deletesitemessageDialog = new Dialog(this, 2131165186);
			View view = LayoutInflater.from(this).inflate(2130903072, null);
			initdeletesitemessageDialogLayout(view);
			deletesitemessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			deletesitemessageDialog.setContentView(view);
			Window dialogWindow = deletesitemessageDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.dimAmount = 0.50f;
			lp.alpha = 1f;
			dialogWindow.setAttributes(lp);
			deletesitemessageDialog.setCanceledOnTouchOutside(true);
			deletesitemessageDialog.setCancelable(true);
			deletesitemessageDialog.show();
		}
		else
		{
			deletesitemessageDialog.show();
		}
	}
	
	private void initdeletesitemessageDialogLayout(View View)
	{
		DeleteSiteMessageOk = (Button) View.findViewById(R.id.delete_sm_diag_okbtn);
		DeleteSiteMessageOk.setOnClickListener(this);
		DeleteSiteMessageCancel = (Button) View.findViewById(R.id.delete_sm_diag_cancelbtn);
		DeleteSiteMessageCancel.setOnClickListener(this);
		DeleteSiteMessageDialogTitle = (TextView) View.findViewById(R.id.delete_sm_diag_title);
		DeleteSiteMessageDialogTitle.setText(2131099792);
	}
	
	/**
	 * The worker posts code 7 with the row position. Its finally block then posts code 6 in every
	 * case, so the loading dialog closes even when the request throws before code 7 is sent.
	 */
	private void deleteSiteMessage(final String userid,final String utoken,final long sitemessageId,final int pos){
		deletesitemessageLoading = GetLoadingWindow.getLoadingDialog(this);
		deletesitemessageLoading.show();
		
		new Thread(){
			@Override
			public void run()
			{
				try{
					deletesitemessageCD = DataHandle.removeSiteMessage(userid, utoken, sitemessageId+"");
					Message msg = new Message();
					msg.what = 7;
					Bundle bd =new Bundle();
					bd.putInt("pos", pos);
					msg.setData(bd);
					sitemessagehandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					sitemessagehandler.sendEmptyMessage(6);
				}
				super.run();
			}
		}.start();
	}
	
	/**
	 * Handles the header back button and the buttons of both dialogs, choosing the action by view
	 * id.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.head_title_btn_left:
			finish();
			break;
		case R.id.delete_sm_diag_cancelbtn:
			try{
				deletesitemessageDialog.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			break;
		case R.id.delete_sm_diag_okbtn:
			try{
				// The confirm dialog closes before the delete starts, whether or not the request
				// is sent.
				deletesitemessageDialog.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
			// A delete is sent only for a row chosen by a long click, with a user id and a token
			// present.
			if(!"".equals(userid)&&!"".equals(utoken)&&spos!=-1&&sitemessageId>-1L){
				deleteSiteMessage(userid, utoken, sitemessageId, spos);
			}
			break;
		case R.id.sm_detail_close_btn:
			try{
				sitemessagedetailDialog.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
	}
	
}
