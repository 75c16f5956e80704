/*
 * Builds the "more" menu screen and handles its row taps by opening other activities, the market
 * rating page, a logout prompt, or an update check. The update check shows a modal dialog, then a
 * worker thread waits three seconds and asks DataHandle for the latest version. The reply reaches
 * morehandler as message 1; handlecheckupdateData turns it into a status message 2, and
 * changeCheckUpdateState redraws the dialog and records Check_Status. That status decides what the
 * dialog's OK button does next: start CheckUpdateTask, which writes the APK under
 * EcommHomePage.SDPATH, or open the finished file for install. Logout clears the "userinfo"
 * preferences but keeps the saved email.
 */
package com.mivevo.ecomm.android.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.more.AboutActivity;
import com.mivevo.ecomm.android.user.activitys.more.CooperationActivity;
import com.mivevo.ecomm.android.user.activitys.more.HelpActivity;
import com.mivevo.ecomm.android.user.activitys.more.MsgBoardActivity;
import com.mivevo.ecomm.android.user.activitys.more.ServiceContractActivity;
import com.mivevo.ecomm.android.user.activitys.more.SettingActivity;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.SystemParam;
import com.mivevo.ecomm.android.user.manager.DataHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The fragment is the single click listener for both the menu rows and the buttons of its two
 * dialogs, and onClick tells them apart by view id.
 */
public class MoreFragment extends Fragment implements OnClickListener{
	
	private RelativeLayout LoginRL;
	private LinearLayout HeadRL;                    //head
	private TextView  HeadTitle;                    //head title
	
	private RelativeLayout SettingRL; 
	private RelativeLayout HelpRL;
	private RelativeLayout CheckUpdateRL;
	private RelativeLayout ServiceContractRL;
	private RelativeLayout MsgBoardRL;
	private RelativeLayout CooperationRL;
	private RelativeLayout GradeRL;
	private RelativeLayout AboutRL;
	private RelativeLayout LogoutRL;
	
	private Dialog logoutDialog = null;
	private TextView  LogoutDialogTitle;
	private Button  LogOutCancel;
	private Button  LogOutOk;
	
	private SharedPreferences  userinfoSP=null;
	
	
	/**
	 * These seven values travel as the Integer obj of what=2 messages and are stored in
	 * Check_Status; changeCheckUpdateState draws one dialog layout for each.
	 */
	public static final  int Status_Checking =1;
	public static final  int Status_New =2;
	public static final  int Status_Download =3;
	public static final  int Status_Downloading =4;
	public static final  int Status_Install =5;
	public static final  int Status_No_Internet =6;
	public static final  int Status_Error =7;
	
	private Dialog checkUpdateDialog;
	private ProgressBar  CheckUpdatePB;
	private TextView  CheckUpdateText;
	private LinearLayout  DownloadLL;
	ProgressBar DownloadPB;//下载进度条
	TextView  DownloadText;
	private Button  CheckUpdateCancel;
	private Button  CheckUpdateOk;
	
	
	/**
	 * Only changeCheckUpdateState writes this, and the dialog's OK handler reads it to choose
	 * between downloading, installing or closing.
	 */
	private int  Check_Status=Status_Checking;
	
	/**
	 * The default of 1 is replaced by the installed version each time checkUpdate runs, before the
	 * server is asked.
	 */
	private int versionCode=1;        //当前安装的版本号
	CommonData checkupdateCD;         //查询版本是否更新的返回结果
	
	/**
	 * Relative path appended to SDPATH+"EcommUser" for the local file and to
	 * Constant.path.apkdownloadUrl for the download URL. It is replaced only by a server path that
	 * isInsideDownloadBase accepts, so a rejected path leaves the previous value in place.
	 */
	public String apkPath="EcommUser/apk1/EcommUser.apk";                                 //系统服务器的新版本的下载路径
	/**
	 * Set from the connection's Content-Length during download; apkSize1 is the fallback when that
	 * header gives no positive size.
	 */
	public int apkSize=0;                //系统服务器上的新版本的下载大小
	public int apkSize1=0;   //服务器返回的apk大小
	public CheckUpdateTask cuTask;      //下载新版本的异步任务
	/**
	 * Reset before each download and set once the byte count reaches apkSize. onPostExecute picks
	 * Install or Error from this flag alone.
	 */
	public boolean isdownloadFinished=false;//下载是否完成
	
	private Intent intent;                        //intent
	
	/**
	 * Holds the email across the preferences clear so it can be written back after logout.
	 */
	private String  cacheemail="";   //缓存用户的email
	
	
	/**
	 * 改变版本更新状态
	 * 1.正在查询版本更新
	 * 2.暂无新版本
	 * 3.有新版本，更新
	 * 4.正在下载，请稍候
	 * 5.正在下载安装
	 * 6.网络无法连接，请检查
	 * 7.更新错误
	 * @param state
	 */
	final void changeCheckUpdateState(int state) 
	{
		// Stored before any widget changes, so the next button press sees the new state. A value
		// outside 1 to 7 still updates Check_Status but leaves the widgets unchanged, because the
		// default branch does nothing. Every branch needs the widgets bound by
		// initcheckUpdateDialogLayout.
		Check_Status=state;
		switch(state)
		{
			case Status_Checking:
				CheckUpdatePB.setVisibility(View.VISIBLE);
				CheckUpdateCancel.setVisibility(View.GONE);
				CheckUpdateText.setText(R.string.more_checkupdate_check_msg);
				// While checking, the only visible button is OK, labelled cancel. Pressing it only
				// closes the dialog; the worker thread is not stopped and its result message still
				// arrives.
				CheckUpdateOk.setText(R.string.more_cancel);
				DownloadLL.setVisibility(View.GONE);
				break;
			case Status_New:
				CheckUpdatePB.setVisibility(View.GONE);
				CheckUpdateCancel.setVisibility(View.GONE);
				CheckUpdateText.setText(R.string.more_checkupdate_new_msg);
				CheckUpdateOk.setText(R.string.more_ok);
				DownloadLL.setVisibility(View.GONE);
				break;
			case Status_Download:
				CheckUpdatePB.setVisibility(View.GONE);
				CheckUpdateCancel.setVisibility(View.VISIBLE);
				CheckUpdateText.setText(R.string.more_checkupdate_download_msg);
				CheckUpdateOk.setText(R.string.more_update);
				DownloadLL.setVisibility(View.GONE);
				break;
			case Status_Downloading:
				CheckUpdatePB.setVisibility(View.GONE);
				CheckUpdateCancel.setVisibility(View.GONE);
				CheckUpdateText.setText(R.string.more_checkupdate_downloading_msg);
				CheckUpdateOk.setText(R.string.more_cancel);
				// The download progress row is shown only in this state.
				DownloadLL.setVisibility(View.VISIBLE);
				break;
			case Status_Install:
				CheckUpdatePB.setVisibility(View.GONE);
				CheckUpdateCancel.setVisibility(View.VISIBLE);
				CheckUpdateText.setText(R.string.more_checkupdate_install_msg);
				CheckUpdateOk.setText(R.string.more_install);
				DownloadLL.setVisibility(View.GONE);
				break;
			case Status_No_Internet:
				CheckUpdatePB.setVisibility(View.GONE);
				CheckUpdateCancel.setVisibility(View.GONE);
				CheckUpdateText.setText(R.string.more_checkupdate_no_internet_msg);
				CheckUpdateOk.setText(R.string.more_ok);
				DownloadLL.setVisibility(View.GONE);
				break;
			case Status_Error:
				CheckUpdatePB.setVisibility(View.GONE);
				CheckUpdateCancel.setVisibility(View.GONE);
				CheckUpdateText.setText(R.string.more_checkupdate_error_msg);
				CheckUpdateOk.setText(R.string.more_ok);
				DownloadLL.setVisibility(View.GONE);
				break;
			default:
		}
	}
	
	/**
	 * 查询版本更新
	 */
	private void checkUpdate()
	{
		// Read on the calling thread before the worker starts, so handlecheckupdateData compares
		// the server version against the installed one.
		versionCode=EcommApplication.getCurrentVersionCode(getActivity());         //当前安装的版本号
		//查询更新
	    new Thread(){
	    	@Override
			public void run() {
	    		try {
	    			// Runs on the worker thread, so the three-second delay keeps the dialog in its
	    			// checking state without blocking the UI.
	    			sleep(3000);           //延迟几秒钟
	                // The network call stays off the UI thread. Its result is parked in
	                // checkupdateCD, and message 1 makes the handler read it on the handler's own
	                // thread.
	                checkupdateCD=DataHandle.checkUpdate( );
	                morehandler.sendEmptyMessage(1);  
	    		} catch (Exception e) {
	    			// Any failure here, including an interrupted sleep, ends in Status_Error.
	    			morehandler.sendMessage(morehandler.obtainMessage(2,Status_Error));
	    			e.printStackTrace();
	    		}
	    		super.run();
	    	}
	    
	     }.start();
	}
	
	/**
	 * 版本更新提示框
	 */
	private void checkUpdateDialog() 
	{
		// A new dialog is built on every check, and the widget fields are rebound to it. Because
		// it ignores back presses and outside touches, only its buttons close it.
		checkUpdateDialog =new Dialog(getActivity(), R.style.CustomProgressDialog);
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_checkupdate,null);
		initcheckUpdateDialogLayout(layout);
		checkUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkUpdateDialog.setContentView(layout);
	    Window window = checkUpdateDialog.getWindow();
	    LayoutParams lp = window.getAttributes();
	    window.setGravity(Gravity.CENTER);
	    lp.dimAmount=0.5f;
	    lp.alpha = 1f; // 透明度（0.0-1.0，1为不透明）
	    window.setAttributes(lp);
		checkUpdateDialog.setCanceledOnTouchOutside(false);
		checkUpdateDialog.setCancelable(false);
		checkUpdateDialog.show();
	}
	
	
	private String getMIMEType(File file) {  
	    String type;  
	    String fileName = file.getName();  
	    //获取后缀名前的分隔符"."在fileName中的位置。  
	    int dotIndex = fileName.lastIndexOf(".");  
	    /* 获取文件的后缀名 */  
	    String end=fileName.substring(dotIndex + 1,fileName.length()).toLowerCase();
	    if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||
	       end.equals("xmf")||end.equals("ogg")||end.equals("wav")){  
	        type = "audio";  
	    }  
	    else if(end.equals("3gp")||end.equals("mp4")){  
	        type = "video";  
	    }  
	    else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||  
	            end.equals("jpeg")||end.equals("bmp")){  
	        type = "image";  
	    }  
	    else if(end.equals("apk")){  
	        type = "application/vnd.android.package-archive";  
	    }  
	    else{  
	        type = "*";  
	    }  
	    if(!end.equals("apk")) {  
	        type += "/*";  
	    }  
	    return type;  
	}  
	
	/**
	 * 安装APK文件 
	 */
	private void openFile(File f) 
	{
		Intent intent = new Intent(); 
		// NEW_TASK lets the viewer start outside this activity's task; the type from getMIMEType
		// selects the package installer for .apk files.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.setAction(android.content.Intent.ACTION_VIEW);
		/* 调用getMIMEType()来取得MimeType */
		String type = getMIMEType(f);
		/* 设置intent的file与MimeType */
		intent.setDataAndType(Uri.fromFile(f), type); 
		getActivity().startActivity(intent);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init must run before initData, because initData writes to HeadTitle, which init looks
		// up.
		View v=inflater.inflate(R.layout.more_frame_layout, container, false);
		init(v);  
		initData();
		return v;
	}
	
	/**
	 * 初始化各个控件
	 * @param v
	 */
	private void init(View v)
	{
		// onClick has no case for this id, so taps on it pass through the switch with no effect.
		HeadRL=(LinearLayout) v.findViewById(R.id.head_backRL);              //head
		HeadRL.setOnClickListener(this);
		HeadTitle=(TextView) v.findViewById(R.id.head_title_text);
		
		LoginRL=(RelativeLayout) v.findViewById(R.id.more_login_rl);
		LoginRL.setOnClickListener(this);
		
		SettingRL=(RelativeLayout) v.findViewById(R.id.more_setting_rl);
		SettingRL.setOnClickListener(this);
		HelpRL=(RelativeLayout) v.findViewById(R.id.more_help_rl);
		HelpRL.setOnClickListener(this);
		CheckUpdateRL=(RelativeLayout) v.findViewById(R.id.more_checkupdate_rl);
		CheckUpdateRL.setOnClickListener(this);
		ServiceContractRL=(RelativeLayout) v.findViewById(R.id.more_service_contract_rl);
		ServiceContractRL.setOnClickListener(this);
		MsgBoardRL=(RelativeLayout) v.findViewById(R.id.more_msgboard_rl);
		MsgBoardRL.setOnClickListener(this);
		CooperationRL=(RelativeLayout) v.findViewById(R.id.more_cooperation_rl);
		CooperationRL.setOnClickListener(this);
		GradeRL=(RelativeLayout) v.findViewById(R.id.more_grade_rl);
		GradeRL.setOnClickListener(this);
		AboutRL=(RelativeLayout) v.findViewById(R.id.more_about_rl);
		AboutRL.setOnClickListener(this);
		LogoutRL=(RelativeLayout) v.findViewById(R.id.more_logout_rl);
		LogoutRL.setOnClickListener(this);
		
	}
	
	private void initData()
	{
		HeadTitle.setText(R.string.title_more);
	}
	
	/**
	 * 初始化checkUpdateDialog中的各个控件
	 * @param v
	 */
	private void initcheckUpdateDialogLayout(View v)
	{
		// Called for every new update dialog, so these fields always refer to the most recently
		// built dialog.
		CheckUpdatePB=(ProgressBar) v.findViewById(R.id.dialog_checkupdate_pb);
		CheckUpdateText=(TextView) v.findViewById(R.id.dialog_checkupdate_text);
		
		DownloadLL=(LinearLayout) v.findViewById(R.id.dialog_checkupdate_dl);
		DownloadPB=(ProgressBar ) v.findViewById(R.id.dialog_checkupdate_dl_pb);
		DownloadText=(TextView ) v.findViewById(R.id.dialog_checkupdate_dl_text);

		// Both dialog buttons report to this fragment's onClick, where the Check_Status branches
		// handle them.
		CheckUpdateOk=(Button ) v.findViewById(R.id.dialog_checkupdate_ok);
		CheckUpdateOk.setOnClickListener(this);
		CheckUpdateCancel=(Button ) v.findViewById(R.id.dialog_checkupdate_cancel);
		CheckUpdateCancel.setOnClickListener(this);
	}
	
	
	/**
	 * 初始化logoutDialog中的各个控件
	 * @param v
	 */
	private void initlogoutDialogLayout(View v)
	{
		LogoutDialogTitle=(TextView)v.findViewById(R.id.dialog_logout_title2);
		LogOutOk=(Button)v.findViewById(R.id.dialog_logout_ok);
		LogOutOk.setOnClickListener(this);
		LogOutCancel=(Button ) v.findViewById(R.id.dialog_logout_cancel);
		LogOutCancel.setOnClickListener(this);
		// The logout dialog is built only once, so its message text is set only once.
		LogoutDialogTitle.setText(R.string.more_logout_msg);
	}
	
	
	
	private void logout()
	{
        // A user counts as logged in when "UserLoginPwd" exists in the "userinfo" preferences.
        // This method also sets userinfoSP, which the logout OK case later clears; that works
        // because the dialog opens only from here.
        userinfoSP = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);  
        String userloginpwd = userinfoSP.getString("UserLoginPwd", null);
		if(userloginpwd==null)//先判断用户是否登录了。
		{
			Toast.makeText(getActivity().getApplicationContext(),R.string.more_logout_error_not_login,Toast.LENGTH_SHORT).show();
			//跳转到登录界面
			intent=new Intent(getActivity().getApplicationContext(),LoginActivity.class);
			// This path starts LoginActivity without the "from" extra that the login row adds.
			startActivity(intent);
		}
		else
		{
			// The email is read before the dialog opens so it survives the clear in the OK case.
			cacheemail=userinfoSP.getString("UserLoginEmail", "");
			//显示用户是否退出对话框。
			logoutDialog();
		}
	}
	
	
	private void logoutDialog() 
	{
		// The logout dialog is built once and reused. Unlike the update dialog, it closes on back
		// presses and outside touches.
		if(this.logoutDialog==null)
		{
			this.logoutDialog =new Dialog(getActivity(), R.style.CustomProgressDialog);
			View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_logout,null);
			initlogoutDialogLayout(layout);
			
			this.logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.logoutDialog.setContentView(layout);
		    Window window = this.logoutDialog.getWindow();
		    LayoutParams lp = window.getAttributes();
		    window.setGravity(Gravity.CENTER);
		    lp.dimAmount=0.5f;
		    lp.alpha = 1f; // 透明度（0.0-1.0，1为不透明）
		    window.setAttributes(lp);
		    this.logoutDialog.setCanceledOnTouchOutside(true);
		    this.logoutDialog.setCancelable(true);
		    this.logoutDialog.show();
		}
		else
		{
			this.logoutDialog.show(); 
		}
	}

	
	@Override
	public void onClick(View v) {
	     switch(v.getId())
	     {
	             case R.id.more_setting_rl:
	            	 intent=new Intent(getActivity().getApplicationContext(),SettingActivity.class);
	            	 startActivity(intent);
	                 break;
	                 
	             case R.id.more_help_rl:
	                 intent=new Intent(getActivity().getApplicationContext(),HelpActivity.class);
	            	 startActivity(intent);
	                 break;
	                 
	             case R.id.more_login_rl:
	            	 intent=new Intent(getActivity().getApplicationContext(),LoginActivity.class);
	            	 intent.putExtra("from", Constant.LoginFromMore);
	            	 startActivity(intent);
	                 break;
	             case R.id.more_checkupdate_rl:
	            	//在每次去升级之前，先删除之前的下载文件。
	            	 File delapkfile=new File(EcommHomePage.SDPATH+"EcommUser"+apkPath);
	            	 if (delapkfile.exists()&&delapkfile.isFile()) 
	            	 {
						delapkfile.delete();
			         }
	                 // The dialog is built first so its widgets exist before the Status_Checking
	                 // message is handled; checkUpdate then starts the worker thread.
	                 checkUpdateDialog();
	                 morehandler.sendMessage(morehandler.obtainMessage(2,Status_Checking));
    			     checkUpdate();
	                 break;
	                 
	            case R.id.more_service_contract_rl:
	            	 intent=new Intent(getActivity().getApplicationContext(),ServiceContractActivity.class);
	            	 startActivity(intent);
	                 break;
	                 
	            case R.id.more_msgboard_rl:
	            	 intent=new Intent(getActivity().getApplicationContext(),MsgBoardActivity.class);
	            	 intent.putExtra("type", "msgboard");
	            	 startActivity(intent);
	                 break;
	                 
	            case R.id.more_cooperation_rl:
	            	 intent=new Intent(getActivity().getApplicationContext(),CooperationActivity.class);
	            	 startActivity(intent);
	                 break;
	            case R.id.more_grade_rl:
	            	 try
	            	 {
	            		 // Any exception from starting the market activity, such as no app
	            		 // handling the market: scheme, is caught and only printed.
	            		 Uri uri = Uri .parse("market://details?id="+getActivity().getPackageName());
	            		 Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
	            		 marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		 getActivity().startActivity(marketIntent);
	            	 }
	            	 catch(Exception e)
	            	 {
	            		 e.printStackTrace();
	            	 }
		            break;
	            case R.id.more_about_rl:
	            	 intent=new Intent(getActivity().getApplicationContext(),AboutActivity.class);
	            	 startActivity(intent);
	                 break;
	            case R.id.more_logout_rl:
	            	 try
	            	 {
	            		 logout();
	            	 }
	            	 catch(Exception e)
	            	 {
	            		 e.printStackTrace();
	            	 }
	                 break;
	            case R.id.dialog_logout_ok:
	            	try {
						logoutDialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
	     
	     			// commit writes synchronously and returns whether the clear succeeded; only
	     			// success shows the success toast and restores the email.
	     			boolean flag=userinfoSP.edit().clear().commit();//清空sp中的信息
	     			if(flag)
	     			{
	     				Toast.makeText(getActivity().getApplicationContext(),R.string.more_logout_success_msg,Toast.LENGTH_SHORT).show();
	     				// After this step "userinfo" holds only UserLoginEmail. UserLoginPwd is
	     				// gone, which logout() treats as logged out.
	     				userinfoSP = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
	     				SharedPreferences.Editor editor = userinfoSP.edit();    
						editor.putString("UserLoginEmail", cacheemail);
					    editor.commit();

	     			}
	     			else
	     			{
	     				Toast.makeText(getActivity().getApplicationContext(),R.string.more_logout_error_msg,Toast.LENGTH_SHORT).show();
	     			}
	            	break;
	            case R.id.dialog_logout_cancel:
	            	try{
	            		logoutDialog.cancel();
	            	}
	            	catch(Exception e)
	            	{
	            		e.printStackTrace();
	            	}	            	
	                break;
	            case R.id.dialog_checkupdate_ok://判断当前的升级状态，来进行相应的处理
	            	// OK depends on the state. In Download it starts the task, in Install it
	            	// closes the dialog and opens the file, and in every other state it closes the
	            	// dialog, first cancelling an active download.
	            	if (Check_Status == Status_Download) 
	            	{
	            		isdownloadFinished=false;
	    				cuTask = new CheckUpdateTask(this);
	    				// The URL passed here is only logged; doInBackground rebuilds the same URL
	    				// from apkPath.
	    				cuTask.execute( Constant.path.apkdownloadUrl + apkPath,null, null);
	    			} 
	            	else if (Check_Status==Status_Install) 
	            	{
	            		try {
	            			checkUpdateDialog.cancel();
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
						File apkfile=new File(EcommHomePage.SDPATH+"EcommUser"+apkPath);
						// A missing or empty file closes the dialog without opening anything.
						if(apkfile.exists()&&apkfile.isFile()&&apkfile.length()>0)
						{
							openFile(apkfile);     //打开安装apk文件
						}
	    			} 
	            	else 
	            	{
	            		// while downloading, this button reads "cancel" and stops the download
	            		if (Check_Status==Status_Downloading&&cuTask!=null) 
	            		{
	            			// After cancel, AsyncTask calls the empty onCancelled instead of
	            			// onPostExecute, so no Install or Error message follows.
	            			cuTask.cancel(true);
	            		}
						try {
	            			checkUpdateDialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	            	break;
	            case R.id.dialog_checkupdate_cancel:
	            	// In Download or Install state, this closes the dialog without downloading or
	            	// installing. A finished file stays on disk until the next check deletes it.
	            	if (Check_Status==Status_Downloading&&cuTask!=null) 
	            	{
						cuTask.cancel(true);
					}
	            	try {
            			checkUpdateDialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
	                break; 
	     }
	 }
	
	
	/**
	 * Created without a Looper argument, so it runs on the thread that created the fragment; every
	 * dialog update passes through here. what=1 means checkupdateCD is ready, and what=2 carries a
	 * status Integer in obj.
	 */
	public Handler  morehandler=new  Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case 1:
					try {
						handlecheckupdateData(checkupdateCD);
					} catch (Exception e) {
						// A parse or cast failure in the reply switches the dialog to the error
						// state directly.
						changeCheckUpdateState(Status_Error);
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// obj is unboxed to a status; a non-Integer obj throws a
						// ClassCastException, which the catch prints.
						changeCheckUpdateState((Integer)msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
			}

		}
	};
	 
	
	/**
	 * 处理查询是否更新的具体逻辑
	 */
	final void handlecheckupdateData(CommonData  cd)
	{
		// A null reply means DataHandle.checkUpdate returned nothing, which is shown as an error.
		if(cd==null)
		{
			morehandler.sendMessage(morehandler.obtainMessage(2,Status_Error));
		}
		else
		{
			// A non-numeric reCode throws here, and the handler's catch turns that into
			// Status_Error.
			int retype=Integer.valueOf(cd.getReCode());
			switch(retype)
			{
				case Constant.Code.OK://   查询成功
					SystemParam sp=(SystemParam) cd.getReData();
					// The version is turned into text and parsed, so a non-numeric value also ends
					// in Status_Error.
					int newversionCode=Integer.valueOf(sp.getVersionNum()+"");
					String newApkPath=sp.getParam();
					// The server path is checked once, and the result both gates replacing apkPath
					// and decides between Download and Error below.
					boolean pathInside=isInsideDownloadBase(newApkPath);
					if(pathInside)
					{
						apkPath=newApkPath;
					}
					apkSize1=sp.getFileLength();
					// For example, with 3 installed and 4 on the server, the result is Download if
					// the path passed and Error if not. A server version of 3 gives Status_New
					// whatever the path was.
					if(newversionCode>versionCode) //本地版本比服务器上的版本要低，就需要更新了
					{
						if(pathInside)
						{
							morehandler.sendMessage(morehandler.obtainMessage(2,Status_Download));
						}
						else
						{
							morehandler.sendMessage(morehandler.obtainMessage(2,Status_Error));
						}
					}
					else
					{
						morehandler.sendMessage(morehandler.obtainMessage(2,Status_New));
					}
					break;
				default:
					morehandler.sendMessage(morehandler.obtainMessage(2,Status_Error));
			}
		}
		
	}
	
	
	/**
	 * Canonicalizes both paths and requires the target to lie strictly below SDPATH. If SDPATH
	 * were "/sdcard/", then "/apk/a.apk" resolves to "/sdcard/EcommUser/apk/a.apk" and passes,
	 * while "/../../etc/x" resolves to "/etc/x" and fails. relPath follows "EcommUser" with no
	 * separator added, and an IOException counts as outside.
	 */
	private static boolean isInsideDownloadBase(String relPath)
	{
		try {
			File base = new File(EcommHomePage.SDPATH).getCanonicalFile();
			File target = new File(EcommHomePage.SDPATH+"EcommUser"+relPath).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 下载任务
	 *
	 */
	static class CheckUpdateTask extends AsyncTask<String, Integer, String> 
	{
		MoreFragment  fragment;
		CheckUpdateTask(MoreFragment  fragment)
		{
			this.fragment=fragment;
		}
		@Override
		protected void onPreExecute() 
		{
			// Runs on the UI thread before the download starts, switching the dialog to show
			// progress.
			fragment.morehandler.sendMessage(fragment.morehandler.obtainMessage(2,fragment.Status_Downloading));//改变状态
		}
		
		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) 
		{  
			// Secondary progress runs five points ahead, capped at 100; for example, 97 shows 97%
			// with the secondary bar at 100.
			fragment.DownloadPB.setProgress(progresses[0]); 
			fragment.DownloadText.setText(progresses[0]+"%"); 
						
			Integer porgresstemp=progresses[0]+5;
	        if(porgresstemp.intValue()<=100)
	        {
	        	fragment.DownloadPB.setSecondaryProgress(porgresstemp);
	        }
	        else
	        {
	        	fragment.DownloadPB.setSecondaryProgress(100);
	        }
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
		      InputStream is=null;
		      FileOutputStream fos=null;
		      String result="";
		      try 
		      {
		        Log.i("TAG", "url--"+params[0]);
		        // If external storage is not mounted, nothing is downloaded and isdownloadFinished
		        // stays false, so onPostExecute reports Error.
		        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		        {
						String pathTemp=EcommHomePage.SDPATH+"EcommUser"+fragment.apkPath;
						// The directory is everything before the last "/", created so
						// FileOutputStream can open the file.
						String dirstr = pathTemp.substring(0, pathTemp.lastIndexOf("/"));
						
						File fileTemp = new File(dirstr + File.separator);
						fileTemp.mkdirs(); //创建下载文件所在的文件夹
						File f=new File(EcommHomePage.SDPATH+"EcommUser"+fragment.apkPath);
						if(f.exists())
						{
							f.delete();
							f.createNewFile();
						}
						// The URL is rebuilt from the current apkPath rather than taken from
						// params.
						String  urlStr=Constant.path.apkdownloadUrl + fragment.apkPath;
						
						// A URL that is not http or https is only logged; the flag stays false,
						// which ends in Error.
						boolean  validateflag=URLUtil.isNetworkUrl(urlStr);
						if(validateflag)
						{
							URL url = new URL(urlStr);
							URLConnection conn = url.openConnection();
							conn.connect();

							is = conn.getInputStream();
							// Content-Length is -1 when unknown. The server-reported apkSize1 is
							// used then, and with neither size the thrown exception sets result to
							// "error".
							fragment.apkSize=conn.getContentLength();
							if (fragment.apkSize <= 0)   //第一种计算大小方法失败，使用第二种方法
							{ 
								if(fragment.apkSize1>0)
								{
									fragment.apkSize=fragment.apkSize1; 
								}
								else
								{
									fragment.apkSize=0;
									throw new RuntimeException("无法获知文件大小 " );
								}
							}
							if(is == null)
							{
								throw new RuntimeException("stream is null");
							}
							fos = new FileOutputStream(f);

							int  nReadSize=0;
							int  curlength=0;
							byte[] bTemp = new byte[128];
							while(true)
							{

								nReadSize = is.read(bTemp);
								// read returns -1 at end of stream; a return of 0 is also treated
								// as the end.
								if(nReadSize <= 0)
								{
									break;
								}	

								fos.write(bTemp, 0, nReadSize);		

								curlength=curlength+nReadSize;
								// The float division keeps fractions; for example, 500,000 of
								// 2,000,000 bytes gives 0.25 × 100 = 25.
								int percent =(int)(((float)curlength/fragment.apkSize) * 100);
								publishProgress(percent);
								// The loop stops as soon as the expected size is reached. A stream
								// that ends short leaves the flag false, and onPostExecute reports
								// Error.
								if(curlength>=fragment.apkSize)
								{
									fragment.isdownloadFinished=true;
								}

								if(fragment.isdownloadFinished)
								{
									break;
								}
							}

							Log.i("TAG", "getDataSource() Download  ok...");
						}	
						else
						{
							Log.i("TAG", "服务器地址错误！");
						}
						            	 
		        }
		        
		      }
		      catch (Exception e) 
		      {
		    	  result="error";
		    	  e.printStackTrace();
		      } 
		      finally 
		      {
		                try 
		                {
		                	// If the stream was never opened, is.close() throws a
		                	// NullPointerException, which the catch below logs.
		                	is.close();
		                	fos.close();
		                } 
		                catch (Exception e2)
		                {
		                	Log.e("TAG", "getDataSource() error: " +e2.getMessage(), e2);
		                }
		      }

		      // "" or "error" is returned, but onPostExecute ignores it and decides from
		      // isdownloadFinished.
		      return result;
		}

		
		@Override
		protected void  onPostExecute(String result) 
        {   
			// only a download that reached the whole size is offered for install
			if(fragment.isdownloadFinished)
			{
				// Install makes the OK button open the downloaded file.
				fragment.morehandler.sendMessage(fragment.morehandler.obtainMessage(2,fragment.Status_Install));
			}
			else
			{
				fragment.morehandler.sendMessage(fragment.morehandler.obtainMessage(2,fragment.Status_Error));
			}
            
        }
	}
}
