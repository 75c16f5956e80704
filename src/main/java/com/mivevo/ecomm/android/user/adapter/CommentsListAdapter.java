/*
 * Binds OrderComments to rows showing the commenter's name, a star rating, the order's payment, a
 * rating badge, the comment text and its time, plus a call button. Each row is bound inside one
 * try block, so an exception leaves the remaining fields of that row as they were in the recycled
 * view. The call button's listener is attached again on every bind and reads the list at click
 * time, opening the dialer with the commenter's phone number or showing a toast when there is
 * none.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.OrderComments;
import com.mivevo.ecomm.android.user.data.bean.User;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentsListAdapter extends BaseAdapter {

    public List<OrderComments> list = null;
    public Context context;
    public Intent intent;
    /**
     * Reused for every row to format creation times as year-month-day hour:minute.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);
    /**
     * Always two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    public DecimalFormat df = new DecimalFormat("0.00");
    public CommentsListAdapter(Context context, List<OrderComments> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list != null ? this.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(2130903089, null);
            viewHolder.CommentCall = (ImageView) convertView.findViewById(R.id.CommentCall_iv);
            viewHolder.CommentName = (TextView) convertView.findViewById(R.id.CommentName_tv);
            viewHolder.CommentLevel = (RatingBar) convertView.findViewById(R.id.CommentLevel_rb);
            viewHolder.CommentPrice = (TextView) convertView.findViewById(R.id.CommentPrice_tv);
            viewHolder.CommentType = (ImageView) convertView.findViewById(R.id.ComentType_iv);
            viewHolder.CommentContent = (TextView) convertView.findViewById(R.id.CommentContent_tv);
            viewHolder.CommentTime = (TextView) convertView.findViewById(R.id.CommentTime_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderComments com = this.list.get(position);
        try {
            User us = com.getUser();
            // An empty name when the comment has no user, so a recycled row never keeps the
            // previous commenter's name.
            String names = "";
            if (us != null) {
                names = us.getUserName();
            }
            viewHolder.CommentName.setText(names);


            int levels = com.getLevel();
            viewHolder.CommentLevel.setRating(levels);

            // The payment is formatted to two decimals and put into a string resource used as a
            // String.format pattern; a null order throws here and skips the rest of the binding.
            String amount=String.format(context.getResources().getString(2131099673), df.format(com.getOrder().getNeedPayment()));
            viewHolder.CommentPrice.setText(amount);
            // Badge by rating: 5 gets one image, 3 and 4 another, 1 and 2 a third; a level below 1
            // sets no image.
            if (levels == 5) {
                viewHolder.CommentType.setImageResource(2130837515);
            } else if (levels >= 3) {
                viewHolder.CommentType.setImageResource(2130837516);
            } else if (levels >= 1) {
                viewHolder.CommentType.setImageResource(2130837514);
            }

            String content = com.getComments();
            viewHolder.CommentContent.setText(content);
            Date now = new Date();
            Date createTime = com.getCreatetime();
            // A null creation time makes format throw, and the catch only logs it.
            String ctime = sdf.format(createTime);
            viewHolder.CommentTime.setText(ctime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        convertView.setId(position);

        // The listener is replaced on each bind and captures position, so a recycled button dials
        // the number for the row it now shows.
        viewHolder.CommentCall.setOnClickListener(new View.OnClickListener() { // 为点击按钮设置监听
            @Override
            public void onClick(View v) {
                try {
                    // A missing user or phone number throws here and is only logged; a number of
                    // only spaces trims to empty and takes the toast branch.
                    String  phoneCall = list.get(position).getUser().getPhoneNumber().trim();
                    if (!TextUtils.isEmpty(phoneCall)) {

                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCall));
                        // NEW_TASK lets the dialer start from a Context that need not be an
                        // Activity; ACTION_DIAL only fills in the number and places no call.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);


                    } else {
                        Toast.makeText(context.getApplicationContext(), "用户暂无电话", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return convertView;
    }

    public class ViewHolder {
        public ImageView CommentCall;
        public TextView CommentName;
        public RatingBar CommentLevel;
        public   TextView CommentPrice;
        public ImageView CommentType;
        public TextView CommentContent;
        public TextView CommentTime;
    }
}
