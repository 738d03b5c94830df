/*
 * Data model for a parsed address tree returned by an action response, plus a bare holder for the
 * same tree read from static JSON. The response's proCityDistAddressMap carries a list of
 * top-level data entries, and each entry has a name, a type and a list of sub nodes. Each sub node
 * carries a name, a numeric code and its own sub list, so the tree can nest to any depth.
 * AddressWheel reads the data entries and indexes their children by name. AddressWheelIH reads
 * lists of sub nodes directly, indexes them by code, and fills StaticAddress from a raw resource.
 */
package com.welletix.area_patient.area_home;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class AddressPOJO extends ActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Root of the address tree; stays null until a setter or a deserializer fills it.
     */
    private proCityDistAddressMap proCityDistAddressMap;

    private String responseDataTime;

    public proCityDistAddressMap getProCityDistAddressMap() {
        return proCityDistAddressMap;
    }

    public String getResponseDataTime() {
        return responseDataTime;
    }

    public void setProCityDistAddressMap(proCityDistAddressMap proCityDistAddressMap) {
        this.proCityDistAddressMap = proCityDistAddressMap;
    }

    public void setResponseDataTime(String responseDataTime) {
        this.responseDataTime = responseDataTime;
    }

    /**
     * Wrapper whose only content is the list of top-level data entries.
     */
    public static final class proCityDistAddressMap implements Serializable {
        private List<data> data;

        public List<data> getData() {
            return data;
        }

        public void setData(List<data> databeans) {
            this.data = databeans;
        }

        private static final long serialVersionUID = 1L;

    }

    /**
     * Top-level entry; AddressWheel shows its name on the first wheel and maps that name to its
     * sub list.
     */
    public static final class data implements Serializable {
        private String name;
        private int type;
        private List<sub> sub;

        public String getName() {
            return name;
        }

        public List<sub> getSub() {
            return sub;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSub(List<sub> sub) {
            this.sub = sub;
        }

        public void setType(int type) {
            this.type = type;
        }

        private static final long serialVersionUID = 1L;
    }

    /**
     * Recursive node: sub holds the next level down, such as districts under a city. The code
     * identifies the node, and AddressWheelIH uses it as a map key and as the reported result.
     */
    public static final class sub implements Serializable {
        private String name;
        private long code;
        private List<sub> sub;

        public long getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<sub> getSub() {
            return sub;
        }

        public void setCode(long value) {
            this.code = value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSub(List<sub> subbeans) {
            this.sub = subbeans;
        }

        private static final long serialVersionUID = 1L;
    }

    /**
     * Holds the tree parsed from the raw address JSON; the field name cities is the JSON key Gson
     * matches.
     */
    public static final class StaticAddress implements Serializable {
        private List<sub> cities;

        public List<sub> getCities() {
            return cities;
        }

        public void setCities(List<sub> cities) {
            this.cities = cities;
        }
    }

}
