/*
 * Holds notices as DataBean rows of content, startTime and contentType, all plain strings.
 */
package com.miribex.business.entity;

import java.util.List;

/** Notices (query_by_user). */
public class NotifyEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        /**
         * Kept as the reply's text; no date parsing happens here.
         */
        private String startTime;
        private String contentType;

        public String getContent() {
            return content;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getContentType() {
            return contentType;
        }
    }
}
