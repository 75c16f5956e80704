/*
 * Shows the signed-in user's comments as a paged list. The user id and token are read from the
 * "userinfo" preferences; if either is empty, the login screen is opened for a result and loading
 * is retried on return. getComments shows a loading dialog and fetches one page on a worker
 * thread, stores it in commentsCD and posts message 1, so showCommentsList runs on the main
 * thread. The first page builds the adapter, and later pages are appended to commentList and
 * refreshed. Stopping the scroll at the last row requests the next page while the server reports
 * more.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.adapter.CommentsListAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.OrderComments;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsActivity extends Activity implements View.OnClickListener {

	private TextView HeadTilte;
	private ImageView Back;
	
	ListView CommentListView;
	private LinearLayout CommentListLL;
	
	LinearLayout CommentListFooterLL;
    
	/**
	 * Accumulates every page received; the adapter wraps this same list, so appending to it and
	 * then notifying the adapter shows the new rows.
	 */
	List<OrderComments> commentList = new ArrayList<OrderComments>();
	
	CommentsListAdapter commentListAdapter;
	Dialog commentLoading;
	
	Intent intent;
	
	/**
	 * Stays true until the first scroll-triggered load; decides whether a result builds the
	 * adapter or only refreshes it, and whether a failure rolls currentP back.
	 */
	boolean isListFirst = true;
	boolean isHasNext = true;
	
	/**
	 * Page index sent to the server, starting at 0 and raised by one per scroll load; after two
	 * scroll loads it is 2, and a failed load drops it back to 1 so the next scroll asks for 2
	 * again.
	 */
	int currentP = 0;
	int pageSize = 8;
	
	String userid = "";
	String utoken = "";
	
	/**
	 * Written by the worker thread in getComments and read by the handler once message 1 arrives.
	 */
	CommonData commentsCD = null;
	
	/**
	 * Message codes: 0 dismisses the loading dialog, 1 processes the fetched page, 2 builds the
	 * adapter and listeners, 3 refreshes the list.
	 */
	public Handler mycommentshandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(commentLoading != null) {
						commentLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					showCommentsList(commentsCD);
				} catch (Exception e) {
					// Even when processing throws, the loading dialog is still dismissed.
					mycommentshandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 2:
				// Also sent when no user is signed in, so the list gets an empty adapter; the
				// scroll listener is attached only here, so paging starts after this.
				commentListAdapter = new CommentsListAdapter(MyCommentsActivity.this, commentList);
				
				CommentListView.setAdapter(commentListAdapter);
				
				CommentListView.setOnScrollListener(scrolllistener);
				CommentListView.setOnItemClickListener(clickListener);
				break;
			case 3:
				if(commentListAdapter != null) {
					commentListAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				CommentListFooterLL.setVisibility(View.VISIBLE);
				break;
			case 5:
				CommentListFooterLL.setVisibility(View.GONE);
				break;
			}
		}
	};

    public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				OrderComments gcs = (OrderComments) parent.getItemAtPosition(position);
				
				intent = new Intent(MyCommentsActivity.this, MyOrderDetailActivity.class);
				// The tapped row's order is handed to the order detail screen under the "order"
				// extra.
				intent.putExtra("order", gcs.getOrder());
				
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}							
		}

	};
	
	
	AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// load the next page once the list comes to rest at its last item
			if (scrollState == SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == (view.getCount() - 1) && isHasNext) {
				try {
					isListFirst = false;
					currentP+=1;
					getComments(userid, utoken, currentP, pageSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
						
		}
	};	
	
	
	/**
	 * Each call creates and shows a new loading dialog; if the fetch throws, only message 0 is
	 * sent, which just dismisses the dialog.
	 */
	final void getComments(final String userId, final String token, final int currentPage, final int pageSize) {
		commentLoading = GetLoadingWindow.getLoadingDialog(this);
		commentLoading.show();
		
		new Thread() {
			public void run() {
				try {
					commentsCD = DataHandle.getUserCommentsList(userId, token, currentPage + "", pageSize + "");
					
					mycommentshandler.sendEmptyMessage(1);
				} catch (Exception e) {
					mycommentshandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	private void init() {
		HeadTilte = (TextView)findViewById(R.id.head_title);
		Back = (ImageView)findViewById(R.id.back);
		Back.setOnClickListener(this);
		
		CommentListView = (ListView)findViewById(R.id.my_comments_list);
	}
	
	private void initData() {
		HeadTilte.setText(R.string.my_comments);
		
		SharedPreferences userInfo = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userid = userInfo.getString("userid", "");
		utoken = userInfo.getString("token", "");
		
		// An empty id or token counts as signed out.
		if("".equals(userid) || "".equals(utoken)) {
			mycommentshandler.sendEmptyMessage(2);
			
			Toast.makeText(getApplicationContext(), R.string.login_1st, Toast.LENGTH_SHORT).show();
			
			intent = new Intent(this, LoginActivity.class);
			// Request code 1 is what onActivityResult matches to reload after login.
			startActivityForResult(intent, 1);
		} else {
			getComments(userid, utoken, currentP, pageSize);
		}
	}
	
	
	final void showCommentsList(CommonData data) {
		// The dialog is dismissed first, whatever the outcome.
		mycommentshandler.sendEmptyMessage(0);
		
		if(data == null) {
			// a failed next page is asked for again at the next scroll
			if(!isListFirst) currentP-=1;
			ToastUtils.show(getApplicationContext(), R.string.opera_fail, Toast.LENGTH_LONG);
		} else {
			// The result code is parsed as an integer; a non-numeric code throws here and the
			// handler's catch dismisses the dialog.
			if(Constant.Code.OK == Integer.valueOf(data.getReCode())) {
				@SuppressWarnings("unchecked")
				List<OrderComments> lst = (List<OrderComments>) data.getReData();
				if(lst.size()>0){
					commentList.addAll(lst);
				}

				// Once the server reports no further page, scroll loads stop.
				isHasNext = data.getPaginatData().getHasNext();
				
				// The first page builds the adapter even when empty, with a toast shown if there
				// are no comments.
				if(isListFirst) {
					if(commentList.size() == 0) {
						ToastUtils.show(getApplicationContext(), "还没有评论哦", 2);
					}
					mycommentshandler.sendEmptyMessage(2);
				} else {
					mycommentshandler.sendEmptyMessage(3);
				}				
			} else if(ErrorCodes.TOKEN_ERROR.equals(Integer.valueOf(data.getReCode()) + "")) {
				Toast.makeText(getApplicationContext(), R.string.login_1st, Toast.LENGTH_SHORT).show();
				
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				// Other server errors roll back the page index, as a null result does.
				if(!isListFirst) currentP-=1;
				Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When login returns no Intent, nothing is reloaded.
		if (data != null) {
			switch (requestCode) {
			case 1:
				SharedPreferences userInfo = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				userid = userInfo.getString("userid", "");
				utoken = userInfo.getString("token", "");
				
				// Still no credentials after login: the login screen is opened again.
				if("".equals(userid) || "".equals(utoken)) {
					mycommentshandler.sendEmptyMessage(2);
					
					Toast.makeText(getApplicationContext(), R.string.login_1st, Toast.LENGTH_SHORT).show();
					
					intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					getComments(userid, utoken, currentP, pageSize);
				}

				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}		
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_comments);

        init();

        initData();
    }
	
}
