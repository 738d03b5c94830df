/*
 * Describes a tree of week tables. The top-level list holds one ListBean per week, each ListBean
 * holds DatasBean days, each day holds CheckPointsBean entries, and each entry wraps a ValueBean
 * that carries the measured float. All nested classes are static and Serializable, so any level
 * can be built or passed on by itself. The only logic is CheckPointsBean.isRemark, which derives a
 * flag from the remark text; every other member just stores or returns a field.
 */
package com.dorsafen.result;

import android.text.TextUtils;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class SugarTableResult extends BaseModel {


    /**
     * Null until setList is called; the list reference is stored as given, not copied.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One week in the table: its Monday timestamp, plan texts and link, whether it is the current
     * week, and its days in datas.
     */
    public static class ListBean implements Serializable {

        /**
         * Long timestamp for the week's Monday; nothing here ties it to the timestamps of the days
         * in datas.
         */
        private long mondayTS;
        private String planDescInfo;
        private boolean thisWeek;
        private String userState;

        private String planTitle;
        private String url;


        private String title;

        /**
         * Days of the week; it may be null or hold any number of entries, since nothing here
         * enforces seven.
         */
        private List<DatasBean> datas;

        public List<DatasBean> getDatas() {
            return datas;
        }

        public long getMondayTS() {
            return mondayTS;
        }

        public String getPlanDescInfo() {
            return planDescInfo;
        }

        public String getPlanTitle() {
            return planTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getUserState() {
            return userState;
        }

        public boolean isThisWeek() {
            return thisWeek;
        }

        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        public void setMondayTS(long mondayTS) {
            this.mondayTS = mondayTS;
        }

        public void setPlanDescInfo(String planDescInfo) {
            this.planDescInfo = planDescInfo;
        }

        public void setPlanTitle(String planTitle) {
            this.planTitle = planTitle;
        }

        public void setThisWeek(boolean thisWeek) {
            this.thisWeek = thisWeek;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserState(String userState) {
            this.userState = userState;
        }

        /**
         * One day in a week: display titles, today and returnVisit flags, its own timestamp, and
         * the checkpoints recorded on it.
         */
        public static class DatasBean implements Serializable {
            private String dateTitle;
            private boolean returnVisit;
            private boolean today;
            /**
             * Distinct from CheckPointsBean.todayTS; the two are set separately, and nothing here
             * keeps them equal.
             */
            private long todayTS;
            private String weekdayTitle;

            private List<CheckPointsBean> checkPoints;

            public List<CheckPointsBean> getCheckPoints() {
                return checkPoints;
            }

            public String getDateTitle() {
                return dateTitle;
            }

            public long getTodayTS() {
                return todayTS;
            }

            public String getWeekdayTitle() {
                return weekdayTitle;
            }

            public boolean isReturnVisit() {
                return returnVisit;
            }

            public boolean isToday() {
                return today;
            }

            public void setCheckPoints(List<CheckPointsBean> checkPoints) {
                this.checkPoints = checkPoints;
            }

            public void setDateTitle(String dateTitle) {
                this.dateTitle = dateTitle;
            }

            public void setReturnVisit(boolean returnVisit) {
                this.returnVisit = returnVisit;
            }

            public void setToday(boolean today) {
                this.today = today;
            }

            public void setTodayTS(long todayTS) {
                this.todayTS = todayTS;
            }

            public void setWeekdayTitle(String weekdayTitle) {
                this.weekdayTitle = weekdayTitle;
            }

            /**
             * One checkpoint within a day: the period label, the collection time, a recommended
             * flag, an optional remark and the wrapped value.
             */
            public static class CheckPointsBean implements Serializable {
                private long collectTime;
                private String period;
                private boolean recommended;
                private String remark;
                private long todayTS;
                /**
                 * The reading is a nested ValueBean rather than a number, so callers go through
                 * getValue().getValue() and must handle a null ValueBean.
                 */
                private ValueBean value;

                public long getCollectTime() {
                    return collectTime;
                }

                public String getPeriod() {
                    return period;
                }

                public String getRemark() {
                    return remark;
                }

                public long getTodayTS() {
                    return todayTS;
                }

                public ValueBean getValue() {
                    return value;
                }

                public boolean isRecommended() {
                    return recommended;
                }

                /**
                 * Not a field getter: it is true only when remark is non-null and non-empty. Null
                 * gives false and "" gives false, while " " gives true because TextUtils.isEmpty
                 * does not trim.
                 */
                public boolean isRemark() {
                    return !TextUtils.isEmpty(remark);
                }

                public void setCollectTime(long collectTime) {
                    this.collectTime = collectTime;
                }

                public void setPeriod(String period) {
                    this.period = period;
                }

                public void setRecommended(boolean recommended) {
                    this.recommended = recommended;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public void setTodayTS(long todayTS) {
                    this.todayTS = todayTS;
                }

                public void setValue(ValueBean value) {
                    this.value = value;
                }

                /**
                 * The measured value with its id, source text and qualified text; value is a float
                 * that stays 0 if it is never set.
                 */
                public static class ValueBean implements Serializable {
                    private long id;
                    private String qualified;
                    private String source;
                    private float value;

                    public long getId() {
                        return id;
                    }

                    public String getQualified() {
                        return qualified;
                    }

                    public String getSource() {
                        return source;
                    }

                    public float getValue() {
                        return value;
                    }

                    public void setId(long id) {
                        this.id = id;
                    }

                    /**
                     * qualified is kept as free text; nothing here limits which strings it may
                     * take.
                     */
                    public void setQualified(String qualified) {
                        this.qualified = qualified;
                    }

                    public void setSource(String source) {
                        this.source = source;
                    }

                    public void setValue(float value) {
                        this.value = value;
                    }
                }
            }
        }
    }
}
