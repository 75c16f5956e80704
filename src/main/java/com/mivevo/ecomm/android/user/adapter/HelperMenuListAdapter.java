/*
 * Lists Helper entries with a picture, a title, content text and, for one type, a category name,
 * and opens HelperMenuDetailActivity when a row is tapped. getView inflates a row once and caches
 * its views in a ViewHolder, loads the picture through ImageShowUtil, and binds the text inside
 * one try block. The click listener sends the entry itself, the menu title given to the
 * constructor and the type "helper" to the detail screen.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.helper.HelperMenuDetailActivity;
import com.mivevo.ecomm.android.user.data.bean.Helper;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HelperMenuListAdapter extends BaseAdapter {

    List<Helper> list;
    Context context;
    Intent intent;
    /**
     * Passed unchanged to every detail screen opened from this list.
     */
    String menutitle;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);

    public HelperMenuListAdapter(Context context, List<Helper> list, String menutitle) {
        this.context = context;
        this.list = list;
        this.menutitle = menutitle;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(2130903090, null);
            viewHolder.HelperMenuImage = (ImageView) convertView.findViewById(R.id.HelperMenuImage_iv);
            viewHolder.HelperMenuName = (TextView) convertView.findViewById(R.id.HelperMenuName_tv);
            viewHolder.HelperMenuContent = (TextView) convertView.findViewById(R.id.HelperMenuContent_tv);
            viewHolder.HelperClassify = (TextView) convertView.findViewById(R.id.HelperClassify_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Helper mback = list.get(position);

        String img;
        if (mback != null) {
            try {
                img = mback.getPicPath();
                // A new ImageShowUtil is made on each bind and given this row's ImageView to fill
                // from the picture path.
                new ImageShowUtil(context, img, viewHolder.HelperMenuImage).initPicImg();

                String name = mback.getTitle();
                viewHolder.HelperMenuName.setText(name);

                String contentStr = mback.getContent();

                // Turns the literal two-character markers "/t" and "/n" into a tab and a newline,
                // e.g. "a/nb" shows on two lines. replaceAll takes a regex, but "/t" has no
                // special characters, so it matches literally like replace does.
                contentStr = contentStr.replaceAll("/t", "\t");
                contentStr = contentStr.replace("/n", "\n");
                viewHolder.HelperMenuContent.setText(contentStr);

                String type = mback.getType();
                // Only type "1" shows its category name; other types clear the field so a recycled
                // row keeps no old category. A type-1 entry without a category throws and is only
                // logged.
                if ("1".equals(type)) {
                    String ctype = mback.getHelperCategory().getName();
                    viewHolder.HelperClassify.setText(ctype);
                } else {
                    viewHolder.HelperClassify.setText("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        convertView.setId(position);

        // Set on the whole row on each bind, capturing this position; the entry is cast to
        // Serializable, so a Helper that doesn't implement it makes the click throw
        // ClassCastException.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, HelperMenuDetailActivity.class);
                intent.putExtra("type", "helper");
                intent.putExtra("menutitle", menutitle);
                intent.putExtra("menu", (Serializable) list.get(position));
                context.startActivity(intent);

            }
        });


        return convertView;
    }

    public class ViewHolder {
        public ImageView HelperMenuImage;
        public TextView HelperMenuName;
        public TextView HelperMenuContent;
        public   TextView HelperClassify;
    }
}
