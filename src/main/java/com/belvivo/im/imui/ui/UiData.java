/*
 * Static helpers for the conversation screen. They decide from biz line and order status whether
 * chatting is allowed, and build the title shown for the other party. They build the quick-reply
 * list: stored per biz line and status, or taken from a string-array resource chosen by the
 * current user type, biz line and status. They also build the JSON extra sent with each message
 * from IMContainer's profile data. No state is kept here; values come from arguments, ImSpUtil and
 * IMContainer.
 */
package com.belvivo.im.imui.ui;

import android.content.Context;
import android.text.TextUtils;

import com.belvivo.im.R;
import com.belvivo.im.imui.bean.ImExtra;
import com.belvivo.im.imui.bean.response.QuickReply;
import com.belvivo.im.imui.constant.BizLine;
import com.belvivo.im.imui.constant.UserType;
import com.belvivo.im.imui.sp.ImSpUtil;
import com.belvivo.im.websocket.IMContainer;
import com.belvivo.im.websocket.core.json.JsonConverter;

import java.util.ArrayList;

public class UiData {
    /**
     * Only the listed statuses of the HELP and SPECIAL biz lines block chat; any other biz line
     * always returns true. E.g. SPECIAL with status 4 gives false, HELP with status 4 gives true.
     */
    public static boolean isCanChat(int orderStatus, String bizline) {
        if (BizLine.HELP.value.equals(bizline)) {
            switch (orderStatus) {
                case 1:
                case 7:
                case 10:
                case 12:
                    return false;
                default:
                    break;
            }
        }

        else if (BizLine.SPECIAL.value.equals(bizline)) {
            switch (orderStatus) {
                case 1:
                case 4:
                case 6:
                case 7:
                case 11:
                case 13:
                case 99:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 对方是司机时显示司机名字
     * 否则有 11 位手机号时显示叫车人尾号，没有则显示乘客
     *
     * @return
     */
    public static String getTitle(Context context,String histype, String order, String name,boolean isother,String phone) {
        String title;
        // histype must not be null. Only a driver is shown by name, with the im_driver string when
        // the name is empty.
        if (histype.equals(UserType.DRIVER.value)) {
            title = name;
            if(TextUtils.isEmpty(title)){
                title=context.getString(R.string.im_driver);
            }
        } else {
            // E.g. phone "12345678901" has length 11, so substring(7) gives "8901" and the title
            // ends in "尾号8901"; any other length falls back to im_passenger.
            if(!TextUtils.isEmpty(phone) && phone.length()==11){
                title ="叫车人 " +"尾号"+ phone.substring(7);
            }else{
                title =  context.getString(R.string.im_passenger);

            }
        }
        return title;
    }

    /**
     * 展示本地快捷回复
     */
    public static ArrayList<QuickReply> getLocalQuick(Context activity,int orderStatus,String bizline) {
        ArrayList<QuickReply> result = new ArrayList<>();
        // The key is the biz line followed by the status, e.g. "2" and 3 give "23", the same key
        // under which a list saved by ImSpUtil.saveData is read.
        ArrayList<String> localQuick =  ImSpUtil.getData( bizline +"" +orderStatus);
        if (localQuick != null) {
            for (String item : localQuick) {
                QuickReply temp = new QuickReply();
                temp.setContent(item);
                temp.setReplyType(1);
                result.add(temp);
            }
            // A stored non-empty list wins; an empty or missing one falls through to the resource
            // defaults, with result still empty.
            if (result.size() > 0) {
                return result;
            }
        }
        // The user type is turned into a string so it can be compared with the UserType values.
        String myProduct=""+IMContainer.getUtype();
        // Used for any user type, biz line or status not matched below.
        int arrayID=R.array.special_car_comming;
        if (myProduct.equals(UserType.DRIVER.value)) {

            if (bizline.equals(BizLine.SPECIAL.value)) {
                switch (orderStatus) {
                    case 12:
                        arrayID=R.array.driver_special_before_car;
                        break;
                    case 2:
                    case 9:
                        arrayID=R.array.driver_special_car_comming;
                        break;
                    case 3:
                        arrayID=R.array.driver_special_on_car;
                        break;
                    case 8:
                        arrayID=R.array.driver_special_over_car;
                        break;
                    case 5:
                    case 10:
                        arrayID=R.array.driver_special_pay;
                        break;
                    default:
                        break;
                }
            }


        } else if (myProduct.equals(UserType.PASSENGER.value)) {
            if (bizline.equals(BizLine.SPECIAL.value)) {

                switch (orderStatus) {
                    case 2:
                    case 9:
                    case 12:
                       arrayID=R.array.special_car_comming;
                        break;
                    case 3:
                    case 8:
                        arrayID=R.array.special_on_car;
                        break;
                    case 5:
                    case 10:
                        arrayID=R.array.special_pay;
                        break;
                    default:
                        break;
                }
            }
        }
        // All entries are marked replyType 1, like the stored ones, so QuickUi will not let them
        // be deleted.
        String[] quicks =activity.getResources().getStringArray(arrayID);

        for (String item : quicks) {
            QuickReply temp = new QuickReply();
            temp.setContent(item);
            temp.setReplyType(1);
            result.add(temp);
        }

        return result;
    }


    /**
     * 生成随消息发送的附加信息（自己的昵称、头像、订单、联系电话），序列化为 JSON
     *
     * @param bizLine
     * @param orderId
     * @param orderStatus
     * @param callother
     * @param userType
     * @return
     */
    public static String getImExtra(String bizLine, String orderId,
                                    int orderStatus, boolean callother, int userType, String phone) {
        // Passes len 0, so the voice length field is left unset.
        return getImExtra(bizLine,orderId,orderStatus,callother,userType,0,phone);
    }

    public static String getImExtra(String bizLine,String orderId, int orderStatus,boolean callother,int userType,int len,String phone) {
        ImExtra imExtra = new ImExtra();
        imExtra.setName(IMContainer.getNickName());
        imExtra.setBizLine("1");
        imExtra.setUrl(IMContainer.getAvatar());
        imExtra.setOrderId(orderId);
        imExtra.setOrderStatus(orderStatus);
        imExtra.setCallForOther(callother);
        imExtra.setUserType(userType);
        imExtra.setPhone(phone);
        // Voice length is set only for a positive len, so non-voice messages keep ImExtra's
        // default for that field.
        if(len>0){
            imExtra.setVoiceLength(len);
        }
        return JsonConverter.toJson(imExtra);
    }

}
