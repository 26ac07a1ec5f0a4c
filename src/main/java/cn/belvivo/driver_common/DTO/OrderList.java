/*
 * One page of polled orders: a list of OrderListDailyDTO entries, a hasNext flag telling whether
 * another page exists, an atService flag, and four int positions. All pos fields are stored as
 * given, and nothing here checks them against the size of the data list.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * 轮询订单
 */

public class OrderList implements Serializable {

    /**
     * 数据
     */
    private List<OrderListDailyDTO> data;
    /**
     * 捞单位置
     */
    private int posDaimler;
    /**
     * 司机可否服务单
     */
    private boolean atService;
    /**
     * 跑腿位置
     */
    private int posHermes;
    /**
     * 是否有下一页
     */
    private boolean hasNext;
    /**
     * 自由人位置
     */
    private int posAide;

    /**
     * 代驾位置
     */
    private int posTravel;

    public boolean isAtService() {
        return atService;
    }

    public void setAtService(boolean atService) {
        this.atService = atService;
    }

    public List<OrderListDailyDTO> getData() {
        // Returns the stored list reference, not a copy; it is null if never set.
        return data;
    }

    public void setData(List<OrderListDailyDTO> data) {
        this.data = data;
    }

    public int getPosHermes() {
        return posHermes;
    }

    public void setPosHermes(int posHermes) {
        this.posHermes = posHermes;
    }

    public int getPosDaimler() {
        return posDaimler;
    }

    /**
     * The parameter is named posSpecial, but the value goes into posDaimler and is read back by
     * getPosDaimler.
     */
    public void setPosDaimler(int posSpecial) {
        this.posDaimler = posSpecial;
    }

    public int getPosAide() {
        return posAide;
    }

    public void setPosAide(int posAide) {
        this.posAide = posAide;
    }

    public boolean isHasNext() {
        // False by default, so an instance never filled in reports no further page.
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getPosTravel() {
        return posTravel;
    }

    public void setPosTravel(int posTravel) {
        this.posTravel = posTravel;
    }
}
