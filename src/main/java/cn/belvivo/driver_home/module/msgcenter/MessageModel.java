/*
 * Wraps the message-centre endpoints. Each method forwards its arguments unchanged to the matching
 * HomeAPI call and returns the resulting Observable without subscribing to it, so no request is
 * sent until a caller subscribes. The HomeAPI proxy is obtained once per instance from the shared
 * RxRetrofitClient, bound to the CAOCAO_CAP environment, and kept in mApi. The caller passes the
 * driver number to these methods; nothing here reads it from UserConfig.
 */
package cn.belvivo.driver_home.module.msgcenter;

import cn.belvivo.driver_common.DTO.MsgDetailDTO;
import cn.belvivo.driver_common.evn.CaocaoEnvironment;
import cn.belvivo.driver_home.api.HomeAPI;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;

import rx.Observable;

public class MessageModel {

    private HomeAPI mApi;

    {
        // Instance initializer, so mApi is set before any constructor finishes and before any
        // method can be called; each new MessageModel repeats this lookup.
        mApi = RxRetrofitClient.getInstance().getHttpInterface(CaocaoEnvironment.CAOCAO_CAP, HomeAPI.class);
    }

    /**
     * 首页消息获取
     *
     * @param driverNo
     * @return
     */
    public Observable<BaseEntity<JSONObject>> getHomeMessage(long driverNo) {
        return mApi.getHomeMessage(driverNo);
    }

    /**
     * 获取消息列表
     *
     * @param driverNo
     * @param listType
     * @return
     */
    public Observable<BaseEntity<JSONArray>> getMsgCenterList(long driverNo, String listType) {
        return mApi.getMsgCenterList(driverNo, listType);
    }

    /**
     * 获取消息列表
     *
     * @param driverNo
     * @param msgType
     * @return
     */
    public Observable<BaseEntity<MsgDetailDTO>> checkMessageList(long driverNo, int msgType, int page, int pageSize) {
        // Unlike getMsgCenterList, this call is typed to a single MsgDetailDTO rather than a
        // JSONArray, and page and pageSize are passed through without any range check.
        return mApi.checkMessageList(driverNo, msgType, page, pageSize);
    }

    /**
     * 标记消息已读
     *
     * @param driverNo
     * @param textId
     * @return
     */
    public Observable<BaseEntity<JSONObject>> readMessageById(long driverNo, String textId) {
        return mApi.readMessageById(driverNo, textId);
    }

    /**
     * 根据msgTextId标记已读
     * @param driverNo
     * @param msgTextId
     * @return
     */
    public Observable<BaseEntity<JSONObject>> markAsReadByMsgTextId(long driverNo, String msgTextId){
        return mApi.markAsReadByMsgTextId(driverNo, msgTextId);
    }

    /**
     * 根据消息类型进行标记已读
     *
     * @param driverNo
     * @param type
     * @return
     */
    public Observable<BaseEntity<JSONObject>> readMessageByType(long driverNo, String type) {
        return mApi.readMessageByType(driverNo, type);
    }

    /**
     * 批量删除消息
     *
     * @param msgId
     * @param msgType
     * @param sessionId
     * @return
     */
    public Observable<BaseEntity<JSONObject>> delMessage(String msgId, int msgType, long sessionId) {
        // Unlike the read and list calls, no driver number is sent; the message is identified only
        // by msgId, msgType and sessionId.
        return mApi.delMessage(msgId, msgType, sessionId);
    }

    public Observable<BaseEntity<JSONObject>> accessChat(int orderType, String orderNo){
        // Keyed by order type and order number instead of by driver, with the body handed back as
        // a raw JSONObject.
        return mApi.accessChat(orderType, orderNo);
    }

    /**
     * 查询未读订单政策消息
     * @return
     */
    public Observable<BaseEntity<String>> checkUnReadPolicy(){
        return mApi.checkUnReadPolicy();
    }

    /**
     * 查询未读系统维护消息
     * @return
     */
    public Observable<BaseEntity<Boolean>> checkUnReadMaintain(){
        // Returns a Boolean body, whereas the policy check above returns a String.
        return mApi.checkUnReadMaintain();
    }

}
