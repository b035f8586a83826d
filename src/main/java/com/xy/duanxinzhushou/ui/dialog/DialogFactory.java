/*
 * Builds and shows the app's skinned dialogs. Most methods create a CommonDialog, load nine-patch
 * title, body, toolbar and button drawables through XyBitmapUtil, set the title, content and
 * button visibility, attach listeners, call show() and return the dialog so callers can add views
 * or listeners afterward. The two-button showMessagDialog overloads are the base that the input,
 * password, download, account and SIM helpers build on. Those helpers append an inflated layout as
 * content and install their own confirm handler after the dialog is already showing. Text fields
 * share a pattern where gaining focus posts a soft-keyboard toggle 500 ms later, and the account
 * and SIM paths write shared static state such as HwServiceUtil.account and Constant2.simChoose.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.server.ApplicationDownLoader;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapWholeUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog.onCancelListener;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog.onExecListener;
import com.xy.duanxinzhushou.ui.fragment.ListItemClick;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformAcivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformNoneCountActivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformServiceActivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiRegisterAndLoginActivity;
import com.xy.duanxinzhushou.ui.hw.m.OneKeyUtil;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SmsUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and only static methods, so every dialog is independent and each call builds its
 * views and drawables from scratch.
 */
public class DialogFactory {

    /**
     * Shows an arbitrary view as the body with no confirm or cancel button. When hideBottom is
     * false the close button is made visible with white text and the default button skin. When it
     * is true the close button's visibility is left as CommonDialog sets it, and closeDef and
     * closeOver are loaded but not applied.
     */
    public static CommonDialog showDialog(Activity context,
                                          String title,
                                          View view,
                                          boolean hideBottom) {
        // Each drawable below is fetched by asset path; the last argument to getDrawable_9 is
        // passed the same way in every skin load of the common dialogs.
        CommonDialog baseDialog = new CommonDialog(context);

        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable closeDef = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button.9.png",
                        true);
        Drawable closeOver = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.addContentView(view);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.GONE);
        baseDialog.setCancleVisibile(View.GONE);
        if(!hideBottom) {
            baseDialog.setCloseVisibile(View.VISIBLE);
            baseDialog.setCloseButtonColor(context.getResources().getColor(
                            android.R.color.white));
            baseDialog.setCloseButtonBg(closeDef, closeOver);
        }
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        // Any exception from show() is printed and swallowed, so the caller always gets the dialog
        // back, even if it never appeared on screen.
        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }

    /**
     * List-content variant. The view goes in through addContentListView with wrap-content width
     * and a fixed height of maxHeight pixels, and the scroll view used for plain content is
     * hidden. Confirm and cancel are hidden and the close button is never turned on, so the caller
     * must dismiss it, as choose_M_Account does on a row tap.
     */
    public static CommonDialog showListDialog(Activity context,
                    String title,
                    View view,
                    int maxHeight) {
        CommonDialog baseDialog = new CommonDialog(context);
        
        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);

        baseDialog.setTitle(title);
        // Height is a pixel value, not dp; choose_M_Account passes 200, so its list area is 200 px
        // tall whatever the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, maxHeight);
        baseDialog.addContentListView(view, lp);
        baseDialog.setRightImageDrawable(colseBg);
        
        baseDialog.setScrollViewVisibility(View.GONE);
        baseDialog.setConfirmVisibile(View.GONE);
        baseDialog.setCancleVisibile(View.GONE);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentListLayoutBg(contentBg);

        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }

    /**
     * Two-button warning dialog. It uses the alert title and alert button skins, shows both
     * confirm and cancel, and colours the cancel text with DisplayUtil's warn-button colour. Only
     * an exec listener is attached, so no code of this method runs on cancel.
     */
    public static CommonDialog showDeleteDialog(Activity context,
                    String title,
                    String content,
                    onExecListener onExecListener) {
        CommonDialog baseDialog = new CommonDialog(context);
        
        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);


        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_default_button.9.png",
                        true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_default_button_over.9.png",
                        true);
        
        Drawable cancelDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_other_button.9.png",
                        true);
        Drawable cancelOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_other_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setRightImageDrawable(colseBg);
        
        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);
        baseDialog.setCancleVisibile(View.VISIBLE);
        baseDialog.setCancleButtonBg(cancelDef, cancelOver);
        // The warn colour goes on the cancel button, not confirm; both buttons keep their own
        // alert skins set just above.
        baseDialog.setCancleButtonColor(DisplayUtil.getColorValue(DisplayUtil.COLOR_WARN_BUTTON, true));
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        baseDialog.setOnExecListener(onExecListener);

        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }

    /**
     * Same as the four-argument delete dialog, with the extra step of registering
     * onDismissListener before the dialog is shown, so the listener is in place before any way of
     * closing it can happen.
     */
    public static CommonDialog showDeleteDialog(Activity context,
                    String title,
                    String content,
                    onExecListener onExecListener,
                    DialogInterface.OnDismissListener onDismissListener) {
        CommonDialog baseDialog = new CommonDialog(context);

        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);


        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_default_button.9.png",
                        true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_default_button_over.9.png",
                        true);

        Drawable cancelDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_other_button.9.png",
                        true);
        Drawable cancelOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_alert_other_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setRightImageDrawable(colseBg);

        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);
        baseDialog.setCancleVisibile(View.VISIBLE);
        baseDialog.setCancleButtonBg(cancelDef, cancelOver);
        baseDialog.setCancleButtonColor(DisplayUtil.getColorValue(DisplayUtil.COLOR_WARN_BUTTON, true));
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        baseDialog.setOnExecListener(onExecListener);
        baseDialog.setOnDismissListener(onDismissListener);

        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }

    /**
     * Information-only dialog: content is a plain string set through setContent, confirm and
     * cancel are hidden, and the close button is always shown in white on the default skin.
     * showChoseDialog uses it with null content and then adds its own list view.
     */
    public static CommonDialog showMessagDialog(Context context,
                    String title,
                    String content) {
        CommonDialog baseDialog = new CommonDialog(context);
        
        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable closeDef = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button.9.png",
                        true);
        Drawable closeOver = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.GONE);
        baseDialog.setCancleVisibile(View.GONE);
        baseDialog.setCloseVisibile(View.VISIBLE);
        baseDialog.setCloseButtonColor(context.getResources().getColor(
                        android.R.color.white));
        baseDialog.setCloseButtonBg(closeDef, closeOver);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }

    /**
     * Single-button dialog whose confirm label is sureText and whose cancel button is hidden.
     * Unlike most overloads, show() here is not inside a try block, so an exception from show()
     * reaches the caller.
     */
    public static CommonDialog showMessagDialog(Context context,
                    String title,
                    String sureText,
                    String content,
                    onExecListener onExecListener) {
        CommonDialog baseDialog = new CommonDialog(context);
        
        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button.9.png",
                        true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setConfirmButtonText(sureText);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);

        baseDialog.setCancleVisibile(View.GONE);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        baseDialog.setOnExecListener(onExecListener);
        baseDialog.show();
        return baseDialog;
    }

    /**
     * Builds a one-field input dialog from confidential_number_dialog and hands control to the
     * caller: the callback receives execute(dialog, field, tipView). This method sets no exec
     * listener, so the callback's code must supply the confirm handling. setAutoColseDialog(false)
     * is applied, which the other input dialogs pair with an explicit dismiss() once the input is
     * accepted. Nothing is returned, and a null callback leaves a dialog whose confirm does
     * nothing from this method.
     */
    public static void showEditTextDialog(Activity activity,
                    String title,
                    String hintText,
                    String text,
                    final int type,
                    final XyCallBack callback) {
        LayoutInflater factory = LayoutInflater.from(activity);
        final View textEntryView = factory.inflate(
                        R.layout.confidential_number_dialog,
                        null);
        LinearLayout layout_bg = (LinearLayout) textEntryView.findViewById(R.id.layout_bg);
        TextView text_tip = (TextView) textEntryView.findViewById(R.id.text_tip);
        layout_bg.setBackgroundDrawable(
                        XyBitmapUtil.getDrawable_9(activity,
                        "drawable/list_text.9.png",
                        false));
        final EditText confidentialNumberText = (EditText) textEntryView.findViewById(R.id.confidentialNumber_text);
        // type goes straight to setInputType, so the caller's InputType flags decide the keyboard
        // and masking.
        confidentialNumberText.setInputType(type);
        Drawable dr = XyBitmapUtil.getHDDrawable_9(activity,
                        "drawable/thread_edit_text.9.png",
                        true,
                        true);
        confidentialNumberText.setBackgroundDrawable(dr);
        confidentialNumberText.setHint(hintText);
        // Prefilled text puts the cursor at its end; for example "123" gives setSelection(3). Text
        // that StringUtils.isNull rejects leaves the field blank so the hint shows.
        if (!StringUtils.isNull(text)) {
            confidentialNumberText.setText(text);
            confidentialNumberText.setSelection(text.length());
        }
        
        // The six-argument overload shows the dialog at once with an empty content string and
        // "确定"/"取消" (OK/cancel) labels. The field view is appended to the dialog that is already
        // visible.
        final CommonDialog dialog = showMessagDialog(activity,
                        title, "确定", "取消", "", null);
        dialog.addContentView(textEntryView);
        dialog.setAutoColseDialog(false);
        confidentialNumberText.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                // Each focus change posts a runnable on a Handler bound to the calling thread's
                // looper; after 500 ms it toggles the keyboard only if the event was a focus gain.
                // toggleSoftInput flips the current state, so a second focus gain while the
                // keyboard is up hides it again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (hasFocus)
                            imm.toggleSoftInput(0,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            }
        });
        if (callback != null) {
            callback.execute(dialog, confidentialNumberText, text_tip);
        }
    }


    /**
     * Convenience overload: delegates with "确认" (confirm) and "取消" (cancel) labels, so both
     * buttons show and no cancel listener is attached.
     */
    public static CommonDialog showMessagDialog(Context context,
                    String title,
                    String content,
                    onExecListener onExecListener) {
        return showMessagDialog(context, title, "确认", "取消", content,
                        onExecListener);
    }
    
    
    /**
     * Same labels as the previous overload, but routes to the seven-argument version so
     * onCancelListener is attached and show() is guarded.
     */
    public static CommonDialog showMessagDialog(Activity context,
                    String title,
                    String content,
                    onExecListener onExecListener,
                    onCancelListener onCancelListener) {
        return showMessagDialog(context,
                        title,
                        "确认",
                        "取消",
                        content,
                        onExecListener,
                        onCancelListener);
    }

    /**
     * Base two-button message dialog that the helpers below start from. Confirm and cancel both
     * show with custom labels and the common (non-alert) button skins, and no cancel listener is
     * set. show() is called unguarded. Because the dialog is already visible when it returns,
     * helpers install their real behaviour afterwards through setOnExecListener, which replaces
     * the null listener passed here.
     */
    public static CommonDialog showMessagDialog(Context context,
                    String title,
                    String sureText,
                    String cancelText,
                    String content,
                    onExecListener onExecListener) {
        CommonDialog baseDialog = new CommonDialog(context);
        
        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button.9.png",
                        true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button_over.9.png",
                        true);
        
        Drawable cancelDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_other_button.9.png",
                        true);
        Drawable cancelOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_other_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setConfirmButtonText(sureText);
        baseDialog.setCancleButtonText(cancelText);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);

        baseDialog.setCancleVisibile(View.VISIBLE);
        baseDialog.setCancleButtonBg(cancelDef, cancelOver);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        baseDialog.setOnExecListener(onExecListener);
        baseDialog.show();
        return baseDialog;
    }


    /**
     * Same layout as the six-argument overload, plus a cancel listener that CommonDialog is given
     * for the cancel button; here show() is guarded.
     */
    public static CommonDialog showMessagDialog(Context context,
                    String title,
                    String sureText,
                    String cancelText,
                    String content,
                    onExecListener onExecListener,
                    onCancelListener onCancelListener) {

        CommonDialog baseDialog = new CommonDialog(context);
        
        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button.9.png",
                        true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button_over.9.png",
                        true);
        
        Drawable cancelDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_other_button.9.png",
                        true);
        Drawable cancelOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_other_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setConfirmButtonText(sureText);
        baseDialog.setCancleButtonText(cancelText);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);

        baseDialog.setCancleVisibile(View.VISIBLE);
        baseDialog.setCancleButtonBg(cancelDef, cancelOver);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        baseDialog.setOnExecListener(onExecListener);
        baseDialog.setOnCancelListener(onCancelListener);

        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }


    /**
     * Fixed-height variant. A full-width LayoutParams (FILL_PARENT is the older name of
     * MATCH_PARENT) of maxHeight pixels goes to modifyContentHeight before anything else is
     * configured, and the rest matches the six-argument two-button dialog with a guarded show().
     */
    public static CommonDialog showMessagDialog(Activity context,
                    String title,
                    String sureText,
                    String cancelText,
                    String content,
                    onExecListener onExecListener,
                    int maxHeight) {
        CommonDialog baseDialog = new CommonDialog(context);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        maxHeight);
        lp.height = maxHeight;
        baseDialog.modifyContentHeight(lp);

        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button.9.png",
                        true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_default_button_over.9.png",
                        true);
        
        Drawable cancelDef = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_other_button.9.png",
                        true);
        Drawable cancelOver = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_other_button_over.9.png",
                        true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setConfirmButtonText(sureText);
        baseDialog.setCancleButtonText(cancelText);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);

        baseDialog.setCancleVisibile(View.VISIBLE);
        baseDialog.setCancleButtonBg(cancelDef, cancelOver);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);

        baseDialog.setOnExecListener(onExecListener);

        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }


    /**
     * Two-button dialog carrying both a text content and an extra view. contentView is added after
     * the skins are applied and before the listeners, in addition to the content string; the
     * caller can pass an empty string to show only the view.
     */
    public static CommonDialog showMessagDialog(Context context,
                    String title,
                    String sureText,
                    String cancelText,
                    String content,
                    View contentView,
                    onExecListener onExecListener,
                    onCancelListener onCancelListener) {
        CommonDialog baseDialog = new CommonDialog(context);

        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button.9.png",
                true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button_over.9.png",
                true);
        
        Drawable cancelDef = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_other_button.9.png",
                true);
        Drawable cancelOver = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_other_button_over.9.png",
                true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setConfirmButtonText(sureText);
        baseDialog.setCancleButtonText(cancelText);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);

        baseDialog.setCancleVisibile(View.VISIBLE);
        baseDialog.setCancleButtonBg(cancelDef, cancelOver);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);
        
        baseDialog.addContentView(contentView);

        baseDialog.setOnExecListener(onExecListener);
        baseDialog.setOnCancelListener(onCancelListener);

        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }

    public static CommonDialog showMessagDialog(Activity context,
                    String title,
                    String sureText,
                    String cancelText,
                    String content,
                    View contentView,
                    onExecListener onExecListener,
                    onCancelListener onCancelListener,
                    boolean isSetWidth) {
        // isSetWidth is passed unchanged to the two-argument CommonDialog constructor; apart from
        // that and the Activity parameter, this matches the previous overload step for step.
        CommonDialog baseDialog = new CommonDialog(context, isSetWidth);

        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_common_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/prompt_toolbar.9.png",
                        true);
        Drawable colseBg = XyBitmapUtil.getDrawable(context,
                        "drawable/prompt_close.png",
                        true);
        Drawable confirmDef = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button.9.png",
                true);
        Drawable confirmOver = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_default_button_over.9.png",
                true);
        
        Drawable cancelDef = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_other_button.9.png",
                true);
        Drawable cancelOver = XyBitmapUtil.getDrawable_9(context,
                "drawable/prompt_common_other_button_over.9.png",
                true);

        baseDialog.setTitle(title);
        baseDialog.setContent(content);
        baseDialog.setConfirmButtonText(sureText);
        baseDialog.setCancleButtonText(cancelText);
        baseDialog.setRightImageDrawable(colseBg);
        baseDialog.setConfirmVisibile(View.VISIBLE);
        baseDialog.setConfirmButtonBg(confirmDef, confirmOver);

        baseDialog.setCancleVisibile(View.VISIBLE);
        baseDialog.setCancleButtonBg(cancelDef, cancelOver);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        baseDialog.setContentLayoutBg(contentBg);
        
        baseDialog.addContentView(contentView);

        baseDialog.setOnExecListener(onExecListener);
        baseDialog.setOnCancelListener(onCancelListener);
        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }
    
    /**
     * Context-menu dialog: a ListView of the menu strings, built by MenuAdapter with the text
     * skin, is the only content, and no button setup is done here. A row tap dismisses the dialog,
     * then calls click.clickedItem(null, position), so implementations must rely on position
     * alone; for menus ["a","b"] a tap on "b" gives position 1. The same click object is also
     * handed to MenuAdapter.
     */
    public static MenuDialog showMenuDialog(final Activity context,
                    String title,
                    List<String> meuns,
                    final OnItemClicked click) {
        final MenuDialog baseDialog = new MenuDialog(context);
        
        Drawable titleBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/context_menu_title.9.png",
                        true);
        Drawable contentBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/context_menu_body.9.png",
                        true);
        Drawable bottomBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/context_menu_bottom.9.png",
                        true);
        Drawable text_bg = XyBitmapUtil.getDrawable_9(context,
                "drawable/context_menu_text.9.png",
                        true); 
        Drawable dividerBg = XyBitmapUtil.getDrawable_9(context,
                        "drawable/context_menu_sep.9.png",
                        true);
    
        ListView listView = new ListView(context);
        listView.setSelector(ListItemClick.getSelector());
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                
                // Dismiss runs before the callback, so a callback that opens another dialog does
                // so after this one has been asked to close.
                baseDialog.dismiss();
                click.clickedItem(null, position);     
            }
        });
        MenuAdapter adapter = new MenuAdapter(context, meuns, click, text_bg);
        listView.setDivider(dividerBg);
        // A transparent cache colour hint and background let the skinned body drawable show behind
        // the rows; otherwise the list paints its default hint colour while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setAdapter(adapter);
        
        baseDialog.setTitle(title);
        baseDialog.addContentView(listView);
        baseDialog.setTitleLayoutBg(titleBg);
        baseDialog.setContentLayoutBg(contentBg);
        baseDialog.setBottomLayoutBg(bottomBg);
        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseDialog;
    }
    
    /**
     * Callback used by showMenuDialog; position is the zero-based row index into the menu list,
     * and parent arrives as null from that method.
     */
    public static interface OnItemClicked {
        public void clickedItem(AdapterView<?> parent, int position);
    }

    /**
     * Returns, without showing anything, a scroll-menu view inflated from skin_v3_scroll_menu
     * whose ListView is backed by MenuScollAdapter; the caller places the view itself. Black and
     * blue are passed as the two item colours and the selection nine-patch as the highlight, and
     * item choices reach the caller through the adapter's callback. A non-null drw replaces the
     * scroll_bj background; null keeps the layout's own.
     */
    public static View showClassifyDialog(Context context,
                    String[] menues,
                    android.graphics.drawable.Drawable drw,
                    XyCallBack callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View classfiyView = inflater.inflate(R.layout.skin_v3_scroll_menu,
                        null,
                        false);
        Drawable divider = XyBitmapUtil.getDrawable_9(context,
                        "drawable/scroll_menu_sep.9.png",
                        true);
        
        Drawable sel = XyBitmapUtil.getDrawable_9(context,
                        "drawable/scroll_menu_selection.9.png",
                        true);
        
        int firstColor = Color.BLACK;
        int choseColor = Color.BLUE;
        ListView list = (ListView) classfiyView.findViewById(R.id.content_list);
        RelativeLayout scroll_bj = (RelativeLayout) classfiyView.findViewById(R.id.scroll_bj);
        if(drw != null) {
            scroll_bj.setBackgroundDrawable(drw);
        }
        
        MenuScollAdapter adapter = new MenuScollAdapter(context,
                        menues,
                        firstColor,
                        choseColor,
                        sel,
                        callback);
        list.setDivider(divider);
        list.setCacheColorHint(Color.TRANSPARENT);
        // Clearing the list's own background lets the scroll_bj background, default or drw, show
        // through.
        list.setBackgroundDrawable(null);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return classfiyView;
    }

    /**
     * Array-based overload: ClassifyDialog receives the parent layout, the clicked anchor view,
     * the menu items, both drawables and the callback. This method only builds it, calls
     * showDialog() and returns it so the caller can close it later.
     */
    public static ClassifyDialog showClassifyDialog(Activity context,
                    ViewGroup layout_main,
                    View clickView,
                    String[] menues,
                    android.graphics.drawable.Drawable drw,
                    Drawable divider,
                    XyCallBack callback) {
        ClassifyDialog dialog = new ClassifyDialog(context,
                        layout_main,
                        clickView,
                        menues,
                        drw,
                        divider,
                        callback);
        dialog.showDialog();
        return dialog;
    }

    /**
     * List-based twin of the array overload; it passes the List on to the matching ClassifyDialog
     * constructor and otherwise behaves the same.
     */
    public static ClassifyDialog showClassifyDialog(Activity context,
                    ViewGroup layout_main,
                    View clickView,
                    List<String> menues,
                    android.graphics.drawable.Drawable drw,
                    Drawable divider,
                    XyCallBack callback) {
        ClassifyDialog dialog = new ClassifyDialog(context,
                        layout_main,
                        clickView,
                        menues,
                        drw,
                        divider,
                        callback);
        dialog.showDialog();
        return dialog;
    }

    /**
     * Builds a promotion prompt with "开启"/"取消" labels and a left icon from getPromptIcon. The
     * confirm listener installed at the end has an empty body and replaces the null one from
     * showMessagDialog, so confirm runs no action of this method.
     */
    @Deprecated
    public static CommonDialog enterHuaWeiDialog(final Activity context,
                    int type) {
        String title = "服务推荐";
        String content = null;
        // Only types 1, 2 and 3 pick a text; any other value leaves content null, and the dialog
        // is still shown with setContent(null).
        switch (type) {
            case 1:
                content = "米佳隐私短信\n从此告别被人偷看的尴尬";
                break;
            case 2:
                content = "米佳短信云收藏\n重要短信自动收藏，永不丢失";
                break;
            case 3:
                content = "米佳短信防火墙\n骚扰短信一去无踪";
                break;

            default:
                break;
        }
        
        Drawable dr = XyBitmapServiceUtil.getPromptIcon(context, 2);
        CommonDialog baseDialog = showMessagDialog(context, title, "开启", "取消", content, null);
        baseDialog.setLeftImageDrawable(dr);
        baseDialog.setOnExecListener(new onExecListener() {
            
            @Override
            public void execSomething() {
            }
        });
        return baseDialog;
    }

    /**
     * Delegates with beEmpty false, so empty input is rejected with a toast and never reaches the
     * callback.
     */
    public static CommonDialog popEditTextDialog(final Activity activity,
                    String title,
                    String hintText,
                    String text,
                    int type,
                    XyCallBack callback){
        return popEditTextDialog(activity, title, hintText, text, type, callback, false);
    }

    /**
     * Like showEditTextDialog, but this method owns the confirm logic and returns the dialog
     * instead of handing it to a callback. On confirm the field text is read; when beEmpty is
     * false and the text fails StringUtils.isNull, a short toast ("输入不能为空", input cannot be empty)
     * is shown and the callback is skipped. Otherwise callback.execute(input) gets the raw,
     * untrimmed string. Auto-close is not switched off here, unlike showEditTextDialog.
     */
    public static CommonDialog popEditTextDialog(final Activity activity,
                                                  String title,
                                                  String hintText,
                                                  String text,
                                                  int type,
                                                  XyCallBack callback,
                                                 final boolean beEmpty) {
        LayoutInflater factory = LayoutInflater.from(activity);
        final View textEntryView = factory.inflate(
                R.layout.confidential_number_dialog,
                null);
        LinearLayout layout_bg = (LinearLayout) textEntryView.findViewById(R.id.layout_bg);
        layout_bg.setBackgroundDrawable(
                XyBitmapUtil.getDrawable_9(activity,
                        "drawable/list_text.9.png",
                        false));
        final EditText confidentialNumberText = (EditText) textEntryView.findViewById(R.id.confidentialNumber_text);
        confidentialNumberText.setInputType(type);
        Drawable dr = XyBitmapUtil.getHDDrawable_9(activity,
                "drawable/thread_edit_text.9.png",
                true,
                true);
        confidentialNumberText.setBackgroundDrawable(dr);
        confidentialNumberText.setHint(hintText);
        if (!StringUtils.isNull(text)) {
            confidentialNumberText.setText(text);
            confidentialNumberText.setSelection(text.length());
        }

        final CommonDialog dialog = showMessagDialog(activity,
                title, "确定", "取消", "", null);
        dialog.addContentView(textEntryView);
        dialog.setOnExecListener(new onExecListener() {
            @Override
            public void execSomething() {
                String input = confidentialNumberText.getText().toString();
                // Example: beEmpty false with input "" shows the toast and returns; beEmpty true
                // with input "" calls callback.execute(""). A null callback makes confirm a no-op
                // after the check.
                if(!beEmpty && StringUtils.isNull(input)) {
                    Toast.makeText(activity, "输入不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback != null) {
                    callback.execute(input);
                }
            }
        });
        confidentialNumberText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (hasFocus)
                            imm.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            }
        });
        return dialog;
    }
    
    
    /**
     * Login prompt that compares the typed text with pwd by exact String.equals and reports
     * through callback.execute(0) on a match or execute(-1) otherwise; the typed text itself is
     * never passed on. Nothing is returned, auto-close is left as CommonDialog sets it, and
     * callback is called without a null check, so a non-null callback is required.
     */
    public static void popInputPasswordDialog(final Activity activity, final String pwd, final XyCallBack callback) {
        LayoutInflater factory = LayoutInflater.from(activity);
        LogManager.i("kao", "come into popInputPasswordDialog");
        final View textEntryView = factory.inflate(R.layout.input_password_dialog,
                        null);

        // Here the list_text background goes on the inflated root view, whereas
        // popInputPasswordDialog2 puts it on the layout_bgs child.
        textEntryView.setBackgroundDrawable(
                        XyBitmapUtil.getDrawable_9(activity,
                        "drawable/list_text.9.png",
                        false));
        final EditText passwordText = (EditText) textEntryView.findViewById(R.id.password_text);
        passwordText.setHint(" 请输入密码");
        Drawable dr = XyBitmapUtil.getHDDrawable_9(activity,
                        "drawable/thread_edit_text.9.png",
                        true,
                        true);
        passwordText.setBackgroundDrawable(dr);

        CommonDialog dialog = showMessagDialog(activity, "登录", "确定", "取消", "", null);
        dialog.addContentView(textEntryView);
        dialog.setOnExecListener(new onExecListener() {
            
            @Override
            public void execSomething() {
                String password = passwordText.getText().toString();
                LogManager.i("text", "password entered");
                // A null pwd never matches, because equals(null) is false, so the callback always
                // gets -1 in that case.
                if (password.equals(pwd)) {
                    callback.execute(0);
                } else {
                    callback.execute(-1);
                }
            }
        });
        passwordText.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (hasFocus)
                            imm.toggleSoftInput(0,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            }
        });
    }
    
    /**
     * Six-character password dialog with two modes. Auto-close is off, and for any input whose
     * length is not 6 the tip shows "密码只能是六位数" (password must be six digits) while the dialog
     * stays up; dismiss() is called explicitly only once a six-character input is accepted. With
     * ifLogin true the input is compared with pwd and the callback gets 0 or -1; with ifLogin
     * false it gets the typed string itself. Only the length is checked, so any six characters
     * pass.
     */
    public static CommonDialog popInputPasswordDialog2(final Activity activity,
                    final String pwd,
                    final XyCallBack callback,
                    String hintText,
                    String title,
                    final boolean ifLogin) {

        final View textEntryView = LayoutInflater.from(activity).inflate(R.layout.input_password_dialog,null);
        LinearLayout layout_bg = (LinearLayout)textEntryView.findViewById(R.id.layout_bgs);
        layout_bg.setBackgroundDrawable(
                XyBitmapUtil.getDrawable_9(activity,
                        "drawable/list_text.9.png",
                        false));
        final EditText passwordText = (EditText) textEntryView.findViewById(R.id.password_text);
        final TextView tip = (TextView) textEntryView.findViewById(R.id.tip);
        passwordText.setHint(hintText);
        // The tip view is made visible up front and keeps its layout text until a length error
        // replaces it.
        tip.setVisibility(View.VISIBLE);
        Drawable dr = XyBitmapUtil.getHDDrawable_9(activity,
                "drawable/thread_edit_text.9.png",
                true,
                true);
        // The edit-text skin goes on the root view here, replacing the root's layout background,
        // rather than on the EditText as in the other input dialogs.
        textEntryView.setBackgroundDrawable(dr);

        final CommonDialog dialog = showMessagDialog(activity, title, "确定", "取消", "", null);
        dialog.setAutoColseDialog(false);
        dialog.addContentView(textEntryView);
        dialog.setOnExecListener(new onExecListener() {

            @Override
            public void execSomething() {
                String password = passwordText.getText().toString();
                if(ifLogin){
                    // Example: "12345" only updates the tip; "123456" equal to pwd calls
                    // execute(0) and then dismisses; "654321" calls execute(-1) and also
                    // dismisses, so a wrong password closes the dialog as well.
                    if (password.length() != 6) {
                        tip.setText("密码只能是六位数");
                    } else {
                        if (password.equals(pwd)) {
                            callback.execute(0);
                        } else {
                            callback.execute(-1);
                        }
                        dialog.dismiss();
                    }
                }else{

                    if (password.length() != 6) {
                        tip.setText("密码只能是六位数");
                    } else {
                        callback.execute(password);
                        dialog.dismiss();
                    }
                }
            }
        });
        passwordText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (hasFocus)
                            imm.toggleSoftInput(0,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            }
        });
        return dialog;
    }
    
    /**
     * Three-field change-password dialog. Confirm succeeds only when the current field equals
     * oldPwd and the new and confirm fields are non-empty and equal; then callback.execute gets
     * the new password, the dialog is dismissed inside the null check, and a success toast is
     * shown. Each failure writes a message to the tip view, moves focus and clears fields, and the
     * dialog stays open because auto-close is off. Cancel calls dismiss() explicitly for the same
     * reason.
     */
    public static void changePassword(final Activity activity, final String oldPwd, final XyCallBack callback) {
        View textEntryView = LayoutInflater.from(activity).inflate(R.layout.change_password_dialog,
                        null);
        final TextView tip = (TextView) textEntryView.findViewById(R.id.tip);
        LinearLayout layout_bg = (LinearLayout) textEntryView.findViewById(R.id.layout_bg);
        layout_bg.setBackgroundDrawable(
                        XyBitmapUtil.getDrawable_9(activity,
                        "drawable/list_text.9.png",
                        false));
        final EditText currentPassword = (EditText) textEntryView.findViewById(R.id.currentPassword);
        final EditText newPassword = (EditText) textEntryView.findViewById(R.id.newPassword);
        final EditText confirmPassword = (EditText) textEntryView.findViewById(R.id.confirmPassword);
        Drawable dr = XyBitmapUtil.getHDDrawable_9(activity,
                        "drawable/thread_edit_text.9.png",
                        true,
                        true);
        currentPassword.setBackgroundDrawable(dr);
        newPassword.setBackgroundDrawable(dr);
        confirmPassword.setBackgroundDrawable(dr);
        final CommonDialog dialog = showMessagDialog(activity, "修改密码", "确定", "取消", "", null);
        dialog.addContentView(textEntryView);
        dialog.setAutoColseDialog(false);
        dialog.setOnExecListener(new onExecListener() {

            @Override
            public void execSomething() {
                String currentPasswordText = currentPassword.getText()
                                .toString();
                String newPasswordText = newPassword.getText().toString();
                String confirmPasswordText = confirmPassword.getText()
                                .toString();

                // Order of checks: an empty current field first; then, with a current value, the
                // full success test; then an empty new field; then a wrong current password;
                // everything else (empty or differing confirmation) gets "两次输入密码不一致" (passwords
                // differ). Example: a wrong current password with an empty new field reports
                // "新密码不能为空" (new password empty), not the wrong-password message.
                if (!StringUtils.isNull(currentPasswordText)) {
                    if (!StringUtils.isNull(newPasswordText)
                                    && currentPasswordText.equals(oldPwd)
                                    && !StringUtils.isNull(confirmPasswordText)
                                    && newPasswordText
                                                    .equals(confirmPasswordText)) {
                        //更换密码
                        if (callback != null) {
                            callback.execute(newPasswordText);
                            dialog.dismiss();
                        }
                        Toast.makeText(activity, "已经成功修改密码，请记住新密码", Toast.LENGTH_LONG).show();
                    } else if (StringUtils.isNull(newPasswordText)) {
                        tip.setVisibility(View.VISIBLE);
                        tip.setText("新密码不能为空");
                        newPassword.requestFocus();
                        newPassword.setText("");
                        confirmPassword.setText("");
                    } else if (!StringUtils.isNull(newPasswordText)
                                    && !currentPasswordText.equals(oldPwd)) {
                        tip.setVisibility(View.VISIBLE);
                        tip.setText("密码错误");
                        currentPassword.requestFocus();
                        currentPassword.setText("");
                        newPassword.setText("");
                        confirmPassword.setText("");
                    } else {
                        tip.setVisibility(View.VISIBLE);
                        tip.setText("两次输入密码不一致");
                        newPassword.requestFocus();
                        newPassword.setText("");
                        confirmPassword.setText("");
                    }
                } else if(StringUtils.isNull(currentPasswordText)) {
                    tip.setVisibility(View.VISIBLE);
                    tip.setText("原密码不能为空");
                    currentPassword.requestFocus();
                    newPassword.setText("");
                    confirmPassword.setText("");
                }
            }

        });

        dialog.setOnCancelListener(new onCancelListener() {
            
            @Override
            public void execCancelSomething() {
                dialog.dismiss();
            }
        });
        // Only the current-password field gets the delayed keyboard toggle; the other two fields
        // get no focus listener from this method.
        currentPassword.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (hasFocus)
                            imm.toggleSoftInput(0,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            }
        });

    }
    
    /**
     * Set-password dialog with two fields that must both be non-empty and equal. On success the
     * first value goes to callback.execute and the dialog is dismissed inside the null check.
     * Auto-close is off and cancel dismisses explicitly, so failed attempts keep the dialog open
     * with a message in the tip view.
     */
    public static void popNewPasswordDialog(final Activity activity, final XyCallBack callback) {
        View textEntryView = LayoutInflater.from(activity).inflate(R.layout.new_password_dialog, null);
        final TextView tip = (TextView) textEntryView.findViewById(R.id.tip);
        LinearLayout layout_bg = (LinearLayout) textEntryView.findViewById(R.id.layout_bg);
        layout_bg.setBackgroundDrawable(
                        XyBitmapUtil.getDrawable_9(activity,
                        "drawable/list_text.9.png",
                        false));
        final EditText passwordOne = (EditText) textEntryView.findViewById(R.id.password_one);
        final EditText passwordTwo = (EditText) textEntryView.findViewById(R.id.password_two);
        Drawable dr = XyBitmapUtil.getHDDrawable_9(activity,
                        "drawable/thread_edit_text.9.png",
                        true,
                        true);
        passwordOne.setBackgroundDrawable(dr);
        passwordTwo.setBackgroundDrawable(dr);
        final CommonDialog dialog = showMessagDialog(activity,
                        "请设置密码",
                        "确定",
                        "取消",
                        "",
                        null);
        dialog.addContentView(textEntryView);
        dialog.setAutoColseDialog(false);
        dialog.setOnCancelListener(new onCancelListener() {

            @Override
            public void execCancelSomething() {
                dialog.dismiss();
            }
        }) ;
        dialog.setOnExecListener(new onExecListener() {
            @Override
            public void execSomething() {
                String one = passwordOne.getText().toString();
                String two = passwordTwo.getText().toString();
                // Example: "abc" and "abc" succeed. An empty first field gives "密码不能为空" (password
                // empty) with focus moved and nothing cleared. "abc" with "abd" or with an empty
                // second field gives "两次输入密码不一样" (passwords differ) and clears both fields.
                if (!StringUtils.isNull(one) && !StringUtils.isNull(two)
                                && one.equals(two)) {
                    if (callback != null) {
                        callback.execute(one);
                        dialog.dismiss();
                    }
                } else if (StringUtils.isNull(one)) {
                    tip.setVisibility(View.VISIBLE);
                    tip.setText("密码不能为空");
                    passwordOne.requestFocus();
                } else if (!StringUtils.isNull(one)
                                && (StringUtils.isNull(two) || !one.equals(two))) {
                    tip.setVisibility(View.VISIBLE);
                    tip.setText("两次输入密码不一样");
                    passwordOne.setText("");
                    passwordTwo.setText("");
                    passwordOne.requestFocus();
                }
            }
        });
        passwordOne.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        if (hasFocus)
                            imm.toggleSoftInput(0,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 500);
            }
        });
    }
    
    /**
     * Offers to download or install a package whose file name is the last path segment of
     * updateUrl, cached in the app's cache directory. There are three states: no cached file asks
     * whether to download; a cached file with the Constant2 download flag true means in progress;
     * a cached file with the flag false offers install. The dialog is built and shown through the
     * six-argument overload before the state check below decides whether to keep it.
     */
    public static void downMinxiLoadDailog(final Activity context, final String updateUrl) {
        String content = "\n确定要下载米佳隐私短信？";
        // Example: "a/b/app.apk" gives "app.apk"; a URL with no '/' makes lastIndexOf return -1,
        // so the whole string becomes the file name.
        final String filename = updateUrl.substring(updateUrl.lastIndexOf('/') + 1);
        final boolean ifDawonLoad = Constant2.getIfDownloadMixin(context);
        final File file = new File(context.getCacheDir().getAbsolutePath()
                        + File.separator
                        + filename);
        if (file.exists()) {
            if (ifDawonLoad) {
                content = "正在下载中";
            } else {
                content = "检测到最新版本已经下载好，确定要安装?";
            }
        }

        // content is reassigned above, so a final copy is needed for the anonymous listener to
        // capture.
        final String shownContent = content;

        final CommonDialog baseDialog = showMessagDialog(context,
                        "米佳隐私短信下载",
                        "确定",
                        "取消",
                        content,
                        null);


        baseDialog.setOnExecListener(new onExecListener() {

                @Override
                public void execSomething() {
                    // The handler picks install or download by searching the shown text for "安装?"
                    // (install?), not by re-reading the flag or the file, so any change to those
                    // texts must keep this marker in step.
                    if (shownContent.indexOf("安装?") != -1) {
                        // Install path: ACTION_VIEW on the cached file's Uri with the
                        // package-archive MIME type, in a new task.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file),
                                        "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                    else {
                        // Download path: any other text starts a fresh ApplicationDownLoader for
                        // updateUrl.
                        ApplicationDownLoader applicationDownLoader = new ApplicationDownLoader(
                                        context,
                                        updateUrl, "米佳隐私短信");
                        applicationDownLoader.start();
                    }
                }
            });

        // In the in-progress state the dialog the overload already showed is dismissed, a toast is
        // shown and the method returns. The check relies on the content text, not on the flag.
        if(content.endsWith("正在下载中")){
            baseDialog.dismiss();
            Toast.makeText(context, "正在努力下载中", Toast.LENGTH_SHORT).show();
            return;
        }else{
            try {
                baseDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Prize result dialog with two centred white lines: info1 at 18 sp and info2 at 14 sp
     * (single-argument setTextSize uses sp). Both result images are loaded, but only one is set: a
     * title containing "恭喜你" selects getActivityResult index 1, any other title index 0. title
     * must be non-null because contains is called on it.
     */
    public static PrizeBaseDialog hasPhoneprizeDialog(Context context,String info1,String info2,String title){
        Drawable shitou = XyBitmapServiceUtil.getActivityResult(context,0);
        Drawable baoshi = XyBitmapServiceUtil.getActivityResult(context,1);
        PrizeBaseDialog dialog = new PrizeBaseDialog(context);
        List<TextView> list = new ArrayList<TextView>();
        TextView text1 = new TextView(context);
        text1.setText(info1);
        text1.setTextSize(18);
        text1.setTextColor(Color.WHITE);
        text1.setGravity(Gravity.CENTER);
        TextView text2 = new TextView(context);
        text2.setText(info2);
        text2.setTextColor(Color.WHITE);
        text2.setTextSize(14);
        text2.setGravity(Gravity.CENTER);
        list.add(text1);
        list.add(text2);
        dialog.addContentTextView(list);
        dialog.setTitle(title);
        if(title.contains("恭喜你")){
            dialog.setSimpleImage(baoshi);
        }
        else {
            dialog.setSimpleImage(shitou);
        }

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
    
    /**
     * Prize dialog for a user without an account: info1 in white, then a fixed black registration
     * prompt padded 10, 15, 10, 0 px, and the OK button relabelled. Confirm starts the no-account
     * platform activity and finishes the current one, so the caller's screen closes on confirm.
     * Uses PrizeBaseDialog's own onExecListener type, not CommonDialog's.
     */
    public static PrizeBaseDialog nonePhoneprizeDialog(final Activity context,String info1,String title,String activityId,final XyCallBack callback){
        PrizeBaseDialog dialog = new PrizeBaseDialog(context);
        List<TextView> list = new ArrayList<TextView>();
        TextView text1 = new TextView(context);
        text1.setText(info1);
        text1.setTextSize(18);
        text1.setTextColor(Color.WHITE);
        text1.setGravity(Gravity.LEFT);
        
        TextView text2 = new TextView(context);
        text2.setText("您还没有注册M+帐号，将无法保存中奖信息，赶快去注册一个吧！");
        text2.setTextColor(Color.BLACK);
        text2.setTextSize(14);
        text2.setPadding(10, 15, 10, 0);
        text2.setGravity(Gravity.LEFT);
        
        list.add(text1);
        list.add(text2);
        dialog.addContentTextView(list);
        dialog.setOKButtonText("注册M+账号");
        dialog.setOnExecListener(new com.xy.duanxinzhushou.ui.dialog.PrizeBaseDialog.onExecListener() {
            
            @Override
            public void execSomething() {
                
                Intent intent = new Intent();
                intent.setClass(context, HuaweiPlatformNoneCountActivity.class);
                context.startActivity(intent);
                context.finish();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return dialog;
    }
    
    
    /**
     * Lets the user pick one of account_names from a list dialog 200 px high. The tap handler
     * stores the chosen name in the static HwServiceUtil.account before calling callBack.execute()
     * with no arguments, so the callback reads the choice from that field; then the dialog is
     * dismissed.
     */
    public static void choose_M_Account(final Activity context,final XyCallBack callBack,final List<String> account_names){
        
        Drawable line = XyBitmapUtil.getDrawable(context, "drawable/list_sep.png", true);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.dialog_list_item, account_names);

        ListView listView = new ListView(context);
        // showListDialog has already shown the dialog, so the adapter, click listener, divider and
        // cache hint are attached to a list that is on screen.
        final CommonDialog baseDialog = showListDialog(context, "选择M+账号", listView, 200);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HwServiceUtil.account = account_names.get(position);
                LogManager.i("choose_M_Account", "HwServiceUtil.account ="+HwServiceUtil.account);
                callBack.execute();
                baseDialog.dismiss();
            }
        });
        listView.setCacheColorHint(Color.WHITE);
        listView.setDivider(line);
    }

    /**
     * Logout confirmation with a check row, whose state lives in the dialog's isCheck field. A tap
     * on the row flips it and redraws the box image through XyBitmapWholeUtil. The body sits in a
     * try block, so a failure while building or showing is printed rather than thrown.
     */
    public static void showHuaweiDialog(final HuaweiPlatformServiceActivity context){
        try {
            LayoutInflater factory = LayoutInflater.from(context);
            View checkView = factory.inflate(R.layout.check_linear,
                            null);
            final ImageView checkImage = (ImageView) checkView.findViewById(R.id.check);
            // Null content and listeners are passed, then the check view is added and the title
            // set again on the dialog that is already showing.
            final CommonDialog baseDialog = showMessagDialog(
                            context,
                            "注销",
                            "确定",
                            "取消",
                            null,
                            null);
            baseDialog.addContentView(checkView);
            baseDialog.setTitle("注销");
            checkView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    baseDialog.isCheck = !baseDialog.isCheck;
                    XyBitmapWholeUtil.getCheckBox(baseDialog.isCheck, checkImage);
                }
            });
            baseDialog.setOnExecListener(new onExecListener() {

                @Override
                public void execSomething() {
                    // Confirm order: show progress, log out, clean local account data, clear the
                    // saved account number, pick the next screen, close progress, start it and
                    // finish this activity.
                    context.progressDialog("正在注销中...");
                    context.logout();
                    Intent intent = new Intent();
                    if (baseDialog.isCheck) {
                        String accountNumber = HwServiceUtil.msisdn;
                        // The stored msisdn loses one leading "+86" or "86" before it is used as
                        // the account key, e.g. "+86123" or "86123" both become "123"; the '+' is
                        // escaped because replaceFirst takes a regex.
                        if(accountNumber.startsWith("+86")){
                            accountNumber = accountNumber.replaceFirst("\\+86", "");
                        }
                        else if(accountNumber.startsWith("86")){
                            accountNumber = accountNumber.replaceFirst("86", "");
                        }
                        // Checked: clearPrivateAccount(number, -1). Unchecked:
                        // updateAccountPwd(number, -1, "") stores an empty password instead.
                        AccountManager.clearPrivateAccount(accountNumber,-1);
                    }
                    else {
                       String accountNumber = HwServiceUtil.msisdn;
                        if(accountNumber.startsWith("+86")){
                            accountNumber = accountNumber.replaceFirst("\\+86", "");
                        }
                        else if(accountNumber.startsWith("86")){
                            accountNumber = accountNumber.replaceFirst("86", "");
                        }
                        AccountManager.updateAccountPwd(accountNumber, -1, "");
                    }
                    Constant2.setAccountNumber(context, "");
                    List<AccountInfo> info =  AccountManager.getAccount();
                    // Any remaining stored account routes to the account activity; an empty list
                    // routes to the no-account activity.
                    if(info.size() > 0){
                        intent.setClass(context, HuaweiPlatformAcivity.class);
                    }
                    else{
                        intent.setClass(context, HuaweiPlatformNoneCountActivity.class);
                    }
                    context.dimissDialog();
                    context.startActivity(intent);
                    context.finish();
                
                }
            });
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
 
    
    /**
     * One-tap sign-up prompt with "是"/"否" (yes/no) labels, shown by the six-argument overload.
     * Confirm picks a SIM and sends a registration message built from a key from OneKeyUtil, then
     * starts OneKeyUtil.oneKeyLogin with the same key. The try block only covers building the
     * dialog and listeners, not later clicks.
     */
    public static void OneKeyLogin(final HuaweiPlatformNoneCountActivity context){
        try {
            
            String content = "本机号码归属地是否是下列省份 ：\n广西\n启用免费M+账号，体验超多增值服务。启用仅需发送一条普通短信验证，资费由运营商收取。";
            CommonDialog dialog = showMessagDialog(context, "一键开启M+", "是", "否", content, null);
            // The cancel button ("否") opens the register-and-login activity with type "0" and
            // finishes this screen. The one-tap message is sent only from the confirm path below.
            dialog.setOnCancelListener(new onCancelListener() {
                
                @Override
                public void execCancelSomething() {
                    Intent intent = new Intent();
                    intent.putExtra("type", "0");
                    intent.setClass(context, HuaweiRegisterAndLoginActivity.class);
                    context.startActivity(intent);


                    context.finish();
                }
            });
            dialog.setOnExecListener(new onExecListener() {
                @Override
                public void execSomething() {
                    // When MySmsManager.doubleSimType is not -1, each SIM's provider name from its
                    // subscriber id is compared with a fixed carrier string. Two matches open
                    // showChoseDialog; one match sets Constant2.simChoose to its index and sends;
                    // zero matches send nothing. Example: SIMs [other, match] give useCount 1 and
                    // index 1, so simChoose becomes 1.
                    if (MySmsManager.doubleSimType != -1) {
                        //根据运营商名称选择sim卡
                        ArrayList<SimInfo> simList = SimInfoManager.querySimInfo();
                        SimInfo theOne = null;
                        int useCount = 0;
                        int index = 0;
                        if (simList != null && !simList.isEmpty()) {
                            int size = simList.size();
                            for (int i = 0; i < size; i++) {
                                SimInfo sim = simList.get(i);
                                String operName = MySmsManager.getProvidersName(sim.getSubscriberid());
                                if (!StringUtils.isNull(operName) && operName.equals("联通")) {
                                    theOne = sim;
                                    useCount ++;
                                    index = i;
                                }
                            }
                        }

                        if (useCount == 2) {
                            DialogFactory.showChoseDialog(context, "10655745");
                        } else {
                            if (theOne != null) {
                                Constant2.simChoose = index;
                                // The same sha256pwd value must feed both the message content and
                                // oneKeyLogin, so it is fetched once and reused.
                                String sha256pwd = OneKeyUtil.getHuaweiKey();
                                SmsUtil.sendMessage(context, "10655745", OneKeyUtil.getHuaweiOnkeyContent(sha256pwd));
                                OneKeyUtil.oneKeyLogin(context, sha256pwd);
                            }
                        }
                    } else {
                        // With doubleSimType -1 the message is sent at once with whatever
                        // Constant2.simChoose already holds.
                        String sha256pwd = OneKeyUtil.getHuaweiKey();
                        SmsUtil.sendMessage(context, "10655745", OneKeyUtil.getHuaweiOnkeyContent(sha256pwd));
                        OneKeyUtil.oneKeyLogin(context, sha256pwd);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Exactly two SIMs from querySimInfo produce a pick list of their display names and colour
     * images from XyUtil.chooseSimImage. The tapped position becomes Constant2.simChoose, so
     * positions 0 and 1 map to the first and second entry, before the message is sent to number.
     * Any other count sends at once without asking and leaves simChoose unchanged.
     */
    public static void showChoseDialog(final HuaweiPlatformNoneCountActivity context,final String number){
        try {
            List<String> list = new ArrayList<String>();
            ArrayList<SimInfo> result = SimInfoManager.querySimInfo();
            if(result.size() == 2){
                String[] twoSims = new String[]{result.get(0).getDisplayName(),result.get(1).getDisplayName()};
                int[] sims_colors = new int[]{XyUtil.chooseSimImage(result.get(0).getColor()),XyUtil.chooseSimImage(result.get(1).getColor())};
                SimOperationChooseAdapter simOperationChooseAdapter = new SimOperationChooseAdapter(twoSims, sims_colors, context);
                // The three-argument overload shows a close-only dialog with null content; the
                // list is added to it afterwards.
                CommonDialog baseDialog = showMessagDialog(context, "选择", null);
                baseDialog.setTitle("选择");
                ListView listView = new ListView(context);
                baseDialog.addContentView(listView);
                listView.setOnItemClickListener(new OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                        // simChoose is set before the send call, and the dialog is dismissed
                        // before the message and login steps run.
                        Constant2.simChoose = position;
                        baseDialog.dismiss();
                        String  sha256pwd =OneKeyUtil.getHuaweiKey();
                        SmsUtil.sendMessage(context, number, OneKeyUtil.getHuaweiOnkeyContent(sha256pwd));              
                        OneKeyUtil.oneKeyLogin(context, sha256pwd);
                    }
                });
                listView.setCacheColorHint(Color.WHITE);
                listView.setAdapter(simOperationChooseAdapter);
                baseDialog.show();
            }
            else{
                String  sha256pwd =OneKeyUtil.getHuaweiKey();
                SmsUtil.sendMessage(context, number, OneKeyUtil.getHuaweiOnkeyContent(sha256pwd));              
                OneKeyUtil.oneKeyLogin(context, sha256pwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

}
