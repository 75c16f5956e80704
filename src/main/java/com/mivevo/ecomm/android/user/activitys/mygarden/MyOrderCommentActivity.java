/*
 * Lets the user rate and write a comment on one order, whose id arrives in the "orderid" extra. On
 * submit, the rating is rounded and raised to at least 1, empty text is refused, and credentials
 * are read from the "userinfo" preferences. submitComment posts on a worker thread, stores the
 * reply in ordercommentCD and sends message 1, so handleordercommentData runs on the main thread.
 * Success and a comment error both close the screen; a token error opens login.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

public class MyOrderCommentActivity extends Activity implements View.OnClickListener {
	private TextView HeadTitle;
	private ImageView Back;
	
	private RatingBar CommentRB;
	private EditText CommentContent;
	private Button SubmitComment;
	
	private Intent intent;
	Dialog ordercommentLoading;
	
	/**
	 * Written by the worker thread in submitComment and read by the handler after message 1.
	 */
	CommonData ordercommentCD;
	
	private String userid = "";
	private String utoken = "";
	private String orderid = "";
	/**
	 * Replaced on every submit before it is sent, so the default of 5 is never used for a request.
	 */
	private int commentLevel = 5;
	
	/**
	 * Message 0 dismisses the loading dialog; message 1 processes the server reply.
	 */
	public Handler ordercommenthandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(ordercommentLoading != null) {
						ordercommentLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					handleordercommentData(ordercommentCD);
				} catch (Exception e) {
					// A throw while processing still dismisses the dialog.
					ordercommenthandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	final void handleordercommentData(CommonData data) {
		ordercommenthandler.sendEmptyMessage(0);
		
		if(data == null) {
			ToastUtils.show(getApplicationContext(), R.string.opera_fail, Toast.LENGTH_LONG);
		} else {
			if(Constant.Code.OK == Integer.valueOf(data.getReCode())) {
				Toast.makeText(getApplicationContext(), "评论发表成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if(ErrorCodes.TOKEN_ERROR.equals(Integer.valueOf(data.getReCode()) + "")) {
				Toast.makeText(getApplicationContext(), R.string.login_1st, Toast.LENGTH_SHORT).show();
				
				intent = new Intent(this, LoginActivity.class);
				// Login is started without a result, so after signing in the user taps submit
				// again; credentials are re-read from preferences on each tap.
				startActivity(intent);
			} else if(ErrorCodes.COMMENTS_ERROR.equals(Integer.valueOf(data.getReCode()) + "")) {
				Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
				
				finish();
			} else {
				Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_comment);

        init();

        initData();
    }
	
	private void init() {
		HeadTitle = (TextView)findViewById(R.id.head_title);
		Back = (ImageView)findViewById(R.id.back);
		Back.setOnClickListener(this);
		
		CommentRB = (RatingBar)findViewById(R.id.comment_rate_rb);
		CommentContent = (EditText)findViewById(R.id.comment_content_et);
		SubmitComment = (Button)findViewById(R.id.submit_comment_btn);
		SubmitComment.setOnClickListener(this);
		
	}
	
	private void initData() {
		// getStringExtra gives null when the extra is absent, and that value is passed on as is.
		orderid = getIntent().getStringExtra("orderid");
		
		HeadTitle.setText(R.string.order_comment);
	}
	
	private void submitComment(final String userid, final String utoken, final String orderid, final int level, final String msg) {
		ordercommentLoading = GetLoadingWindow.getLoadingDialog(this);
		ordercommentLoading.show();
		
		new Thread() {
			public void run() {
				try {
					// The level travels as a string.
					ordercommentCD = DataHandle.submitComment(userid, utoken, orderid, level + "", msg);
					
					ordercommenthandler.sendEmptyMessage(1);
				} catch (Exception e) {
					ordercommenthandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The keyboard is hidden before the screen closes.
			EcommApplication.hideIme(CommentContent.getWindowToken());
			finish();
			break;
		case R.id.submit_comment_btn:
			String comment = CommentContent.getText().toString().trim();
			int level = (int)(CommentRB.getRating() + 0.5);	//分数四舍五入
			// Rating 3.5 becomes 4; rating 0 becomes 0 and is raised to 1 here, so a level below 1
			// is never sent.
			commentLevel = (level>=1) ? level : 1;
			
			//check input
			if(TextUtils.isEmpty(comment)) {
				ToastUtils.show(getApplicationContext(), "评论内容不能为空", 2);
				
				// Whitespace-only text is trimmed to empty, so the field is cleared and focused
				// again.
				CommentContent.setText("");
				CommentContent.requestFocus();
				break;
			}
			
			SharedPreferences userInfo = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			userid = userInfo.getString("userid", "");
			utoken = userInfo.getString("token", "");
			
			// An empty id or token counts as signed out.
			if("".equals(userid) || "".equals(utoken)) {
				Toast.makeText(getApplicationContext(), R.string.login_1st, Toast.LENGTH_SHORT).show();
				
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			} else {
				submitComment(userid, utoken, orderid, commentLevel, comment);
			}
			
			break;
		}

	}

}
