/*
 * Adapter for one page of province cells in the one-key login dialog. Every page reads the same
 * choosedOneKeyNum from the dialog. A click stores the tapped OneKeyNum there, refreshes the
 * dialog's confirm text, and asks the dialog to redraw this page so the highlight follows.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.db.hw.privates.OneKeyNum;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键登录对话框中一页省份的网格；点中的号码记在对话框的 choosedOneKeyNum 上并显示在确定按钮上。
 */
public class HuaweiOneKeyLoginAdapter extends BaseAdapter
{
    List<OneKeyNum>	items	= new ArrayList<OneKeyNum>();
    HuaweiOneKeyLoginDialog	dialog;
    /**
     * This page's position in the dialog, passed back so the dialog knows which grid to refresh.
     */
    int				index;
    int				selectColor;
    
    public HuaweiOneKeyLoginAdapter(HuaweiOneKeyLoginDialog dialog, List<OneKeyNum> items, int index)
    {
        this.dialog = dialog;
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
    public OneKeyNum getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh view is inflated on every call and convertView is ignored, so a highlight never
        // carries over from another cell.
        View view = LayoutInflater.from(dialog.context).inflate(R.layout.huawei_province_gridview_child, null);
        TextView textView = (TextView) view.findViewById(R.id.text_province_item);
        final OneKeyNum item = getItem(position);
        DisplayUtil.setTextSizeAndColor(textView, DisplayUtil.FONT_SMS_CONTENT, DisplayUtil.COLOR_UNDERLINE, false);
        textView.setText(item.getProvice());
        // Compared by reference: only the exact object stored on the dialog is highlighted.
        if (item == dialog.choosedOneKeyNum)
        {
            textView.setBackgroundColor(selectColor);
        }
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The choice is stored first, because setConfirmText and the redraw both read it.
                dialog.choosedOneKeyNum = item;
                dialog.setConfirmText();
                dialog.notifyDataSetChanged(index);
            }
        });
        return view;
    }
}
