/*
 * Lists Market entries with an image, a name, an address and a rounded distance label. getView
 * reuses a ViewHolder cached on the row, loads the image from its URL through ImageShowUtil or
 * shows a fixed drawable when there is no URL, and turns the distance string into a label through
 * getDistance.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.Market;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;

import java.util.List;

public class MarketListAdapter extends BaseAdapter {

    private List<Market> list;
    private Context context;
    private Intent intent;

    public MarketListAdapter(Context context, List<Market> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(2130903094, null);
            viewHolder.MarketImage = (ImageView) convertView.findViewById(R.id.MarketImage_iv);
            viewHolder.MarketName = (TextView) convertView.findViewById(R.id.MarketName_tv);
            viewHolder.MarketAddress = (TextView) convertView.findViewById(R.id.MarketAddress_tv);
            viewHolder.MarketDistance = (TextView) convertView.findViewById(R.id.MarketDistance_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Market p = this.list.get(position);
        String img;
        if (p != null) {
            try {

                img=p.getUrl();
                // A null or empty URL shows the fixed drawable instead, so a recycled row does not
                // keep the previous market's picture.
                if(!TextUtils.isEmpty(img)) {
                        new ImageShowUtil(context, img, viewHolder.MarketImage).initPicImg();
                    }
                else
                {
                    viewHolder.MarketImage.setImageResource(2130837640);
                }

                String name = p.getName();
                viewHolder.MarketName.setText(name);
                String address=p.getAddress();
                viewHolder.MarketAddress.setText(address);
                String dis=p.getDistance();
                // The distance arrives as a string; one that isn't an integer makes
                // Integer.valueOf throw, which the catch only logs, leaving the label as it was.
                if(TextUtils.isEmpty(dis)) {
                    viewHolder.MarketDistance.setText("");
                }
                else
                {
                    dis=getDistance(Integer.valueOf(dis));
                    viewHolder.MarketDistance.setText(dis);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        convertView.setId(position);
        return convertView;
    }
    /**
     * Label for a distance in meters: 1 to 1000 keeps the number, so 350 gives "<350m"; above 1000
     * it divides by 1000, drops the remainder and adds one, so 1500 gives "<2km" and 2000 gives
     * "<3km"; zero or negative gives an empty string.
     */
    private String getDistance(int distance)
    {
        String str="";
        if(distance<=1000&&distance>0) {
            str="<"+distance+"m";
        }else if(distance>1000)
        {
            str="<"+(distance/1000+1)+"km";
        }
        return str;
    }

    public class ViewHolder {
        public ImageView MarketImage;

        public TextView MarketName;

        public TextView MarketAddress;

        public TextView MarketDistance;
    }
}
