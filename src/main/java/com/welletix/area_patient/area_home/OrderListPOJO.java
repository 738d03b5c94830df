/*
 * Holds the order list returned for coin exchanges: an ActionBase response with a list of
 * ordersJson records. Each record is a plain Serializable bean with one getter and one setter per
 * field and no logic. The fields carry no serialized-name annotations, so each field name is also
 * the JSON key, and renaming one breaks name-based mapping. A single record can be passed as an
 * Intent extra to the order detail screen. That screen copies it by JSON into its own order type
 * by matching those names, then reads status, vouchertype, createdtime and the receiver fields.
 */
package com.welletix.area_patient.area_home;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class OrderListPOJO extends ActionBase {
    /**
     * Fixed so the serialized form stays readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Stays null when the response has no list or setOrdersJsonList was never called, so callers
     * must check before iterating.
     */
    private List<ordersJson> ordersJsonList = null;

    public List<ordersJson> getOrdersJsonList() {
        return ordersJsonList;
    }

    public void setOrdersJsonList(List<ordersJson> ordersJsonList) {
        this.ordersJsonList = ordersJsonList;
    }

    /**
     * Static and Serializable, so one record can travel in an Intent extra on its own, without the
     * enclosing response.
     */
    public final static class ordersJson implements Serializable {
        /**
         * Needed because a nested class is serialized on its own and does not share the outer
         * class's version id.
         */
        private static final long serialVersionUID = 1L;

        private int id;
        private String orderno;
        private int uid;
        /**
         * Market price as a double; the detail screen shows it after a reference-price label and
         * strikes it through.
         */
        private double marketprice;
        private int giftcoin;
        private int giftnum;
        private String giftname;
        /**
         * Either a full http or https address, or a path that the detail screen appends to its
         * image host.
         */
        private String giftpicurl;
        /**
         * The spelling stays as it is because it is also the JSON key.
         */
        private String receiveaddres;
        private String receivename;
        private String receivemobile;
        /**
         * The detail screen reads 0 as awaiting shipment and 1 as shipped, and shows any other
         * value as cancelled.
         */
        private int status;
        private String expressno;
        /**
         * Seconds since the epoch; the detail screen multiplies it by 1000 before formatting.
         */
        private int createdtime;
        private String createdtimestr;
        private int modifiedtime;
        private int voucher;
        /**
         * The detail screen hides its exchange-coin row only when this is 2.
         */
        private int vouchertype;
        private int giftid;
        private String datebaoOrderUrl;
        /**
         * Boxed, unlike the other numbers, so it stays null when the key is absent, while the int
         * fields default to 0. Unboxing it into an int then throws.
         */
        private Integer orderType;
        private String consigneeAddress;
        private String r_procity;
        /**
         * Free text shown before a "ship before" suffix while status is 0.
         */
        private String orderDeliverytime;

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public int getCreatedtime() {
            return createdtime;
        }

        public String getCreatedtimestr() {
            return createdtimestr;
        }

        public String getDatebaoOrderUrl() {
            return datebaoOrderUrl;
        }

        public String getExpressno() {
            return expressno;
        }

        public int getGiftcoin() {
            return giftcoin;
        }

        public int getGiftid() {
            return giftid;
        }

        public String getGiftname() {
            return giftname;
        }

        public int getGiftnum() {
            return giftnum;
        }

        public String getGiftpicurl() {
            return giftpicurl;
        }

        public int getId() {
            return id;
        }

        public double getMarketprice() {
            return marketprice;
        }

        public int getModifiedtime() {
            return modifiedtime;
        }

        public String getOrderDeliverytime() {
            return orderDeliverytime;
        }

        /**
         * May return null, so compare with equals or check for null instead of unboxing.
         */
        public Integer getOrderType() {
            return orderType;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getR_procity() {
            return r_procity;
        }

        public String getReceiveaddres() {
            return receiveaddres;
        }

        public String getReceivemobile() {
            return receivemobile;
        }

        public String getReceivename() {
            return receivename;
        }

        public int getStatus() {
            return status;
        }

        public int getUid() {
            return uid;
        }

        public int getVoucher() {
            return voucher;
        }

        public int getVouchertype() {
            return vouchertype;
        }

        public void setConsigneeAddress(String consigneeAddress) {
            this.consigneeAddress = consigneeAddress;
        }

        public void setCreatedtime(int createdtime) {
            this.createdtime = createdtime;
        }

        public void setCreatedtimestr(String createdtimestr) {
            this.createdtimestr = createdtimestr;
        }

        public void setDatebaoOrderUrl(String datebaoOrderUrl) {
            this.datebaoOrderUrl = datebaoOrderUrl;
        }

        public void setExpressno(String expressno) {
            this.expressno = expressno;
        }

        public void setGiftcoin(int giftcoin) {
            this.giftcoin = giftcoin;
        }

        public void setGiftid(int giftid) {
            this.giftid = giftid;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        public void setGiftnum(int giftnum) {
            this.giftnum = giftnum;
        }

        public void setGiftpicurl(String giftpicurl) {
            this.giftpicurl = giftpicurl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMarketprice(double marketprice) {
            this.marketprice = marketprice;
        }

        public void setModifiedtime(int modifiedtime) {
            this.modifiedtime = modifiedtime;
        }

        public void setOrderDeliverytime(String orderDeliverytime) {
            this.orderDeliverytime = orderDeliverytime;
        }

        /**
         * Accepts null, which restores the not-set state.
         */
        public void setOrderType(Integer orderType) {
            this.orderType = orderType;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public void setR_procity(String r_procity) {
            this.r_procity = r_procity;
        }

        public void setReceiveaddres(String receiveaddres) {
            this.receiveaddres = receiveaddres;
        }

        public void setReceivemobile(String receivemobile) {
            this.receivemobile = receivemobile;
        }

        public void setReceivename(String receivename) {
            this.receivename = receivename;
        }

        /**
         * The detail screen renders any value other than 0 or 1 as cancelled.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setVoucher(int voucher) {
            this.voucher = voucher;
        }

        /**
         * Setting 2 makes the detail screen hide its exchange-coin row.
         */
        public void setVouchertype(int vouchertype) {
            this.vouchertype = vouchertype;
        }

    }
}
