/*
 * Holds the application center's list with plain getters and setters; each Application is a flat
 * serializable record, and the list is null until set.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * The application center: the driver's applications in their city.
 */
public class AppCenterDTO implements Serializable {

    /**
     * Stored and returned as the same list object; no copy is made.
     */
    private List<Application> applications;

    public List<Application> getApplications() {
        return applications;
    }

    public void setApplications(List<Application> applications) {
        this.applications = applications;
    }

    /** One application: its name, its page and whether it has a message not yet read. */
    public static class Application implements Serializable {
        /**
         * Numeric id of the application; 0 when never set.
         */
        private long appId;
        private String name;
        private String url;
        /**
         * False unless set, so a missing flag reads as nothing unread.
         */
        private boolean unread;

        public long getAppId() {
            return appId;
        }

        public void setAppId(long appId) {
            this.appId = appId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }
    }
}
