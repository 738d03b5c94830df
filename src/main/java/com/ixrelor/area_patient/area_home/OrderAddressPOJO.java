/*
 * Holds the reply's address list on top of ActionBase's fields. Each AddressListEntity carries the
 * recipient, the mobile and the address split into province, city, region and the rest. Everything
 * is read-only here.
 */
package com.ixrelor.area_patient.area_home;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the delivery-address request: the user's saved addresses, the default one flagged
 * with defaultFlag 1.
 */
public class OrderAddressPOJO extends ActionBase {
    private static final long serialVersionUID = 1L;

    private List<AddressListEntity> addressList;

    public List<AddressListEntity> getAddressList() {
        return addressList;
    }

    public static class AddressListEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Compared with 1 to find the default address; this code checks no other value.
         */
        private int defaultFlag;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String region;
        private String address;

        public int getDefaultFlag() {
            return defaultFlag;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }
    }
}
