/*
 * Shows a bottom popup with three linked wheels for picking a province, a city and a district from
 * a nested address list. setData fills the province names and two lookup maps: province name to
 * its cities, and city name to its districts. Scrolling the first wheel rebuilds the city and
 * district lists through setAdapter, and scrolling the second rebuilds the districts through
 * setDistrict; three index fields track each wheel's position. Whenever a scroll stops, the joined
 * names go to the registered listener, so setOnAddressGotListener must be called before the user
 * scrolls. Tapping above the wheel area, or either button, closes the popup.
 */
package com.ixrelor.area_patient.area_home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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

public class AddressWheel extends PopupWindow implements OnClickListener,
		OnWheelScrollListener {
	private AddressGotListener listener;
	// 弹出popwowind
	private RelativeLayout layout_popowind;
	private View contentView;

	private WheelView wheelView1;
	private WheelView wheelView2;
	private WheelView wheelView3;

	private TextView mTvCancel;// 取消
	private TextView mTvOk;// 确定

	private Context context;
	private TextView textView;

	/**
	 * Positions last reported by each wheel; getCurrentItemText reads names with these indexes
	 * rather than asking the wheels.
	 */
	private int wheelView1Index = 0;// 省份的索引
	private int wheelView2Index = 0;// 城市的索引
	private int wheelView3Index = 0;// 地区的索引

	private String source;
	ArrayList<String> province;// 省份
	ArrayList<String> citys;// 城市
	ArrayList<String> district;// 地区
	/**
	 * districtMap is keyed by city name alone, so two same-named cities in different provinces
	 * share one entry and the later one from setData wins; entries from an earlier setData call
	 * stay until overwritten.
	 */
	Map<String, List<AddressPOJO.sub>> cityMap = new HashMap<String, List<AddressPOJO.sub>>();
	Map<String, List<AddressPOJO.sub>> districtMap = new HashMap<String, List<AddressPOJO.sub>>();

	public AddressWheel(Context context, TextView textView) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.view_address_wheel, null);
		wheelView1 = (WheelView) contentView.findViewById(R.id.wv_first);
		wheelView2 = (WheelView) contentView.findViewById(R.id.wv_second);
		wheelView3 = (WheelView) contentView.findViewById(R.id.wv_third);
		mTvCancel = (TextView) contentView.findViewById(com.welletix.sociallib.R.id.tv_cancel);
		mTvOk = (TextView) contentView.findViewById(R.id.tv_ok);
		// Must run after contentView is inflated, since setWidow installs it as the popup content
		// and its touch handler reads the ll_wheel child.
		setWidow();
		layout_popowind = (RelativeLayout) contentView
				.findViewById(R.id.layout_popowind);

		layout_popowind.setBackgroundColor(0xe0000000);
		layout_popowind.getBackground().setAlpha(100);
		wheelView1.addScrollingListener(this);
		wheelView2.addScrollingListener(this);
		wheelView3.addScrollingListener(this);

		mTvCancel.setOnClickListener(this);
		mTvOk.setOnClickListener(this);
	}


	/**
	 * 设置Widow样式
	 */
	private void setWidow() {
		// 设置弹出框布局
		this.setContentView(contentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);

		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An ACTION_UP above the top edge of the wheel area closes the popup; e.g. with
				// ll_wheel's top at 800px, lifting at y=300 dismisses and lifting at y=900 does
				// not.
				int height = contentView.findViewById(R.id.ll_wheel).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
					     dismiss();
                     }
				}
				// Returning true consumes every touch, including the DOWN, so the later UP event
				// still reaches this handler.
				return true;
			}
		});
	}

	public void setData(List<AddressPOJO.data> data) {
		// The list is rebuilt from scratch; null data leaves it empty and skips setAdapter, so the
		// wheels keep whatever adapters they had.
		province = new ArrayList<String>();
		if (data != null) {
			for (AddressPOJO.data d : data) {
				province.add(d.getName());
				// A province whose sub is null still gets a map entry with a null value;
				// setAdapter's loop then fails inside its try and shows no cities.
				cityMap.put(d.getName(), d.getSub());
				if (d.getSub() != null) {
					List<AddressPOJO.sub> ss=d.getSub();
					for(AddressPOJO.sub s:ss){
						districtMap.put(s.getName(), s.getSub());
					}
				}
			}
			// Starts on the first province, filling its cities and that province's first city's
			// districts.
			setAdapter(0);
		}
	}
	/**
	 * 设置区
	 * @param index
	 */
	public void setDistrict(int index){
		
		// Looks up the districts of the city at the city wheel's position by name, skipping null
		// names; a city with no districtMap entry makes the loop throw and the catch leaves the
		// district wheel empty.
		district = new ArrayList<String>();
		List<AddressPOJO.sub> cms = districtMap.get(citys.get(index));
		try{
			for(AddressPOJO.sub s:cms){
	            if(s.getName()!=null){
	            	district.add(s.getName());
	            }
			}
		 }catch(Exception e){
		}
		wheelView3.setAdapter(new NumericWheelEllipsizeAdapter(district));
		wheelView3.setCurrentItem(0);
		wheelView3Index = 0;
	}
	/**
	 * 设置当前的wheelView
	 */
	public void setAdapter(int index) {
		// Rebuilds the cities for province index and the districts of that province's first city,
		// then replaces all three adapters. Failures are swallowed and leave a list empty; e.g. a
		// province with null sub yields no cities, then citys.get(0) throws in the second try, so
		// districts are empty too.
		citys = new ArrayList<String>();
		district = new ArrayList<String>();
		try{
			List<AddressPOJO.sub> cm = cityMap.get(province
					.get(index));
			for(AddressPOJO.sub s:cm){
				citys.add(s.getName());
			}
		}catch(Exception e){
		}
		 try{
				List<AddressPOJO.sub> cms = districtMap.get(citys.get(0));
				for(AddressPOJO.sub s:cms){
		            if(s.getName()!=null){
		            	district.add(s.getName());
		            }
				}
		   }catch(Exception e){
			}
		wheelView1.setAdapter(new NumericWheelEllipsizeAdapter(province));
		wheelView2.setAdapter(new NumericWheelEllipsizeAdapter(citys));
		wheelView3.setAdapter(new NumericWheelEllipsizeAdapter(district));
		// The lower wheels and their indexes are reset together, so getCurrentItemText never pairs
		// a new city list with an old position.
		wheelView2.setCurrentItem(0);
		wheelView3.setCurrentItem(0);
		// 城市和地区的滚轮已回到第一项
		wheelView2Index = 0;
		wheelView3Index = 0;
	}
	/**
	 * 显示窗口
	 *
	 * @param v
	 *            控件
	 */
	public void show(View v) {
		// Hides the soft keyboard only when the context is an Activity, then anchors the popup to
		// the bottom of v's window.
		if(context instanceof Activity){
			BaseCommonUtil.hideKeyBoard((Activity)context);
		}
		this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// A province change reloads both lower wheels and a city change reloads the districts; in
		// every case the listener then gets the current text.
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
		listener.OnMedicineGot(getCurrentItemText());
	}


	/**
	 * Callback that receives the space-joined province, city and district names.
	 */
	public interface AddressGotListener {
		void OnMedicineGot(String data);
	}

	public void setOnAddressGotListener(AddressGotListener listener) {
		this.listener = listener;
	}


	public void setDefaultData(String source) {
		this.source = source;
	}


    /**
     * 返回当前wheel对应的选项
     */
    public String getCurrentItemText() {
        // Each level falls back to an empty string when its list is missing or empty, its index is
        // out of range (caught), or its name is the placeholder "请选择". The parts are joined with
        // single spaces plus a trailing space; e.g. indexes 0,1,0 over provinces [A], cities [X,Y]
        // and districts [P] give "A Y P ", and with nothing chosen the result is three spaces.
        String provinceName="";
        if (province != null && province.size()>0) {
            try {
                provinceName=province.get(wheelView1Index);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        if (provinceName==null || provinceName.equals("请选择")) {
        	 provinceName="";
		}


        String cityName="";
        if (citys != null &&  citys.size()>0) {
            try {
                cityName= citys.get(wheelView2Index);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        if (cityName==null || cityName.equals("请选择")) {
        	cityName="";
		}


        String districtName="";
        if (district != null && district.size()>0) {
            try {//因为某些情况数组可能越界
                districtName= district.get(wheelView3Index);
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        if (districtName==null || districtName.equals("请选择")) {
        	districtName="";
		}


        String CurrentItemText = provinceName + " " + cityName
                + " " + districtName+" ";
        return CurrentItemText;
    }


	@Override
	public void onClick(View v) {
		// Both buttons only close the popup; the chosen text has already reached the listener on
		// each scroll stop.
		if(v==mTvCancel){
			dismiss();
		}else if(v==mTvOk){
			dismiss();
		}
	}


}
