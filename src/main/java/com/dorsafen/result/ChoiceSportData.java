/*
 * Describes a sport catalogue. ChoiceSportData holds a list of categories, each category holds an
 * id, name, icon address, sort number and an ArrayList of sub-sports, and each sub-sport adds
 * calories per hour and the user's sport seconds. The sub-sport type implements Parcelable: it
 * writes its six fields into a Parcel and reads them back in the same order through CREATOR. The
 * category type implements Serializable instead. Neither list is sorted here; sortNum is only
 * stored.
 */
package com.dorsafen.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welletix.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceSportData extends BaseModel {


    private List<SportTypeListEntity> sportTypeList;

    public List<SportTypeListEntity> getSportTypeList() {
        return sportTypeList;
    }

    public void setSportTypeList(List<SportTypeListEntity> sportTypeList) {
        this.sportTypeList = sportTypeList;
    }

    /**
     * Static nested, so instances exist without a ChoiceSportData. subSportList is typed as
     * ArrayList, so setSubSportList accepts no other List implementation.
     */
    public static class SportTypeListEntity implements Serializable{
        /**
         * 二版运动分类的id
         */
        private long id;
        /**
         * 运动分类的名称
         */
        private String sportsName;
        /**
         * 对应的运动分类图标
         */
        private String imgUrl;
        /**
         * 排序的次序
         */
        private int sortNum;
        /**
         * 子分类，即具体的运动名称
         */
        private ArrayList<SubSportListEntity> subSportList;

        public long getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getSortNum() {
            return sortNum;
        }

        public String getSportsName() {
            return sportsName;
        }

        public ArrayList<SubSportListEntity> getSubSportList() {
            return subSportList;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public void setSportsName(String sportsName) {
            this.sportsName = sportsName;
        }

        public void setSubSportList(ArrayList<SubSportListEntity> subSportList) {
            this.subSportList = subSportList;
        }

        /**
         * Has no public constructor, because the only one declared takes a Parcel; code outside
         * its package and subclasses gets new instances through CREATOR.
         */
        public static class SubSportListEntity implements Parcelable{
            /**
             * 二度运动分类中的子分类id
             */
            private long id;
            /**
             * 子分类的名称
             */
            private String sportsName;
            /**
             * 子分类的图标地址
             */
            private String imgUrl;
            /**
             * 排列的次序
             */
            private int sortNum;
            /**
             *每小时消耗的卡路里
             */
            private double calorieBurn;

            /**
             * 用户的运动的时间
             */
            private int userSportSeconds;

            public double getCalorieBurn() {
                return calorieBurn;
            }

            public int getUserSportSeconds() {
                return userSportSeconds;
            }

            public long getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public int getSortNum() {
                return sortNum;
            }

            public String getSportsName() {
                return sportsName;
            }

            public void setCalorieBurn(double calorieBurn) {
                this.calorieBurn = calorieBurn;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setSportsName(String sportsName) {
                this.sportsName = sportsName;
            }

            public void setUserSportSeconds(int userSportSeconds) {
                this.userSportSeconds = userSportSeconds;
            }

            @Override
            public int describeContents() {
                // 0 means the flattened data holds no file descriptors or other special objects.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeString(this.sportsName);
                dest.writeString(this.imgUrl);
                dest.writeInt(this.sortNum);
                dest.writeInt(this.userSportSeconds);
                dest.writeDouble(this.calorieBurn);
            }

            /**
             * Reads fields back in writeToParcel's order. For example, a parcel written with id 7,
             * a name, an image address, sortNum 2, 1800 seconds and 250.0 calories yields those
             * same six values. Null Strings survive the round trip, since writeString and
             * readString carry null.
             */
            protected SubSportListEntity(Parcel in) {
                this.id = in.readLong();
                this.sportsName = in.readString();
                this.imgUrl = in.readString();
                this.sortNum = in.readInt();
                this.userSportSeconds = in.readInt();
                this.calorieBurn = in.readDouble();
            }

            /**
             * Android looks this up by the name CREATOR when unparceling, so it must stay public,
             * static and named exactly so.
             */
            public static final Creator<SubSportListEntity> CREATOR = new Creator<SubSportListEntity>() {
                @Override
                public SubSportListEntity createFromParcel(Parcel source) {
                    return new SubSportListEntity(source);
                }

                @Override
                public SubSportListEntity[] newArray(int size) {
                    // Returns an array of the given size with every slot null, for the Parcel code
                    // to fill.
                    return new SubSportListEntity[size];
                }
            };
        }
    }
}
