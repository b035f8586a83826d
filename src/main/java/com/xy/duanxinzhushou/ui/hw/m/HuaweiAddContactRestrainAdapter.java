/*
 * Feeds a grid of strings to HuaweiAddContactRestraintDialog and highlights the cell equal to the
 * dialog's choosedProvince. Tapping a cell writes its text into choosedProvince and calls the
 * dialog's notifyDataSetChanged with this adapter's index, which lets the new choice get the
 * highlight.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiAddContactRestrainAdapter extends BaseAdapter
{
    List<String>	items	= new ArrayList<String>();
    HuaweiAddContactRestraintDialog				context;
    int				index;
    int				selectColor;
    
    public HuaweiAddContactRestrainAdapter(HuaweiAddContactRestraintDialog context,
                    List<String> items, int index)
    {
        this.context = context;
        this.items = items;
        this.index = index;
        selectColor = DisplayUtil.getColorValue(DisplayUtil.COLOR_BG_SELECTED, true);
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public String getItem(int position)
    {
        // Positions at or past the end give null instead of throwing.
        return items.size()>position?items.get(position):null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call and convertView is ignored, so a highlight never
        // carries over from a recycled cell and needs no reset.
        View view = LayoutInflater.from(context.context).inflate(R.layout.huawei_province_gridview_child, null);
        TextView textView = (TextView) view.findViewById(R.id.text_province_item);
        final String itemText = getItem(position);
        DisplayUtil.setTextSizeAndColor(
                textView, DisplayUtil.FONT_SMS_CONTENT, DisplayUtil.COLOR_UNDERLINE, false);
        // A null or empty item leaves the cell blank, but it can still be tapped and stores that
        // value as the choice.
        if (!StringUtils.isNull(itemText))
        {
            textView.setText(itemText);
            if(itemText.equals(context.choosedProvince)) {
                textView.setBackgroundColor(selectColor);
            }
        }
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                context.choosedProvince = itemText;
                context.notifyDataSetChanged(index);
            }
        });
        return view;
    }
}
