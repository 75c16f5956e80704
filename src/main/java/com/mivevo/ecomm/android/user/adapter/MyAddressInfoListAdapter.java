/*
 * Lists the user's saved addresses with name, phone and address, drawing the default address with
 * a highlighted color scheme and status icon and the rest with a plain one. Binding the default
 * row does more than draw: it may set the shared Constant.AddressChange flag and writes that
 * address's text, coordinates, name and phone through EcommHomePage.WriteUserInfo. As getView runs
 * whenever a row scrolls into view, these writes repeat each time the default row is drawn again.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.UserAddress;

import java.util.List;

public class MyAddressInfoListAdapter extends BaseAdapter {

    private List<UserAddress> list;

    private Context context;

    private Intent intent;

    public MyAddressInfoListAdapter(Context context, List<UserAddress> ulist) {
        this.context = context;
        this.list = ulist;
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
            convertView = LayoutInflater.from(context).inflate(2130903095, null);
            viewHolder.MyAddressLL = (LinearLayout) convertView.findViewById(R.id.MyAddressLL_ll);
            viewHolder.MyAddressStutasImage = (ImageView) convertView.findViewById(R.id.MyAddressStatus_iv);
            viewHolder.MyName = (TextView) convertView.findViewById(R.id.MyName_tv);
            viewHolder.MyPhonenumber = (TextView) convertView.findViewById(R.id.MyPhonenumber_tv);
            viewHolder.MyAddress = (TextView) convertView.findViewById(R.id.MyAddress_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserAddress ua = this.list.get(position);

        // A null entry or a failed resource lookup throws; the catch logs it and leaves the row
        // partly bound.
        try {
            viewHolder.MyName.setText(ua.getRealName());
            viewHolder.MyPhonenumber.setText(ua.getPhoneNumber());
            viewHolder.MyAddress.setText(ua.getAddress());

            // The default address is marked by the string "1"; each branch sets every color and
            // the icon, so a recycled row never mixes the two schemes.
            if ("1".equals(ua.getIsDefault())) {
                // AddressChange is only turned on here, and only when AddressChangeFirst is
                // already set; this adapter never clears it.
                if(!Constant.AddressChange) {
                    if (Constant.AddressChangeFirst) {
                        Constant.AddressChange = true;
                    }
                }
                viewHolder.MyAddressLL.setBackgroundColor(context.getResources().getColor(2131034129));
                viewHolder.MyName.setTextColor(context.getResources().getColor(2131034113));
                viewHolder.MyPhonenumber.setTextColor(context.getResources().getColor(2131034113));
                viewHolder.MyAddress.setTextColor(context.getResources().getColor(2131034113));
                viewHolder.MyAddressStutasImage.setImageResource(2130837511);
                // Only the address, longitude, latitude, real name and phone are passed, the other
                // arguments being null; the coordinates become strings by concatenation with "".
                EcommHomePage.WriteUserInfo(null, null, null, null, null, null,
                        null, ua.getAddress(), ua.getLng() + "", ua.getLat() + "", null, ua.getRealName(), ua.getPhoneNumber());
                } else {
                    viewHolder.MyAddressLL.setBackgroundColor(context.getResources().getColor(2131034113));
                    viewHolder.MyName.setTextColor(context.getResources().getColor(2131034125));
                    viewHolder.MyPhonenumber.setTextColor(context.getResources().getColor(2131034125));
                    viewHolder.MyAddress.setTextColor(context.getResources().getColor(2131034126));
                    viewHolder.MyAddressStutasImage.setImageResource(2130837520);
                }

        } catch (Exception e){
            e.printStackTrace();
        }

        convertView.setId(position);
        return convertView;
    }

    public class ViewHolder {
        public LinearLayout MyAddressLL;

        public ImageView MyAddressStutasImage;

        public TextView MyName;

        public TextView MyPhonenumber;

        public TextView MyAddress;
    }
}
