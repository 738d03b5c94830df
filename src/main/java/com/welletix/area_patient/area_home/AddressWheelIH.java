/*
 * Bottom popup that picks an address from a tree of coded nodes with either two wheels (province,
 * city) or three wheels (adding district), as set by Model. setData keeps the raw list and builds
 * maps from each code to its children. Those maps feed setAdapter and setDistrict, which rebuild
 * the lower wheels and reset their indices. getCurrentCode, in contrast, walks the raw list by the
 * current indices. Every settled scroll reports the names and the deepest reachable code through
 * onSelectLis, and OK reports them through onOkLis. getDefaultAddressData can load a bundled JSON
 * tree to pass to setData, and setDefaultAddress preselects by names.
 */
package com.welletix.area_patient.area_home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.sailerxwalkview.util.LanvavioFileUtils;
import com.ixrelor.widget.wheel.WheelAdapter;
import com.ixrelor.widget.wheel.WheelViewIH;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressWheelIH extends PopupWindow implements WheelViewIH.OnWheelScrollListener, View.OnClickListener {
    /**
     * Returned by getCurrentCode when no level could be read, for example when data is null or the
     * province index is past its end.
     */
    public static final long ERROR_CODE = -1;
    public static final String SPLIT_STR = " ";
    private View contentView;
    private WheelViewIH wheelView1, wheelView2, wheelView3;
    private Context context;
    /**
     * Fixed at construction; TWO suppresses every use of the third wheel.
     */
    Model model;
    private RelativeLayout layout_popowind;
    private TextView mTvCancel, mTvOk;
    private TextView textView;
    /**
     * The wheels hold the nodes themselves, not just names, so codes and children stay reachable
     * from a selection.
     */
    ArrayList<AddressPOJO.sub> province;
    ArrayList<AddressPOJO.sub> citys;
    ArrayList<AddressPOJO.sub> district;
    private int wheelView1Index = 0;
    private int wheelView2Index = 0;
    private int wheelView3Index = 0;
    /**
     * Keyed by node code rather than name, so entries collide only when two nodes share a code.
     */
    Map<Long, List<AddressPOJO.sub>> cityMap = new HashMap<>();
    Map<Long, List<AddressPOJO.sub>> districtMap = new HashMap<>();
    /**
     * The list given to setData, walked by index in getCurrentCode instead of through the maps.
     */
    List<AddressPOJO.sub> data;

    public AddressWheelIH(Context context) {
        // The two-argument constructor with Model.THREE, giving three wheels.
        this(context, Model.THREE);
    }

    public AddressWheelIH(Context context, Model model) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_address_wheel_ih, null);
        wheelView1 = (WheelViewIH) contentView.findViewById(com.welletix.jkysim.R.id.wv_first);
        wheelView2 = (WheelViewIH) contentView.findViewById(com.welletix.jkysim.R.id.wv_second);
        wheelView3 = (WheelViewIH) contentView.findViewById(com.welletix.jkysim.R.id.wv_third);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        mTvOk = (TextView) contentView.findViewById(R.id.tv_ok);
        setWidow();
        layout_popowind = (RelativeLayout) contentView.findViewById(R.id.layout_popowind);
        layout_popowind.setBackgroundColor(0xE0000000);
        layout_popowind.getBackground().setAlpha(100);
        wheelView1.addScrollingListener(this);
        wheelView2.addScrollingListener(this);
        wheelView3.addScrollingListener(this);
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        this.model = model;
        // The third wheel is still created and listened to, only hidden.
        if (Model.TWO == model) {
            wheelView3.setVisibility(View.GONE);
        }


    }

    private void setWidow() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing a touch above the wheel panel's top edge dismisses the popup; all
                // touches on the root view are consumed.
                int height = contentView.findViewById(R.id.ll_wheel).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        AddressWheelIH.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The current province's name, or "" when the list is empty, the index is out of range (the
     * exception is caught), or the name is null or "请选择".
     */
    private String getProvince() {
        String item = "";
        if (province != null && province.size() > 0) {
            try {

                item = province.get(wheelView1Index).getName();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item == null || item.equals("请选择")) {
            item = "";
        }
        return item;
    }

    /**
     * The same rules as getProvince, applied to the city wheel.
     */
    private String getCity() {
        String item = "";
        if (citys != null && citys.size() > 0) {
            try {
                item = citys.get(wheelView2Index).getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item == null || item.equals("请选择")) {
            item = "";
        }
        return item;
    }

    /**
     * In TWO mode this returns "" without looking at the district list.
     */
    private String getDistrict() {
        if (model == Model.TWO) {
            return "";
        }
        String item = "";
        if (district != null && district.size() > 0) {
            try {
                item = district.get(wheelView3Index).getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item == null || item.equals("请选择")) {
            item = "";
        }
        return item;
    }


    /**
     * The deepest code the current indices reach wins. With indices 2, 1, 0 in THREE mode, the
     * result is data[2].sub[1].sub[0].code. A province with no cities yields the province's own
     * code, and TWO mode stops at the city.
     */
    private long getCurrentCode() {
        long code = ERROR_CODE;

        try {
            if (data != null && data.size() > wheelView1Index) {
                AddressPOJO.sub level1 = data.get(wheelView1Index);
                code = level1.getCode();
                if (level1.getSub() != null && level1.getSub().size() > wheelView2Index) {
                    AddressPOJO.sub level2 = level1.getSub().get(wheelView2Index);
                    code = level2.getCode();
                    if (Model.THREE == model) {
                        // A city whose sub list is null throws here; the catch keeps the city's
                        // code already assigned.
                        if (level2.getSub().size() > wheelView3Index && level2.getSub().get(wheelView3Index) != null) {
                            code = level2.getSub().get(wheelView3Index).getCode();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without a callback. OK reports first and then closes, and it tolerates an
        // unset listener.
        if (v == mTvCancel) {
            AddressWheelIH.this.dismiss();
        } else if (v == mTvOk) {
            if (listener != null) {
                listener.onOkLis(getProvince(), getCity(), getDistrict(), getCurrentCode());
            }
            AddressWheelIH.this.dismiss();
        }
    }

    @Override
    public void onScrollingStarted(WheelViewIH wheel) {

    }

    @Override
    public void onScrollingFinished(WheelViewIH wheel) {
        // A new province rebuilds cities and districts, resetting both lower indices to 0.
        if (wheel == wheelView1) {
            wheelView1Index = wheel.getCurrentItem();
            setAdapter(wheelView1Index);

            wheelView1.getTextItem(wheel.getCurrentItem());
        } else if (wheel == wheelView2) {
            wheelView2Index = wheel.getCurrentItem();
            // In TWO mode the district list is left as it is, since getDistrict ignores it.
            if (Model.THREE == model) {
                setDistrict(wheelView2Index);
            }
        } else if (wheel == wheelView3) {
            if (Model.THREE == model) {
                wheelView3Index = wheel.getCurrentItem();
            }
        }
        // Called after every settled scroll; unlike onClick, this call needs the listener to be
        // set.
        listener.onSelectLis(getProvince(), getCity(), getDistrict(), getCurrentCode());
    }

    /**
     * Rebuilds the city list from the chosen province's code and the district list from the first
     * city's code; a failed lookup leaves that list empty. In TWO mode the district list is still
     * built but never shown, and its index is not reset.
     */
    public void setAdapter(int i) {
        citys = new ArrayList<>();
        district = new ArrayList<>();
        try {
            List<AddressPOJO.sub> cityList = cityMap.get(province.get(i).getCode());
            for (AddressPOJO.sub data : cityList) {
                citys.add(data);
            }
        } catch (Exception e) {
        }
        try {
            List<AddressPOJO.sub> districtList = districtMap.get(citys.get(0).getCode());
            for (AddressPOJO.sub data : districtList) {
                if (data.getName() != null) {
                    district.add(data);
                }
            }
        } catch (Exception e) {
        }

        wheelView1.setAdapter(new IHValueAdapter(province));
        wheelView2.setAdapter(new IHValueAdapter(citys));
        if (Model.THREE == model) {
            wheelView3.setAdapter(new IHValueAdapter(district));
            this.wheelView3.setCurrentItem(0);
            wheelView3Index = 0;
        }
        wheelView2.setCurrentItem(0);
        wheelView2Index = 0;
    }

    /**
     * i must be a valid index into citys, since that lookup sits outside the try. In TWO mode the
     * list is rebuilt but the hidden wheel is not updated.
     */
    public void setDistrict(int i) {
        district = new ArrayList<>();
        List<AddressPOJO.sub> districtList = districtMap.get(citys.get(i).getCode());
        try {
            for (AddressPOJO.sub data : districtList) {
                if (data.getName() != null) {
                    district.add(data);
                }
            }
        } catch (Exception e) {
        }
        if (Model.THREE == model) {
            wheelView3Index = 0;
            wheelView3.setAdapter(new IHValueAdapter(district));
        }

    }

    /**
     * Reads the raw address resource to a string and parses it with Gson into StaticAddress,
     * returning its cities. Any read or parse failure returns an empty list, while JSON without a
     * cities key gives null. The result is not applied until passed to setData.
     */
    public List<AddressPOJO.sub> getDefaultAddressData() {
        List<AddressPOJO.sub> subs = new ArrayList<>();
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.address);
            String address = LanvavioFileUtils.getInstance().readFileToString(inputStream);
            AddressPOJO.StaticAddress staticAddress = GsonUtil.getCommonGson().fromJson(address,
                    AddressPOJO.StaticAddress.class);
            subs = staticAddress.getCities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subs;

    }

    /**
     * Keeps the list for getCurrentCode, indexes each province's cities and each city's districts
     * by code, then shows the first province. The maps are not cleared, so earlier keys persist.
     */
    public void setData(List<AddressPOJO.sub> addressMap) {
        data = addressMap;
        province = new ArrayList<>();
        if (data != null) {
            for (AddressPOJO.sub data : data) {
                province.add(data);
                cityMap.put(data.getCode(), data.getSub());
                if (data.getSub() != null) {
                    for (AddressPOJO.sub sub : data.getSub()) {
                        districtMap.put(sub.getCode(), sub.getSub());
                    }
                }
            }
            setAdapter(0);
        }
    }


    private AddressGotListener listener;

    public void setOnAddressGotListener(AddressGotListener listener) {
        this.listener = listener;
    }

    /**
     * Arguments are read in order as province, city and district names, and any beyond three are
     * ignored. Without a province name nothing changes. For ("P", "C") in THREE mode, P is found
     * and its cities are shown, C is selected, and its districts are shown at index 0, because
     * district_ stays null.
     */
    public void setDefaultAddress(String... address) {
        String province_ = null;
        String city_ = null;
        String district_ = null;
        for (int index = 0; index < address.length; index++) {
            switch (index) {
                case 0:
                    province_ = address[index];
                    break;
                case 1:
                    city_ = address[index];
                    break;
                case 2:
                    district_ = address[index];
                    break;
            }
        }
        if (province_ == null) {
            return;
        }
        try {
            if (province != null) {
                for (int index = 0; index < province.size(); index++) {//find province
                    // A null name on an entry throws; the catch ends the whole search with
                    // whatever has been selected so far.
                    if (province.get(index).getName().equals(province_)) {
                        wheelView1Index = index;
                        setAdapter(wheelView1Index);
                        wheelView1.getTextItem(wheelView1Index);
                        wheelView1.setCurrentItem(wheelView1Index);
                        // Children are read straight from the node; these are the same lists
                        // setData stored in cityMap.
                        List<AddressPOJO.sub> cities = province.get(index).getSub();
                        if (cities != null) {
                            for (int cityIndex = 0; cityIndex < cities.size(); cityIndex++) {//find city
                                if (cities.get(cityIndex).getName().equals(city_)) {
                                    wheelView2Index = cityIndex;
                                    wheelView2.setCurrentItem(wheelView2Index);
                                    if (Model.THREE == model) {
                                        // Rebuilds the district wheel and resets its index to 0
                                        // before the district name is matched.
                                        setDistrict(wheelView2Index);//init district
                                        List<AddressPOJO.sub> districts = cities.get(cityIndex).getSub();
                                        // A city with a null district list throws here and is
                                        // caught, leaving the district at 0.
                                        for (int districtIndex = 0; districtIndex < districts.size(); districtIndex++) {//find district
                                            if (districts.get(districtIndex).getName().equals(district_)) {
                                                wheelView3Index = districtIndex;
                                                wheelView3.setCurrentItem(districtIndex);
                                                break;
                                            }
                                        }
                                    }

                                    // Only the first matching city is used; the outer break does
                                    // the same for provinces.
                                    break;
                                }
                            }
                        }

                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AddressGotListener {
        /**
         * nextPageCode carries getCurrentCode's value, which is ERROR_CODE when nothing could be
         * read.
         */
        void onOkLis(String Province, String City, String district, long nextPageCode);

        void onSelectLis(String Province, String City, String district, long nextPageCode);
    }

    /**
     * Hides the soft keyboard when the context is an Activity, then shows the popup at the bottom
     * of v's window.
     */
    public void show(View v) {
        if (context instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) context);
        }
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * TWO gives a province and city picker; THREE adds districts.
     */
    public enum Model {
        TWO, THREE
    }


    /**
     * Works in two modes chosen by maxValue: a nonzero maxValue lists integers from minValue to
     * maxValue, and zero lists node names from myDate. The list constructor leaves both bounds at
     * 0, so that path always uses names. The default constructor gives "0" to "9", which is ten
     * items.
     */
    class IHValueAdapter implements WheelAdapter {
        public static final int DEFAULT_MAX_VALUE = 9;
        private static final int DEFAULT_MIN_VALUE = 0;

        // Values
        public int minValue;
        public int maxValue;
        public ArrayList<AddressPOJO.sub> myDate;

        // format
        private String format;

        /**
         * Default constructor
         */
        public IHValueAdapter() {
            this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
        }

        /**
         * Constructor
         *
         * @param minValue the wheel min value
         * @param maxValue the wheel max value
         */
        public IHValueAdapter(int minValue, int maxValue) {
            this(minValue, maxValue, null);
        }

        public IHValueAdapter(int minValue, int maxValue, String format) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.format = format;
        }

        public IHValueAdapter(ArrayList<AddressPOJO.sub> myDate) {
            this.myDate = myDate;
        }

        @Override
        public String getItem(int index) {
            // Indices outside 0 to count-1 give null.
            if (index >= 0 && index < getItemsCount()) {
                int value = minValue + index;
                if (maxValue != 0) {
                    return format != null ? String.format(format, value) : Integer.toString(value);
                } else {
                    return myDate.get(index).getName();
                }
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            if (maxValue != 0) {
                return maxValue - minValue + 1;
            } else {
                // In name mode the count is the list size.
                return myDate.size();
            }
        }

        @Override
        public int getMaximumLength() {
            // Digits of the larger absolute bound, plus one for a minus sign: -5..12 gives "12",
            // so 2 digits + 1 = 3. In name mode both bounds are 0, which gives 1.
            int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
            int maxLen = Integer.toString(max).length();
            if (minValue < 0) {
                maxLen++;
            }
            return maxLen;
        }
    }

}
