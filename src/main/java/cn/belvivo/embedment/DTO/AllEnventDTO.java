/*
 * Wraps a list of EnventDTO records under app_event; the constructor and setter keep the given
 * list itself, not a copy.
 */
package cn.belvivo.embedment.DTO;

import java.util.ArrayList;

public class  AllEnventDTO {



    private ArrayList<EnventDTO> app_event;

    public AllEnventDTO(ArrayList<EnventDTO> app_event) {
        this.app_event = app_event;
    }

    public ArrayList<EnventDTO> getApp_event() {
        return app_event;
    }

    public void setApp_event(ArrayList<EnventDTO> app_event) {
        this.app_event = app_event;
    }
}
