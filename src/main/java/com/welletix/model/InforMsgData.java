/*
 * A three-level holder for a message argument: info, then data, then the report and consultation
 * ids. Reading an id means calling getInfo().getData().getRptId(), with a null check at each
 * level. Unlike the response classes, it is a plain Serializable, not an ActionBase.
 */
package com.welletix.model;

import java.io.Serializable;

/**
 * A message-centre entry that points to a report.
 */
public class InforMsgData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * The argument of the entry.
     */
    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private InfoData data;

        public InfoData getData() {
            return data;
        }

        public void setData(InfoData data) {
            this.data = data;
        }

        /**
         * The report and its consultation.
         */
        public static class InfoData implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Both ids are longs and read 0 when absent.
             */
            private long rptId;
            private long conId;

            public long getRptId() {
                return rptId;
            }

            public void setRptId(long rptId) {
                this.rptId = rptId;
            }

            public long getConId() {
                return conId;
            }

            public void setConId(long conId) {
                this.conId = conId;
            }
        }
    }
}
