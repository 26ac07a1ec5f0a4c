package cn.belvivo.driver_common.DTO;

/**
 * 订单状态
 */
public interface OrderState {
    /**
     * Several values are shared between the general and AIDE_ groups (for example, 1 to 11 are
     * reused), so a status int means nothing without knowing which business line it belongs to.
     */
    int FREE_ORDER = -1;// 没有订单状态
    int WITHOUT_DESIGNATE = 1;// 无指派订单
    int DESIGNATE = 2;// 已指派订单
    int CUSTOMER_GETON = 3;// 乘客上车
    int REVOCATION = 4;// 订单撤销
    int FINISH = 5;//行程结束
    int COMPLETE = 6;//订单完成
    int PAY = 7;


    int PRE_FINISH = 8;//临时完单
    int PRE_GETON = 9;


    /**
     * The values are not contiguous: 99 stands apart, and 10 and 13 are revocation states added
     * after 12.
     */
    int REASSIGNMENT = 99;//订单重新指派
    int CHANGE = 11;//订单改派中
    int ARRIVED = 12;//已到达
    int REVOCATION_PAYED = 13;
    int REVOCATION_NOT_PAY = 10;// 订单撤销,不计费

    int AIDE_INITIAL = 1;//客人尚未付款订单生成初始化
    int AIDE_RESEIVE = 2; //客人尚未付款 抢单
    int AIDE_GOING = 3;// 客人尚未付款 司机已到达
    int AIDE_TAKING = 4;// 客人尚未付款 代送中,非一口价、报价,不可取消
    int AIDE_TAKED = 5;// 客人尚未付款 代送中,一口价、报价可取消
    int AIDE_SETTLE = 6;//已完成待支付
    int AIDE_PAYED = 7; //已完成已支付（未评价）
    int AIDE_DELIVERGOOD_APART = 8;// 订单撤销,不计费,已软删除 -- 撤销单（已软删除）
    int AIDE_REVOCATION_APART = 9;// 订单撤销,不计费,已软删除 -- 撤销单（已软删除）（客人尚未付款）
    int AIDE_REVOCATION = 10;// 订单撤销,不计费 -- 撤销单（客人尚未付款，可继续抢）
    int AIDE_DELIVERGOOD = 11;//已送达

}
