/*
 * Holds a coin balance, a list of Bill entries and a remain flag from one response. Each Bill
 * carries an int amount, color and icon strings, a description, a long time and an int bId. No
 * field has @Expose and no method has logic, so values are stored exactly as given.
 */
package com.welletix.model;

import java.io.Serializable;
import java.util.List;

public class MyCoinPOJO extends ActionBase {


    private static final long serialVersionUID = 1L;

    /**
     * Static and Serializable, so a bill can be built on its own and pass through Java
     * serialization inside the list.
     */
    public static final class Bill implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Signed int, so negative amounts are stored as given; nothing here checks the sign.
         */
        private int amount;

        private String color;

        private String desc;

        private String icon;

        private long time;

        private int bId;

        public int getAmount() {
            return amount;
        }


        public String getColor() {
            return color;
        }


        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public long getTime() {
            return time;
        }

        public int getbId() {
            return bId;
        }
        public void setAmount(int amount) {
            this.amount = amount;
        }
        public void setColor(String color) {
            this.color = color;
        }
        public void setDesc(String desc) {
            this.desc = desc;
        }
        public void setIcon(String icon) {
            this.icon = icon;
        }
        public void setTime(long time) {
            this.time = time;
        }
        public void setbId(int bId) {
            this.bId = bId;
        }
    }
    
    private int balance;
    
    private List<Bill> bills;
    
    /**
     * Read through isRemain, the boolean getter form; it is false when unset.
     */
    private boolean remain;

    public int getBalance() {
        return balance;
    }
    public List<Bill> getBills() {
        return bills;
    }
    public boolean isRemain() {
        return remain;
    }
    public void setBalance(int balance) {
        this.balance = balance;
    }
    public void setBills(List<Bill> bills) {
        this.bills = bills;
    }
    public void setRemain(boolean remain) {
        this.remain = remain;
    }
}
