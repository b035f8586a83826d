/*
 * Finds the short numbers and the province and operator labels used for one-key sign-in from the
 * phone's SIM data, and runs that sign-in against the server. getOneKeyNumList reads a JSON list
 * from the config parameter onekey_login_num, or a built-in default, and keeps only the entries
 * whose provider matches an operator on the device. returnOperName and isOneKeyEnable read the
 * same SIM data through MySmsManager and SimInfoManager. oneKeyLogin shows a progress dialog and
 * schedules the request on a Timer. Its callback either saves the account and session fields and
 * opens the service screen, or retries or reports failure. getHuaweiKey and getHuaweiOnkeyContent
 * build a random uppercase key and the "DL " text that carries it.
 */
package com.xy.duanxinzhushou.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.OneKeyNum;
import com.xy.duanxinzhushou.hwrespose.LoginWithBmSuitePwdRes;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformAcivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformNoneCountActivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformServiceActivity;
import com.xy.duanxinzhushou.util.sha256.ShaUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneKeyUtil {

    /**
     * Returns null when an exception escapes before list is assigned, such as a failing config
     * read or text that is not a JSON array. Otherwise it returns a list, which may be empty.
     */
    public static List<OneKeyNum> getOneKeyNumList(Context context){
        List<OneKeyNum> list = null;
        try {
            String oneKeyNumStr = UmengEventUtil.getConfigParams(context, "onekey_login_num");
            // A missing or empty config value falls back to a fixed list of two entries, and both
            // entries carry the same number.
            if (StringUtils.isNull(oneKeyNumStr)){
                oneKeyNumStr = "[{\"provice\": \"\ufffd\ufffd\ufffd\ufffd\",\"provider\": \"\ufffd\ufffd\u0368\",\"number\": \"10655745\"},{\"provice\": \"\ufffd\u0134\ufffd\",\"provider\": \"\ufffd\u01b6\ufffd\",\"number\": \"10655745\"}]";
            }
            try {
                if (!StringUtils.isNull(oneKeyNumStr)) {
                    JSONArray jsonArray = new JSONArray(oneKeyNumStr);
                    int l = jsonArray.length();
                    List<OneKeyNum> numList = new ArrayList<OneKeyNum>();
                    // items parsed so far are kept if a later item fails
                    list = numList;
                    for (int i = 0; i < l; i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        // An item that lacks any of the three keys comes back as null from
                        // parseOneKeyNumItem and is skipped, so it does not end the loop.
                        OneKeyNum oneKeyNum = parseOneKeyNumItem(jsonObject.toString());
                        if (oneKeyNum != null) {
                            numList.add(oneKeyNum);
                        }
                    }
                }
            } catch(Exception e){

            }

            if (list != null){
                StringBuffer sb = new StringBuffer();
                // When MySmsManager.doubleSimType is not -1, the operator name of every SIM from
                // querySimInfo is appended with a trailing comma, e.g. "A,B,". Otherwise only the
                // TelephonyManager subscriber id is used, with no comma.
                if(MySmsManager.doubleSimType != -1) {
                    ArrayList<SimInfo> simList = SimInfoManager.querySimInfo();
                    if(simList != null && !simList.isEmpty()) {
                        int size = simList.size();
                        for(int i = 0; i < size; i++) {
                            SimInfo sim = simList.get(i);
                            String operName = MySmsManager.getProvidersName(sim.getSubscriberid());
                            if(!StringUtils.isNull(operName)) {
                                sb.append(operName + ",");
                            }
                        }
                    }
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String operName = MySmsManager.getProvidersName(tm.getSubscriberId());
                    if(!StringUtils.isNull(operName)) {
                        sb.append(operName);
                    }
                }
                String provider = sb.toString();
                // If no operator name was found, provider is empty and the list is returned
                // unfiltered. The match is a substring test, so an entry with provider "A"
                // survives the joined text "A,B,".
                if(!StringUtils.isNull(provider)){
                    Iterator<OneKeyNum> itr = list.iterator();
                    while (itr.hasNext()){
                        OneKeyNum one = itr.next();
                        if (provider.indexOf(one.getProvider()) == -1){
                            itr.remove();
                        }
                    }
                }
            }
        }catch (Exception e){

        }

        return list;
    }

    /**
     * getString throws on a missing key, so an incomplete item yields null rather than an entry
     * with blank fields.
     */
    public static OneKeyNum parseOneKeyNumItem(String jsonString){
        OneKeyNum oneKeyNum = null;
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            String provice = jsonObject.getString("provice");
            String provider = jsonObject.getString("provider");
            String number = jsonObject.getString("number");
            oneKeyNum = new OneKeyNum();
            oneKeyNum.setProvice(provice);
            oneKeyNum.setProvider(provider);
            oneKeyNum.setNumber(number);
        }catch (Exception e){

        }
        return oneKeyNum;
    }

    /**
     * Returns "" unless HuaWeiNetServerImpl.Mode is 2, and the channel wo_gs gets a fixed value
     * without any SIM check. Otherwise it returns "province;operator", or "" when the province is
     * empty. On the multi-SIM path it uses the first SIM with any non-empty operator name. On the
     * single-subscriber path it uses the operator only when it equals the fixed name compared at
     * the inner check.
     */
    public static String returnOperName(Context context) {
        if (HuaWeiNetServerImpl.Mode != 2) {
            LogManager.i("result", "HuaWeiNetServerImpl.Mode = " + HuaWeiNetServerImpl.Mode);
            return "";
        }

        String channel = Constant2.getCHANNEL(context);
        LogManager.i("result", "channel = " + channel);
        if (channel.equalsIgnoreCase("wo_gs")) {
            return "\ufffd\ufffd\ufffd\ufffd;\ufffd\ufffd\u0368";
        }
        ArrayList<SimInfo> simList = SimInfoManager.querySimInfo();
        String province = Constant2.getProvince(context);
        if(!StringUtils.isNull(province)) {
           if(MySmsManager.doubleSimType != -1) {
               if(simList != null && !simList.isEmpty()) {
                   int size = simList.size();
                   for(int i = 0; i < size; i++) {
                       SimInfo sim = simList.get(i);
                       String operName = MySmsManager.getProvidersName(sim.getSubscriberid());
                       if(!StringUtils.isNull(operName)) {
                           return province + ";" + operName;
                       }
                   }
               }
           } else {
               TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
               String operName = MySmsManager.getProvidersName(tm.getSubscriberId());
               if(!StringUtils.isNull(operName)) {
                   if(operName.equals("\ufffd\ufffd\u0368")) {
                       return province + ";" + operName;
                   }
               }
           }
        }
        return "";
    }

    /**
     * True only when the province equals one fixed value and at least one SIM, or the default
     * subscriber, reports one fixed operator name. These are the same two literals that are joined
     * in returnOperName's wo_gs result.
     */
    public static boolean isOneKeyEnable(Context context) {
        ArrayList<SimInfo> simList = SimInfoManager.querySimInfo();
        String province = Constant2.getProvince(context);
        if(!StringUtils.isNull(province)) {
            if(province.equals("\ufffd\ufffd\ufffd\ufffd")) {
                if(MySmsManager.doubleSimType != -1) {
                    if (simList != null && !simList.isEmpty()) {
                        int size = simList.size();
                        for (int i = 0; i < size; i++) {
                            SimInfo sim = simList.get(i);
                            String operName = MySmsManager.getProvidersName(sim.getSubscriberid());
                            if (!StringUtils.isNull(operName)) {
                                if (operName.equals("\ufffd\ufffd\u0368")) {
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String operName = MySmsManager.getProvidersName(tm.getSubscriberId());
                    if (!StringUtils.isNull(operName)) {
                        if (operName.equals("\ufffd\ufffd\u0368")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Entry point for a new sign-in. The first request goes out 8000 ms after the dialog is shown.
     */
    public static void oneKeyLogin(final HuaweiPlatformNoneCountActivity context, final String sha256pwd){
        context.progressDialog(context,"\ufffd\ufffd\ufffd\u06b5\ufffd\u00bc...");
        // A new sign-in gets the full retries again.
        tryTimes = 0;
        oneKeyLogin(context, sha256pwd, 8000);
    }

    /**
     * Counts retries for server code 200050500. It is static and reset by each new sign-in.
     */
    public static int tryTimes = 0;

    /**
     * Each call makes its own Timer and runs one request after delaytime ms on that timer's
     * thread, which is why all UI work goes through runOnUiThread. Retries re-enter here with 3000
     * ms. With tryTimes going 0 to 3, one sign-in makes at most four requests: one after 8 s, then
     * up to three more, each 3 s after a failure.
     */
    public static void oneKeyLogin(final HuaweiPlatformNoneCountActivity context, final String sha256pwd, long delaytime){
        LogManager.i("oneKeyLogin", "delaytime ="+ (delaytime/1000));
        TimerTask task = new TimerTask() {
            public void run() {
                final XyCallBack callBack = new XyCallBack() {
                    @Override
                    public void execute(Object... obj) {
                        // obj[0] is a status. Only 0 carries a reply string in obj[1]; any other
                        // status shows the failure dialog.
                        if (obj != null) {
                            int status = (Integer) obj[0];
                            if (status == 0) {
                                String xml = (String) obj[1];
                                try {
                                    LogManager.d("result", "\ufffd\ufffd\ufffd\ufffd\u01f0: " + xml);
                                    // If MD5.decodeASE128 with sha256pwd throws, xml keeps the raw
                                    // reply and is still parsed below.
                                    xml = MD5.decodeASE128(sha256pwd, xml);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                LoginWithBmSuitePwdRes loginWithBmSuitePwdRes = ServerResposeParseUtil.parseLoginWithBmSuitePwdRes(xml);
                                // Success needs a parsed reply with return code 0. The account row
                                // and saved account number are written before the HwServiceUtil
                                // statics, and the statics are set before
                                // requestGetServiceInfoByArea reads userid and msisdn from them.
                                if (loginWithBmSuitePwdRes != null && loginWithBmSuitePwdRes.getReturnCode() == 0) {
                                    // getPhoneNumberNo86 normalises the returned user, and that
                                    // one value serves as the account key, the saved account
                                    // number and msisdn.
                                    String phoneNumber = StringUtils.getPhoneNumberNo86(loginWithBmSuitePwdRes.getUser());
                                    AccountManager.insertOrUpdateAccount(phoneNumber, -1, loginWithBmSuitePwdRes.getUsrPwd(), loginWithBmSuitePwdRes.getUserid());
                                    Constant2.setAccountNumber(context, phoneNumber);
                                    HwServiceUtil.userid = loginWithBmSuitePwdRes.getUserid();
                                    HwServiceUtil.msisdn = phoneNumber;
                                    HwServiceUtil.token = loginWithBmSuitePwdRes.getToken();
                                    HwServiceUtil.loginid = loginWithBmSuitePwdRes.getLoginid();
                                    HuaweiFirstInManager.insertOrUpdate2(HwServiceUtil.userid, "userid");
                                    LogManager.d("result", "HwServiceUtil.userid : " + HwServiceUtil.userid);
                                    LogManager.d("result", "HwServiceUtil.msisdn : " + HwServiceUtil.msisdn);
                                    LogManager.d("result", "HwServiceUtil.loginid : " + HwServiceUtil.loginid);
                                    MTest.requestGetServiceInfoByArea(HwServiceUtil.userid, HwServiceUtil.msisdn, HwServiceUtil.msisdn);
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            context.dimissDialog();
                                            Intent intent = new Intent();
                                            intent.setClass(context, HuaweiPlatformServiceActivity.class);
                                            context.startActivity(intent);
                                            context.finish();
                                        }
                                    });
                                } else {
                                    // The code is read again from xml because
                                    // loginWithBmSuitePwdRes may be null here.
                                    int  returnCode = ServerResposeParseUtil.parseResposeCode(xml);
                                    // retry a few times on this server code before reporting failure; any other
                                    // code, or an unparsable reply, reports failure at once
                                    if (returnCode == 200050500 && tryTimes < 3){
                                        tryTimes++;
                                        oneKeyLogin(context, sha256pwd, 3*1000);
                                    }else {
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                context.dimissDialog();
                                                HuaweiPlatformAcivity.showLoginFailedDialog(context, null);
                                            }
                                        });
                                    }
                                }
                            }else{
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        context.dimissDialog();
                                        HuaweiPlatformAcivity.showLoginFailedDialog(context, null);
                                    }
                                });
                            }
                        }
                    }
                };
                // Only sha256pwd varies between calls; every other argument is fixed. The reply is
                // delivered to callBack above.
                HuaWeiNetServerImpl.getInstance().loginWithBmSuitePwd("", "", sha256pwd, "1.0", "2", "3", "0", "", "", "", "", "", "", "zh_CN", "", true, callBack);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, delaytime);
    }

    /**
     * A random UUID plus the current milliseconds is hashed with ShaUtil and uppercased, so two
     * calls differ even within the same millisecond. Returns "" if hashing throws.
     */
    public static String getHuaweiKey(){
        String key = "";
        try {
            String mycode = UUID.randomUUID().toString()+System.currentTimeMillis();
            key = ShaUtil.toSha256String(mycode).toUpperCase();
        }catch (Exception e){

        }
        return key;
    }

    /**
     * Prefixes the key, e.g. "AB12" gives "DL AB12".
     */
    public static String getHuaweiOnkeyContent(String key){
        return "DL "+ key ;
    }

}
