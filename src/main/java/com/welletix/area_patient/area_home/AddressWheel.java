/*
 * Bottom popup with three cascading wheels (province, city, district) that share one name-keyed
 * index of the address tree. setData fills the province names and two lookup maps, then calls
 * setAdapter(0) to show the first province's cities and that first city's districts. When a wheel
 * stops scrolling, its index is recorded and the wheels below it are rebuilt and reset to their
 * first item. The three current names are then joined into one string and passed to the
 * AddressGotListener. The listener must be set before the user scrolls, because the callback is
 * made unconditionally.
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
import com.ixrelor.widget.wheel.NumericWheelEllipsizeAdapter;
import com.ixrelor.widget.wheel.OnWheelScrollListener;
import com.ixrelor.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressWheel extends PopupWindow implements OnWheelScrollListener, View.OnClickListener {
    private View contentView;
    private WheelView wheelView1, wheelView2, wheelView3;
    private Context context;
    private RelativeLayout layout_popowind;
    private TextView mTvCancel, mTvOk;
    private TextView textView;
    /**
     * The name lists shown on the three wheels; the lower two are replaced with new lists whenever
     * a higher wheel changes.
     */
    ArrayList<String> province;
    ArrayList<String> citys;
    ArrayList<String> district;
    /**
     * Last settled positions, read by getCurrentItemText; they are kept equal to the wheels by
     * resetting to 0 whenever a wheel's list is rebuilt.
     */
    private int wheelView1Index = 0;
    private int wheelView2Index = 0;
    private int wheelView3Index = 0;
    /**
     * cityMap maps a province name to its cities, and districtMap maps a city name to its
     * districts. districtMap is flat across all provinces, so a later city with the same name
     * replaces an earlier one's districts.
     */
    Map<String, List<AddressPOJO.sub>> cityMap = new HashMap<>();
    Map<String, List<AddressPOJO.sub>> districtMap = new HashMap<>();

    private String source;

    public AddressWheel(Context context, TextView textView) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_address_wheel, null);
        wheelView1 = (WheelView) contentView.findViewById(com.welletix.jkysim.R.id.wv_first);
        wheelView2 = (WheelView) contentView.findViewById(com.welletix.jkysim.R.id.wv_second);
        wheelView3 = (WheelView) contentView.findViewById(com.welletix.jkysim.R.id.wv_third);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        mTvOk = (TextView) contentView.findViewById(R.id.tv_ok);
        setWidow();
        layout_popowind = (RelativeLayout) contentView.findViewById(R.id.layout_popowind);
        // The black overlay's 0xE0 alpha is then modulated by setAlpha(100), giving a lighter
        // translucent dim behind the wheels.
        layout_popowind.setBackgroundColor(0xE0000000);
        layout_popowind.getBackground().setAlpha(100);
        wheelView1.addScrollingListener(this);
        wheelView2.addScrollingListener(this);
        wheelView3.addScrollingListener(this);
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    /**
     * Full-width popup sized to its content and focusable, with a transparent background drawable;
     * outside-area taps are handled by the touch listener below.
     */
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
                // Taps in the dim area above the ll_wheel panel dismiss on ACTION_UP. For example,
                // with the panel top at 600, a release at y=300 dismisses and one at y=700 does
                // not. Returning true consumes every touch on the root view.
                int height = contentView.findViewById(R.id.ll_wheel).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        AddressWheel.this.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * An empty list, an out-of-range index (its exception is caught), a null name or the "请选择"
     * entry each yields "" for that level.
     */
    public String getCurrentItemText() {
        String Item1 = "";
        String Item2 = "";
        String Item3 = "";
        if (province != null && province.size() > 0) {
            try {

                Item1 = province.get(wheelView1Index);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Item1 == null || Item1.equals("请选择")) {
            Item1 = "";
        }
        if (citys != null && citys.size() > 0) {
            try {
                Item2 = citys.get(wheelView2Index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Item2 == null || Item2.equals("请选择")) {
            Item2 = "";
        }
        if (district != null && district.size() > 0) {
            try {
                Item3 = district.get(wheelView3Index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Item3 == null || Item3.equals("请选择")) {
            Item3 = "";
        }
        // Every level is followed by a space, so province P and city C with no district give "P C
        // ".
        return Item1 + " " + Item2 + " " + Item3 + " ";
    }

    @Override
    public void onClick(View v) {
        // Both buttons only dismiss; the selection has already been delivered from
        // onScrollingFinished.
        if (v == mTvCancel) {
            AddressWheel.this.dismiss();
        } else if (v == mTvOk) {
            AddressWheel.this.dismiss();
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // A province change rebuilds both lower wheels, so the city and district indices fall back
        // to 0.
        if (wheel == wheelView1) {
            wheelView1Index = wheel.getCurrentItem();
            setAdapter(wheelView1Index);

            wheelView1.getTextItem(wheel.getCurrentItem());
        } else if (wheel == wheelView2) {
            wheelView2Index = wheel.getCurrentItem();
            setDistrict(wheelView2Index);
        } else if (wheel == wheelView3) {
            wheelView3Index = wheel.getCurrentItem();
        }
        // Fires after every settled scroll, not only on OK.
        listener.OnMedicineGot(getCurrentItemText());
    }

    /**
     * i indexes province. Cities come from cityMap by province name, and districts come from
     * districtMap by the first city's name. A failed lookup, such as a null list or a province
     * with no cities (get(0) throws), is swallowed and leaves that list empty.
     */
    public void setAdapter(int i) {
        citys = new ArrayList<>();
        district = new ArrayList<>();
        try {
            List<AddressPOJO.sub> cityList = cityMap.get(province.get(i));
            for (AddressPOJO.sub data : cityList) {
                citys.add(data.getName());
            }
        } catch (Exception e) {
        }
        try {
            List<AddressPOJO.sub> districtList = districtMap.get(citys.get(0));
            for (AddressPOJO.sub data : districtList) {
                // District entries with a null name are skipped, while city names are added as
                // they are.
                if (data.getName() != null) {
                    district.add(data.getName());
                }
            }
        } catch (Exception e) {
        }

        wheelView1.setAdapter(new NumericWheelEllipsizeAdapter(province));
        wheelView2.setAdapter(new NumericWheelEllipsizeAdapter(citys));
        wheelView3.setAdapter(new NumericWheelEllipsizeAdapter(district));
        // The lower wheels are put back at their first item and the stored indices are made to
        // match.
        wheelView2.setCurrentItem(0);
        wheelView3.setCurrentItem(0);
        wheelView2Index = 0;
        wheelView3Index = 0;
    }

    /**
     * i must be a valid index into citys, since that lookup sits outside the try; a missing
     * district list only leaves the wheel empty.
     */
    public void setDistrict(int i) {
        district = new ArrayList<>();
        List<AddressPOJO.sub> districtList = districtMap.get(citys.get(i));
        try {
            for (AddressPOJO.sub data : districtList) {
                if (data.getName() != null) {
                    district.add(data.getName());
                }
            }
        } catch (Exception e) {
        }
        wheelView3.setAdapter(new NumericWheelEllipsizeAdapter(district));
        wheelView3.setCurrentItem(0);
        wheelView3Index = 0;
    }

    /**
     * A null list leaves province empty and the wheels untouched. The maps are not cleared, so
     * keys from earlier calls remain and equal names overwrite.
     */
    public void setData(List<AddressPOJO.data> addressMap) {
        province = new ArrayList<>();
        if (addressMap != null) {
            for (AddressPOJO.data data : addressMap) {
                province.add(data.getName());
                cityMap.put(data.getName(), data.getSub());
                if (data.getSub() != null) {
                    for (AddressPOJO.sub sub : data.getSub()) {
                        districtMap.put(sub.getName(), sub.getSub());
                    }
                }
            }
            setAdapter(0);
        }
    }
    private AddressGotListener listener;

    public void setDefaultData(String textStr) {
        source = textStr;
    }

    public void setOnAddressGotListener(AddressGotListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the space-joined text built by getCurrentItemText.
     */
    public interface AddressGotListener {
        void OnMedicineGot(String address);
    }

    /**
     * Hides the soft keyboard first when the context is an Activity; v only supplies the window to
     * attach the popup at its bottom.
     */
    public void show(View v) {
        if (context instanceof Activity) {
            BaseCommonUtil.hideKeyBoard((Activity) context);
        }
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
