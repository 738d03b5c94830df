/*
 * Holds the diet home answer as nested holders: the top level has the feeding type, the advice
 * text, link and icon, and a list of days; each day has a time, title and image, a DietBean with
 * six meal slots, that day's advice, and the list of selected meal types. Only that list can be
 * changed, through setSelettypes, addSelect and removeSelect; every other field in this file has
 * only a getter.
 */
package com.dorsafen.result;

import java.io.Serializable;
import java.util.List;

/**
 * The diet home (api/diet/1.0/md_diet_home): one entry a day with its six meals, the advice and the selected meal types.
 */
public class DietMainResult implements Serializable {
    private int feedingType;
    private String recommendText;
    private String recommendUrl;
    private String recommendIcon;
    private List<DietsBean> diets;

    public int getFeedingType() {
        return feedingType;
    }

    public String getRecommendText() {
        return recommendText;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public String getRecommendIcon() {
        return recommendIcon;
    }

    public List<DietsBean> getDiets() {
        return diets;
    }

    public static class DietsBean implements Serializable {
        private long time;
        private String title;
        private String imgUrl;
        private DietBean diet;
        private DietAdvisingBean dietAdvising;
        /**
         * May be null until it is set or first added to; getSelettypes returns the live list, so
         * changes made through addSelect and removeSelect show in it.
         */
        private List<Integer> selettypes;

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public DietBean getDiet() {
            return diet;
        }

        public DietAdvisingBean getDietAdvising() {
            return dietAdvising;
        }

        public List<Integer> getSelettypes() {
            return selettypes;
        }

        /**
         * The given list is kept, not copied, so later addSelect or removeSelect calls change the
         * caller's list; an unmodifiable list makes them throw UnsupportedOperationException.
         */
        public void setSelettypes(List<Integer> selettypes) {
            this.selettypes = selettypes;
        }

          /**
           * Creates the list on first use. Nothing stops duplicates: adding 3 twice to [1] gives
           * [1, 3, 3].
           */
          public void addSelect(int type) {
              if (selettypes == null) {
                  selettypes = new java.util.ArrayList<>();
              }
              selettypes.add(type);
          }
          
          public void removeSelect(int type) {
              if (selettypes != null) {
                  // Integer.valueOf makes this remove(Object), removing by value, where
                  // remove(int) would remove by index. Only the first match goes: [1, 3, 3]
                  // becomes [1, 3]; a type not in the list, or a null list, leaves things as they
                  // are.
                  selettypes.remove(Integer.valueOf(type));
              }
          }

        /**
         * Nothing here fills the six slots, so any of them may be null and callers check each
         * before use.
         */
        public static class DietBean implements Serializable {
            private MealBean breakfast;
            private MealBean breakfastSnacks;
            private MealBean lunch;
            private MealBean lunchSnacks;
            private MealBean dinner;
            private MealBean dinnerSnacks;

            public MealBean getBreakfast() {
                return breakfast;
            }

            public MealBean getBreakfastSnacks() {
                return breakfastSnacks;
            }

            public MealBean getLunch() {
                return lunch;
            }

            public MealBean getLunchSnacks() {
                return lunchSnacks;
            }

            public MealBean getDinner() {
                return dinner;
            }

            public MealBean getDinnerSnacks() {
                return dinnerSnacks;
            }

            /**
             * One meal: its type, an id, a title, image and remark, the foods in it as
             * DietDetailBean, and a list of named amounts with units.
             */
            public static class MealBean implements Serializable {
                private int type;
                private long dietInfoId;
                private String baseTitle;
                private String imgUrl;
                private String remark;
                private List<DietDetailBean> details;
                private List<InformationBean> information;

                public int getType() {
                    return type;
                }

                public long getDietInfoId() {
                    return dietInfoId;
                }

                public String getBaseTitle() {
                    return baseTitle;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getRemark() {
                    return remark;
                }

                public List<DietDetailBean> getDetails() {
                    return details;
                }

                public List<InformationBean> getInformation() {
                    return information;
                }

                /**
                 * One named amount, held as a double, with its unit.
                 */
                public static class InformationBean implements Serializable {
                    private String name;
                    private double count;
                    private String unit;

                    public String getName() {
                        return name;
                    }

                    public double getCount() {
                        return count;
                    }

                    public String getUnit() {
                        return unit;
                    }
                }
            }
        }

        /**
         * The day's advice text with a link; adiItemList holds one row for each diet type.
         */
        public static class DietAdvisingBean implements Serializable {
            private String title;
            private String content;
            private String url;
            private boolean needPrefect;
            private List<AdiItemListBean> adiItemList;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public boolean isNeedPrefect() {
                return needPrefect;
            }

            public List<AdiItemListBean> getAdiItemList() {
                return adiItemList;
            }
        }

        /**
         * One diet type's row: a name and two double values, rdna and ingesta.
         */
        public static class AdiItemListBean implements Serializable {
            private String dietTypeName;
            private double rdna;
            private double ingesta;

            public String getDietTypeName() {
                return dietTypeName;
            }

            public double getRdna() {
                return rdna;
            }

            public double getIngesta() {
                return ingesta;
            }
        }
    }
}
