/*
 * Holds a list of coin exchange orders. Each order is a Serializable record of the gift taken, its
 * coin cost, the order number and state, and the delivery details. ExchangeRecordListAdapter shows
 * these records and, for type 2 orders, passes a whole record as an intent extra, so every field
 * must stay Serializable. The getter and setter use the name ordersJsonList, while the field
 * itself is orderList.
 */
package com.welletix.area_patient.area_home;

import java.io.Serializable;
import java.util.List;

public class MallCoinOrderData implements Serializable{

    /**
     * A fixed id lets serialized copies still deserialize after compatible field changes; changing
     * the value makes older copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setOrdersJsonList is called.
     */
    private List<OrdersJson> orderList;

    public List<OrdersJson> getOrdersJsonList() {
        return orderList;
    }

    public void setOrdersJsonList(List<OrdersJson> ordersJsons) {
        this.orderList = ordersJsons;
    }

    /**
     * A plain record with one getter and setter per field; the exchange list adapter reads the
     * gift name, picture, coin cost, type and order number from it.
     */
    public static class OrdersJson implements Serializable {
        private static final long serialVersionUID = 1L;

        private String consigneeAddress;                //完整收货地址
        private int createdtime;                        //兑换时间（下单时间）
        private String createdtimestr;
        private String datebaoOrderUrl;
        private String expressno;
        /**
         * Kept in whole coins; the list appends the unit text after the number.
         */
        private int giftcoin;                           //礼品花费云币
        private int giftid;
        private String giftname;                        //礼品名称
        private int giftnum;
        /**
         * May be a full http or https URL or a bare path; the list adapter puts a fixed image host
         * in front of paths.
         */
        private String giftpicurl;                      //礼品图片
        private int id;
        private double marketprice;
        private int modifiedtime;
        private String orderDeliverytime;
        /**
         * A boxed Integer, so unlike type it can hold null.
         */
        private Integer orderType;
        /**
         * The list adapter appends this to the shop page's order_detail route.
         */
        private String orderno;                         //订单号
        private String r_procity;                       //完整省市区
        private String receiveaddres;                   //收货地址详细信息
        private String receivemobile;                   //收货人手机号
        private String receivename;                     //收货人姓名
        private int status;
        /**
         * In the list, 2 opens the native order detail screen and any other value opens the shop
         * page.
         */
        private int type;                               //订单类型
        private int uid;
        private int voucher;
        private int vouchertype;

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
         * Returns null when no value was set; unboxing that into an int would throw.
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

        /**
         * Read by the list adapter at tap time to choose the detail screen.
         */
        public int getType() {
            return type;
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

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setVoucher(int voucher) {
            this.voucher = voucher;
        }

        public void setVouchertype(int vouchertype) {
            this.vouchertype = vouchertype;
        }
    }

}
