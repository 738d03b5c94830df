/*
 * Holds redeemed-gift records as a list wrapped in a BasePOJO subclass, together with the nested
 * record type. The record implements Serializable so a whole record can travel as an Intent extra
 * to the detail screen. The detail screen reads it back with getSerializableExtra. Both classes
 * are plain holders whose getters and setters only read and write the fields.
 */
package com.ixrelor.area_patient.area_home;

import com.ixrelor.base.BasePOJO;

import java.io.Serializable;
import java.util.List;

/**
 * 兑换记录
 */
public class OrderListPOJO extends BasePOJO {

    /**
     * The fixed serialVersionUID keeps earlier serialized forms readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This stays null until setOrdersJsonList is called. The getter hands back the stored
     * reference itself.
     */
    private List<ordersJson> ordersJsonList;

    public List<ordersJson> getOrdersJsonList() {
        return ordersJsonList;
    }

    public void setOrdersJsonList(List<ordersJson> ordersJsonList) {
        this.ordersJsonList = ordersJsonList;
    }


    /**
     * The lowercase class name is referenced as it stands by the detail screen's cast. Every field
     * type here (String, int, Integer) is serializable, which getSerializableExtra needs to
     * rebuild the object.
     */
    public static final class ordersJson implements Serializable {

        /**
         * The nested class carries its own version id because it is serialized on its own when
         * passed as an extra, not only as part of the list.
         */
        private static final long serialVersionUID = 1L;

        private int id;                      //物流记录id
        private String orderno;              //物流单号
        private int uid;                     //用户id
        private int giftid;                  //礼品id
        private int giftnum;                 //礼品个数
        /**
         * This is a separate amount from voucher. The detail screen shows voucher, not this field,
         * as the coin count.
         */
        private int giftcoin;                //礼品对应大币数
        /**
         * The detail screen prints this value as the coins spent and hides it when vouchertype is
         * 2.
         */
        private int voucher;                 //礼品对应空间币数
        private String receivename;          //收货人姓名
        private String receivemobile;        //收货人电话
        private String receiveaddres;        //收货人地址
        private String expressno;            //快递单号
        /**
         * The detail screen maps 0 and 1 to their own text and colour. It renders any other value,
         * not just 2, as cancelled.
         */
        private int status;                  //订单状态：0-未发货；1-已发货；2-已取消
        /**
         * This is kept as a String and inserted into the status line exactly as stored.
         */
        private String orderDeliverytime;    //订单预计发货时间
        private String giftname;             //礼品名称
        /**
         * The value may be a relative path or a full http address. The detail screen prepends a
         * host only when the value does not start with "http".
         */
        private String giftpicurl;           //礼品图片url
        /**
         * This is in seconds, so readers must multiply by 1000L before building a java.util.Date.
         * Multiplying by an int 1000 overflows.
         */
        private int createdtime;             //记录创建时间（秒时间戳）
        private int modifiedtime;            //记录修改时间（秒时间戳）
        /**
         * This is a preformatted text copy of the creation time, held beside the numeric
         * createdtime and set independently of it.
         */
        private String createdtimestr;       //记录创建时间

        /**
         * The detail screen compares this against 2 to decide whether the coin row is shown.
         */
        private int vouchertype;             //礼品对应交易类型

        private String datebaoOrderUrl;

        private String r_procity;

        private String consigneeAddress;

        public String getR_procity() {
            return r_procity;
        }

        public void setR_procity(String r_procity) {
            this.r_procity = r_procity;
        }

        public String getConsigneeAddress() {
            return consigneeAddress;
        }

        public void setConsigneeAddress(String consigneeAddress) {
            this.consigneeAddress = consigneeAddress;
        }

        /**
         * This is a boxed Integer rather than int, so it can be null when never set. Unboxing the
         * result of getOrderType into an int then throws NullPointerException.
         */
        private Integer orderType;

        public String getCreatedtimestr() {
            return createdtimestr;
        }

        public void setCreatedtimestr(String createdtimestr) {
            this.createdtimestr = createdtimestr;
        }

        public int getVouchertype() {
            return vouchertype;
        }

        public void setVouchertype(int vouchertype) {
            this.vouchertype = vouchertype;
        }

        public String getGiftpicurl() {
            return giftpicurl;
        }

        public void setGiftpicurl(String giftpicurl) {
            this.giftpicurl = giftpicurl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getGiftid() {
            return giftid;
        }

        public void setGiftid(int giftid) {
            this.giftid = giftid;
        }

        public String getDatebaoOrderUrl() {
            return datebaoOrderUrl;
        }

        public void setDatebaoOrderUrl(String datebaoOrderUrl) {
            this.datebaoOrderUrl = datebaoOrderUrl;
        }

        public Integer getOrderType() {
            return orderType;
        }

        public void setOrderType(Integer orderType) {
            this.orderType = orderType;
        }

        public int getGiftnum() {
            return giftnum;
        }

        public void setGiftnum(int giftnum) {
            this.giftnum = giftnum;
        }

        public int getGiftcoin() {
            return giftcoin;
        }

        public void setGiftcoin(int giftcoin) {
            this.giftcoin = giftcoin;
        }

        public int getVoucher() {
            return voucher;
        }

        public void setVoucher(int voucher) {
            this.voucher = voucher;
        }

        public String getReceivename() {
            return receivename;
        }

        public void setReceivename(String receivename) {
            this.receivename = receivename;
        }

        public String getReceivemobile() {
            return receivemobile;
        }

        public void setReceivemobile(String receivemobile) {
            this.receivemobile = receivemobile;
        }

        public String getReceiveaddres() {
            return receiveaddres;
        }

        public void setReceiveaddres(String receiveaddres) {
            this.receiveaddres = receiveaddres;
        }

        public String getExpressno() {
            return expressno;
        }

        public void setExpressno(String expressno) {
            this.expressno = expressno;
        }

        public String getGiftname() {
            return giftname;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        public int getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(int createdtime) {
            this.createdtime = createdtime;
        }

        public int getModifiedtime() {
            return modifiedtime;
        }

        public void setModifiedtime(int modifiedtime) {
            this.modifiedtime = modifiedtime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOrderDeliverytime() {
            return orderDeliverytime;
        }

        public void setOrderDeliverytime(String orderDeliverytime) {
            this.orderDeliverytime = orderDeliverytime;
        }

    }
}
