/*
 * Holds one selectable item's name and whether it is picked, and is Serializable so it can be put
 * in an Intent or Bundle.
 */
package cn.belvivo.driver_home.module.userinfo;

import java.io.Serializable;

/**
 * One choice of the passenger-info form: its name and whether it is picked.
 */
public class UseCarTypeItemBean implements Serializable {

    private String itemName;
    private boolean selected;

    public UseCarTypeItemBean(String itemName, boolean selected) {
        this.itemName = itemName;
        this.selected = selected;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this item changes; nothing here clears other items when one is selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
