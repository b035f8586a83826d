/*
 * Shows the accounts in a list of AccountInfo entries, one row each, and sends row taps to a login
 * or registration screen. getView reuses inflated rows through a ViewHolder kept as the view's
 * tag. It then chooses between the account row and the add-account row for each entry. An entry
 * whose number is "temp" shows only the add row, and a real last entry shows both. Tapping an
 * account opens HuaweiRegisterAndLoginActivity or calls HuaweiPlatformAcivity.requestLoginWithPwd,
 * depending on whether a password is stored, and tapping the add row opens the same activity with
 * type "1".
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.List;

/**
 * @Title: HuaWeiPlatformAdapter.java
 * @Description: 号码管理列表的适配器
 */
public class HuaWeiPlatformAdapter extends BaseAdapter {
    /**
     * Drawables shared by every row; they are built once in the constructor rather than in
     * getView, so all rows reuse the same instances.
     */
    Drawable arrow;
    Drawable list_simple_grey_bj;
    Drawable liantong;
    Drawable dianxin;
    Drawable yidong;
    private HuaweiPlatformAcivity context;
    /**
     * Held by reference, so getCount and getItem see later changes to the caller's list once
     * notifyDataSetChanged is called.
     */
    private List<AccountInfo> info;

    public HuaWeiPlatformAdapter(HuaweiPlatformAcivity context, List<AccountInfo> info) {
        super();
        this.info = info;
        this.context = context;
        arrow = XyBitmapServiceUtil.getSettingArrow(context, 1);
        list_simple_grey_bj = XyBitmapUtil.getDrawable_9(context, "drawable/list_simple_grey_bj.9.png", false);
        liantong = XyBitmapServiceUtil.getRootTelopMidlogo(context, 6);
        dianxin = XyBitmapServiceUtil.getRootTelopMidlogo(context, 0);
        yidong = XyBitmapServiceUtil.getRootTelopMidlogo(context, 3);
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public AccountInfo getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot and not the account if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.huawei_many_account_items, null);
            holder = new ViewHolder();
            holder.none_account = (RelativeLayout) convertView.findViewById(R.id.none_account);
            holder.has_account = (RelativeLayout) convertView.findViewById(R.id.set_account);
            holder.add_account = (ImageView) convertView.findViewById(R.id.add_account);
            holder.biaozhi = (ImageView) convertView.findViewById(R.id.biaozhi);
            holder.arrows = (ImageView) convertView.findViewById(R.id.arrows);
            holder.other_account = (TextView) convertView.findViewById(R.id.other_account);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Backgrounds and default visibility are set again on every call because a recycled view
        // still carries the state of the row it last showed.
        holder.arrows.setBackgroundDrawable(arrow);
        holder.has_account.setBackgroundDrawable(list_simple_grey_bj);
        holder.none_account.setBackgroundDrawable(list_simple_grey_bj);
        holder.has_account.setVisibility(View.VISIBLE);
        holder.none_account.setVisibility(View.GONE);
        AccountInfo infos = getItem(position);
        // A "temp" number marks a placeholder entry that is drawn only as the add-account row.
        if (infos.getAccount_number().equals("temp")) {
            holder.has_account.setVisibility(View.GONE);
            holder.none_account.setVisibility(View.VISIBLE);
        } else {
            holder.none_account.setVisibility(View.GONE);
        }
        holder.phone.setText(infos.getAccount_number());
        // getPhoneType results 1, 2 and 3 select dianxin, liantong and yidong; any other value
        // hides the badge with INVISIBLE, which keeps its space so the number stays aligned.
        int type = StringUtils.getPhoneType(infos.getAccount_number());
        if (type == 1) {
            holder.biaozhi.setImageDrawable(dianxin);
            holder.biaozhi.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            holder.biaozhi.setImageDrawable(liantong);
            holder.biaozhi.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            holder.biaozhi.setImageDrawable(yidong);
            holder.biaozhi.setVisibility(View.VISIBLE);
        } else {
            holder.biaozhi.setVisibility(View.INVISIBLE);
        }
        // On the last row a real account also shows the add row, so a non-empty list always ends
        // with an add entry whether or not a "temp" placeholder exists.
        if (position == info.size() - 1) {
            if (!infos.getAccount_number().equals("temp")) {
                holder.none_account.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are set again on each call so they capture this call's position instead of the
        // one a recycled view was first built for.
        holder.has_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is read again at click time from the live list.
                AccountInfo infos = getItem(position);
                // With no stored password the user goes to the activity with type "2" and the
                // number; otherwise the stored number and password are passed straight to
                // requestLoginWithPwd.
                if (StringUtils.isNull(infos.getAccount_pwd())) {
                    Intent i = new Intent();
                    i.setClass(context, HuaweiRegisterAndLoginActivity.class);
                    i.putExtra("type", "2");
                    i.putExtra("accountNumber", infos.getAccount_number());
                    context.startActivity(i);
                } else {
                    HuaweiPlatformAcivity.requestLoginWithPwd(infos.getAccount_number(),
                            infos.getAccount_pwd(), context, true, true, null);
                }
            }
        });
        holder.none_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, HuaweiRegisterAndLoginActivity.class);
                i.putExtra("type", "1");
                context.startActivity(i);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout none_account;
        RelativeLayout has_account;
        ImageView add_account;
        ImageView biaozhi;
        ImageView arrows;
        TextView other_account;
        TextView phone;
    }
}
