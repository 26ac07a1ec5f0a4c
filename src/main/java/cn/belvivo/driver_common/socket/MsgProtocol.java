/*
 * Holds the short command codes used in socket messages. When the class loads, reflection builds a
 * reverse table from each CMD_ value to its constant name, and getCmdName reads that table.
 */
package cn.belvivo.driver_common.socket;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

public class MsgProtocol {
	
	/**
	 * Shared UTF-8 charset for message text.
	 */
	public static Charset CHARSET = Charset.forName("UTF-8");
	
	//司机上线
	public static final short CMD_ONLINE = 0x2AF9;
	// 更新客户端位置
	public static final short CMD_UPDATE_LOCATION = 0x2AFB;
	//心跳
	public static final short CMD_HEART_BEAT = 0x2AFA;
	//新订单推送
	public static final short CMD_ORDER = 11006;
	
	//新订单回执
	public static final short CMD_REALTIMEORDER_ACK = 19997;
	
	//预约单推送
    public static final short CMD_BOOK_ORDER = 0x2B03;
    //订单二次提醒
    public static final short CMD_ORDER_AGAIN_REMIND = 0x2B0E;
    //司机中途点推送
    public static final short CMD_CAP_MIDPOINT = 0x2B0F;
    //接单成功回复
    public static final short CMD_CONFIRM =0x2AFD;

    public static final short CMD_ORDER_ROBBED =0x2B0C;
    //智能调度改派失败
    public static final short CMD_DISPATCHED_ORDER_CANCELED_OR_ROBBED =0x2B05;
    //司机抢不到单提示语 (改派失败)
    public static final short CMD_ORDER_ASSIGNMENT_FAIL =0x2B35;
    //司机抢不到单提示语(改派成功取消本次订单)
    public static final short CMD_ORDER_ASSIGNMENT_SUCCESS =0x2B34;
    //上线时间推送
    public static final short CMD_ONLINE_TIME_PUSH =0x2B0A;
    //暂不接单前的订单提示
    public static final short CMD_PUSH_MESSAGE =0x2B0B;
    //拼车-抢不到单推送
    public static final short CMD_ROBORDER_CONFIRM =0x2B77;
    public static final short CMD_BOOKORDER_CLASH =0x2B26;
    public static final short CMD_STOPBILL_CUSTION_SERVICE =0x2B27;
    public static final short CMD_OPERATE_CANCLE_ORDER=0x2B1C;
    public static final short CMD_OPERATE_FINISH_ORDER=0x2B1B;
    //添加司机虚拟位置
    public static final short CMD_ADD_DRIVER_VIRTUAL_LOCATION =0x2B19;
    /**
     * 代驾订单
     */
    //抢单
    public static final short CMD_AIDE_ORDER = (short) 0x3A99;
    //代驾订单 系统抢单
    public static final short CMD_COERCE_ORDER = (short) 0x3E81;
    //代驾订单 乘客取消订单
    public static final short CMD_AIDE_ORDER_CANCLE = (short) 0x3AA2;

    //订单看板状态(订单页面改变)
    public static final short CMD_ORDER_HOME_CHANGE = (short)0x2B24;

    //假token
    public static final short CMD_TOKREN_FRAID = (short)0x2B23;

    //剩余时间除以剩余距离
    public static final short CMD_REST_DISTANCE_TIME = (short)0x2B2A;

    //重新规划路线提示语
    public static final short CMD_RE_POLY_LINE = (short) 0x2B2B;

    //昨日和历史订单入口
    public static final short CMD_TRACK = (short)0x2B2C;

    /**
     * 语音助手改目的地
     */
    public static final short CMD_CHANDE_END_ADDRESS = (short)0x2F5A;

    //压测
    public static final short CMD_TEST_ORDER = (short)0x2FBE;
    public static final short CMD_TEST_ORDER_RETURN = (short)0x2FBF;

    /**
     * Keys are the short codes widened to int. All CMD_ values here are distinct, so each maps to
     * exactly one name.
     */
    private static SparseArray<String> map = new SparseArray<>();

    // 通过反射建立指令值到常量名的映射
    static {
        // getFields returns only public fields. CHARSET is among them but is skipped by the CMD_
        // prefix check, and the private map is never included.
        Field[] fields = MsgProtocol.class.getFields();
        // The instance is passed only to satisfy Field.getShort; for static fields the object
        // argument is ignored.
        MsgProtocol protocol = new MsgProtocol();
        try {
            // The try wraps the whole loop, so one failing field stops the mapping and leaves
            // every later field unmapped.
            for (Field field : fields) {
                String key = field.getName();
                if(key.startsWith("CMD_")){
                    // getShort throws if a CMD_ field is not a short or a narrower type.
                    short v = field.getShort(protocol);
                    map.put(v, key);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for any code that has no CMD_ constant.
     */
    public static String getCmdName(short cmd){
        return map.get(cmd);
    }
}
