/*
 * Response holder for the group list: data carries the groups, and code and success are only
 * written here, never read back.
 */
package com.belvivo.im.imui.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The customer-service groups a user can choose from.
 */
public class GroupList {

    private int code;
    private boolean success;
    private ArrayList<Group> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * null when the response had no data; a caller looping over it must check for null as well as
     * for an empty list.
     */
    public ArrayList<Group> getData() {
        return data;
    }

    public void setData(ArrayList<Group> data) {
        this.data = data;
    }

    /**
     * One group of agents.
     */
    public static class Group implements Serializable {

        /**
         * A long here, while IMContainer.sendApplyCustomer takes groupId as a String, so the id
         * has to be turned into text before it is sent.
         */
        private long id;
        private String groupName;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
