package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The locations recorded for an order, in the order they were taken.
 */
public class OrderTrack implements Serializable {

    private ArrayList<MidPoint> midPoints;

    public ArrayList<MidPoint> getMidPoints() {
        return midPoints;
    }

    public void setMidPoints(ArrayList<MidPoint> midPoints) {
        this.midPoints = midPoints;
    }
}
