/*
 * Response to a check-in action, built on ActionBase. It carries the coins for this check-in, the
 * total and monthly coin counts, a rule text, the check-in time in milliseconds, a status code, a
 * day of week and a list of per-day entries. CheckInDay is a static nested type, so its instances
 * can be created without an outer CheckIn_30. toString lists every field, including the day list.
 */
package com.welletix.bean;

import com.welletix.model.ActionBase;

import java.io.Serializable;
import java.util.List;

public class CheckIn_30 extends ActionBase {
    /**
     * Fixed at 1, so serialized forms stay compatible only as long as the field layout does not
     * change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * dateList : [{"dayNum":"1","sign":"0"},{"dayNum":"2","sign":"0"},{"dayNum":"3","sign":"0"},{"dayNum":"4","sign":"0"},{"dayNum":"5","sign":"0"},{"dayNum":"6","sign":"0"},{"dayNum":"7","sign":"0"}]
     * curCheckinCoin : 10
     * allCoin : 210
     * monthCoin : 60
     * rule : 规则：从1号开始，每连续签到1天，签到可额外赠送1糖豆，最高可获得60糖豆
     * checkInDate : 1529735831033
     * checkInStatus : 1
     * dayOfWeek : 3
     */

    private int curCheckinCoin;
    private int allCoin;
    private int monthCoin;
    private String rule;
    /**
     * A millisecond timestamp held in a long. An int would overflow for values like 1529735831033.
     */
    private long checkInDate;
    private int checkInStatus;
    private int dayOfWeek;
    /**
     * Stays null until setDayList is called. In that case toString prints null for the list rather
     * than failing.
     */
    private List<CheckInDay> dayList;

    public int getCurCheckinCoin() {
        return curCheckinCoin;
    }

    public void setCurCheckinCoin(int curCheckinCoin) {
        this.curCheckinCoin = curCheckinCoin;
    }

    public int getAllCoin() {
        return allCoin;
    }

    public void setAllCoin(int allCoin) {
        this.allCoin = allCoin;
    }

    public int getMonthCoin() {
        return monthCoin;
    }

    public void setMonthCoin(int monthCoin) {
        this.monthCoin = monthCoin;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }

    public int getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(int checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public List<CheckInDay> getDayList() {
        return dayList;
    }

    public void setDayList(List<CheckInDay> dayList) {
        this.dayList = dayList;
    }

    /**
     * Serializable with its own fixed version id. It pairs a day number with an int sign flag, and
     * both default to 0.
     */
    public static final class CheckInDay implements Serializable {

        private static final long serialVersionUID = 1L;

        public int getDayNum() {
            return dayNum;
        }

        public void setDayNum(int dayNum) {
            this.dayNum = dayNum;
        }

        public int getSign() {
            return sign;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }

        /**
         * dayNum : 1
         * sign : 0
         */

        private int dayNum;
        private int sign;
    }

    /**
     * The list part is printed with List.toString. CheckInDay does not override toString, so each
     * entry appears as its class name and hash code rather than its day number and sign.
     */
    @Override
    public String toString() {
        return "CheckIn_30{" +
                "curCheckinCoin=" + curCheckinCoin +
                ", allCoin=" + allCoin +
                ", monthCoin=" + monthCoin +
                ", rule='" + rule + '\'' +
                ", checkInDate=" + checkInDate +
                ", checkInStatus=" + checkInStatus +
                ", dayOfWeek=" + dayOfWeek +
                ", dateList=" + dayList +
                '}';
    }
}
