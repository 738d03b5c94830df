package com.dorsafen.result;

import com.welletix.jkysbase.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * The service packs bought from a doctor: each result names the doctor and its status (0 in service).
 */
public class ServicePackInfoData extends ActionBase {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private long doctorId;
        private String doctorName;
        private int status;

        public long getDoctorId() {
            return doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public int getStatus() {
            return status;
        }
    }
}
