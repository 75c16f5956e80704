/*
 * Feeds a list of Areas into a ListView, showing each area's name and, on the first row of each
 * letter group, a header with its sort letters. The SectionIndexer methods use the char code of a
 * row's first sort letter as its section number. getView finds a row's section with
 * getSectionForPosition and then asks getPositionForSection which row first has that letter; only
 * that row shows the header. Headers group rows correctly only when rows that share a first letter
 * sit next to each other in the list.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.Areas;

import java.util.List;
import java.util.Locale;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Public and replaced wholesale by updateListView; a null list is tolerated by getCount, which
     * then reports no rows.
     */
    public List<Areas> list = null;
    public Context context;
    public Intent intent;

    public CityAdapter(Context context, List<Areas> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * 提取英文的首字母，非英文字母用#代替
     */
    private String getAlpha(String str) {
        // Takes the first character after trimming and upper-cases it, so " beijing" gives "B" and
        // "7 days" gives "#"; an empty or all-space string makes substring throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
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
    public int getPositionForSection(int section) {
        // Linear scan from the top, comparing the char code of the upper-cased first sort letter
        // with section; e.g. section 66 matches the first row whose sort letters start with b or
        // B. Returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase(Locale.US).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回该位置分类首字母的char值
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * 在显示的时候刷新序号
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Areas mContent = list.get(position);
        ViewHolder viewHolder = null;
        // Inflates the row and looks up its two TextViews only for a fresh view; a recycled view
        // reuses the ViewHolder stored in its tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from( context).inflate(2130903088, null);
            viewHolder.CityName = (TextView) convertView.findViewById(R.id.CityName_tv);
            viewHolder.CityNumber = (TextView) convertView.findViewById(R.id.CityNumber_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);
        int myScetions = getPositionForSection(section);
        // A header shows only on the first row of its group; e.g. rows with sort letters A, A, B
        // get headers at positions 0 and 2. GONE rather than INVISIBLE, so rows without a header
        // take no header space.
        if (position == myScetions) {
            viewHolder.CityNumber.setVisibility(View.VISIBLE);
            viewHolder.CityNumber.setText(mContent.getSortLetters());
        } else {
            viewHolder.CityNumber.setVisibility(View.GONE);
        }

        viewHolder.CityName.setText(this.list.get(position).getName());
        convertView.setId(position);

        return convertView;
    }


    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<Areas> list) {
        this.list = list;
        // Makes the ListView ask again for getCount and getView, so the new list shows at once.
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView CityName, CityNumber;
    }

}
