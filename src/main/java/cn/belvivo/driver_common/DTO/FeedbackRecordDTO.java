/*
 * Serializable page of feedback records: the outer object holds only a list of ListBean rows, and
 * each row keeps an id, content text and creation time as Strings.
 */
package cn.belvivo.driver_common.DTO;

import java.io.Serializable;
import java.util.List;

/**
 * The driver's feedback records, one page.
 */
public class FeedbackRecordDTO implements Serializable {

    /**
     * This stays null until setList is called, so an answer without the list leaves getList
     * returning null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private String id;
        private String content;
        /**
         * The time is kept as the raw String, with no parsing or format check.
         */
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
