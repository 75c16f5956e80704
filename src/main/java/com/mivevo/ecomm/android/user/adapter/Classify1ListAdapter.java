/*
 * Shows ClassifyVo entries as rows with an optional icon and a name. getView inflates a row once,
 * caches its ImageView and TextView in a ViewHolder tag, and then fills them from the entry at
 * that position, hiding the icon when the entry has no positive image resource id.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.ClassifyVo;

import java.util.List;

public class Classify1ListAdapter extends BaseAdapter {

    private List<ClassifyVo> list;
    private Context context;

    public Classify1ListAdapter(Context context, List<ClassifyVo> list) {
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
            convertView = LayoutInflater.from( context).inflate(2130903102, null);
            viewHolder.ClassifyImage = (ImageView) convertView.findViewById(R.id.ClassifyImage_iv);
            viewHolder.ClassifyName = (TextView) convertView.findViewById(R.id.ClassifyName_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the recycled row's previous icon and name in place.
        ClassifyVo cv = this.list.get(position);
        if (cv != null) {
            try {

                int imgid=cv.getImgId();
                // Zero or negative means no image: imgId 0 hides the icon with GONE, which also
                // frees its space, while a positive drawable id shows it.
                if(imgid>0)
                {
                    viewHolder.ClassifyImage.setVisibility(View.VISIBLE);
                    viewHolder.ClassifyImage.setImageResource(imgid);
                }
                else
                {
                    viewHolder.ClassifyImage.setVisibility(View.GONE);
                }

                String name = cv.getName();
                viewHolder.ClassifyName.setText(name);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        convertView.setId(position);
        return convertView;
    }

    public class ViewHolder {
        public ImageView ClassifyImage;

        public TextView ClassifyName;
    }
}
