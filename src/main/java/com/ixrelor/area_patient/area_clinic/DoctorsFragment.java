/*
 * Shows a filterable list of consultants. A list cached under the key "doctor_list" appears at
 * once, then onResume asks DoctorAPI for a fresh list using the current DoctorCondition, and
 * onResponse stores and displays it. Four spinners fill that condition: province, city and
 * district come from "sysconf-address" responses, where each province or city choice triggers the
 * next lookup, while hospital level is a fixed local list. Picking a spinner item only changes the
 * condition; the list is fetched again on resume or through onRefresh. Tapping a row opens
 * DoctorDetailActivity for that consultant.
 */
package com.ixrelor.area_patient.area_clinic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.google.gson.Gson;
import com.welletix.model.Consultant;
import com.welletix.jkysim.IMManager;
import com.welletix.jkysopenframework.KeyValueDBService;
import com.ixrelor.App;
import com.ixrelor.area_doctor.area_main.DoctorAPI;
import com.ixrelor.myinfo.entity.CityEntity;
import com.ixrelor.myinfo.entity.DistrictEntity;
import com.ixrelor.myinfo.entity.ProvinceEntity;
import com.ixrelor.area_doctor.pojo.ProvincePOJO;
import com.ixrelor.area_patient.area_mine.MyInfoUtil;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.widget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, XListView.IXListViewListener {

    private TextView tvProvince, tvCity, tvCountry, tvHospital;
    private Spinner spinnerProvince, spinnerCity, spinnerCountry, spinnerHospital;
    private XListView lvDoctor;
    private DoctorListAdapter doctorListAdapter;
    /**
     * Spinner backing lists; onItemSelected indexes each by the spinner position, so each list
     * must be the one behind its spinner's current adapter.
     */
    private List<SpinnerText> provinceList;
    private List<SpinnerText> cityList;
    private List<SpinnerText> countryList;
    private List<SpinnerText> hospitalList;
    /**
     * Rows currently given to the adapter; onItemClick indexes into it, so it must match what the
     * list view shows.
     */
    private List<Consultant> consultants;
    private MyInfoUtil myInfoUtil;
    private IMManager imManager;

    /**
     * Filter sent with every doctor-list request; its fields stay null until the matching spinner
     * picks an item.
     */
    private DoctorCondition doctorCondition = new DoctorCondition();

    /**
     * Labels for the hospital-level spinner; the entry at index i gets level i + 1, so the ten
     * entries carry levels 1 to 10.
     */
    private String hospitalLevel[] = {"三级特等", "三级甲等", "三级乙等", "三级丙等", "二级甲等", "二级乙等", "二级丙等", "一级甲等", "一级乙等", "一级丙等",};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_list, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that, when the view is recreated, the null check in onViewCreated or
        // onResponse builds a new adapter and attaches it to the new list view instead of only
        // updating one bound to the old view.
        doctorListAdapter = null;
    }

    /**
     * Formats the last-refresh time that uiAdjustment sets on the list, to the minute.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat DB_TIMESTAMP_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvProvince = (TextView) view.findViewById(R.id.tv_province);
        tvCity = (TextView) view.findViewById(R.id.tv_city);
        tvCountry = (TextView) view.findViewById(R.id.tv_country);
        tvHospital = (TextView) view.findViewById(R.id.tv_hospital);
        spinnerProvince = (Spinner) view.findViewById(R.id.spinner_province);
        spinnerCity = (Spinner) view.findViewById(R.id.spinner_city);
        spinnerCountry = (Spinner) view.findViewById(R.id.spinner_country);
        spinnerHospital = (Spinner) view.findViewById(R.id.spinner_hospital);
        lvDoctor = (XListView) view.findViewById(R.id.lv_doctors);
        // The loading dialog opened here is closed by hideLoadDialog in onResponse.
        showLoadDialog();
        spinnerProvince.setOnItemSelectedListener(this);
        spinnerCity.setOnItemSelectedListener(this);
        spinnerCountry.setOnItemSelectedListener(this);
        spinnerHospital.setOnItemSelectedListener(this);
        // Built locally, unlike the address spinners: i runs from 1 to 10, storing label
        // hospitalLevel[i - 1] with level i, so the third label gets level 3.
        hospitalList = new ArrayList<DoctorsFragment.SpinnerText>();
        for (int i = 1; i <= hospitalLevel.length; i++) {
            SpinnerText spinnerText = new SpinnerText();
            spinnerText.setZh(hospitalLevel[i - 1]);
            spinnerText.setLevel(i);
            hospitalList.add(spinnerText);
        }
        spinnerHospital.setAdapter(new SpinnerAdapter(hospitalList));
        lvDoctor.setOnItemClickListener(this);
        lvDoctor.setXListViewListener(this);
        // Footer and header start hidden; uiAdjustment later shows the footer only when 20 or more
        // rows are loaded.
        lvDoctor.setFooterGone();
        lvDoctor.setHeaderGone();
        myInfoUtil = new MyInfoUtil();
        /** 读取存储好的医生列表 */
        String doctors_json = KeyValueDBService.getInstance().findValue("doctor_list");
        // Shows the last stored list before the network answers; when nothing stored parses to a
        // DoctorListPOJO, the instanceof check skips it and the list stays empty until onResponse.
        Object info = GSON.fromJson(doctors_json, DoctorListPOJO.class);
        if (info instanceof DoctorListPOJO) {
            DoctorListPOJO infoPojo = (DoctorListPOJO) info;
            if (infoPojo.isResultSuccess()) {
                consultants = infoPojo.getConsultants();
                App app = (App) getActivity().getApplication();
                if (consultants != null) {
                    // The adapter is created and attached once per view; later lists only replace
                    // its data.
                    if (doctorListAdapter == null) {
                        doctorListAdapter = new DoctorListAdapter(context.getApplicationContext(), consultants);
                        lvDoctor.setAdapter(doctorListAdapter);
                    } else {
                        doctorListAdapter.setData(consultants);
                    }
                }
            }
        }
    }

    @Override
    public void onResponse(Object obj, String taskId, boolean isLocalData) {
        // Every response closes the loading dialog, whichever task it answers.
        hideLoadDialog();
        // Province, city and district lookups all arrive under this one task id;
        // handleProvinceInfo tells them apart by their content.
        if (taskId.equals("sysconf-address")) {
            handleProvinceInfo(obj);
        } else if (taskId.equals("list-consultant") && obj instanceof DoctorListPOJO) {
            /** 存储医生列表 */
            KeyValueDBService.getInstance().put("doctor_list", new Gson().toJson((DoctorListPOJO) obj));
            // The response was stored before its success flag is checked; the success check here
            // and in onViewCreated decides whether it is shown.
            DoctorListPOJO infoPojo = (DoctorListPOJO) obj;
            if (infoPojo.isResultSuccess()) {
                consultants = infoPojo.getConsultants();
                App app = (App) getActivity().getApplication();
                if (consultants != null) {
                    if (doctorListAdapter == null) {
                        doctorListAdapter = new DoctorListAdapter(context.getApplicationContext(), consultants);
                        lvDoctor.setAdapter(doctorListAdapter);
                    } else {
                        doctorListAdapter.setData(consultants);
                    }
                }
            }
        }
    }

    /**
     * Routes an address response to one spinner: the first successful response fills provinces;
     * later ones use the first province's cities, filling the city spinner when the first city has
     * null districts, otherwise filling the district spinner from that first city's districts.
     * Calls get(0), so later responses need at least one province and one city.
     */
    private void handleProvinceInfo(Object obj) {
        if (obj instanceof ProvincePOJO) {
            ProvincePOJO infoPojo = (ProvincePOJO) obj;
            if (infoPojo.isResultSuccess()) {
                List<ProvinceEntity> provinceEntities = infoPojo.getAddress();
                // An empty province list counts as not yet loaded, so the next response rebuilds
                // provinces rather than cities.
                if (provinceList == null || provinceList.size() < 1) {
                    //省
                    provinceList = new ArrayList<SpinnerText>();
                    for (ProvinceEntity provinceEntity : provinceEntities) {
                        SpinnerText spinnerText = new SpinnerText();
                        spinnerText.setCode(provinceEntity.getCode());
                        spinnerText.setZh(provinceEntity.getZh());
                        provinceList.add(spinnerText);
                    }
                    // Android spinners report their first item as selected once an adapter is set,
                    // which runs onItemSelected and starts the city lookup for the first province.
                    spinnerProvince.setAdapter(new SpinnerAdapter(provinceList));
                } else {
                    //市
                    if (provinceEntities.get(0).getCities() != null) {
                        List<CityEntity> cityEntities = provinceEntities.get(0).getCities();
                        // A null district list on the first city is what marks this response as a
                        // city list rather than a district list.
                        if (cityEntities.get(0).getDistricts() == null) {
                            cityList = new ArrayList<SpinnerText>();
                            for (CityEntity cityEntity : cityEntities) {
                                SpinnerText spinnerText = new SpinnerText();
                                spinnerText.setCode(cityEntity.getCode());
                                spinnerText.setZh(cityEntity.getZh());
                                cityList.add(spinnerText);
                            }
                            spinnerCity.setAdapter(new SpinnerAdapter(cityList));
                        } else {
                            //区
                            List<DistrictEntity> districtEntities = cityEntities.get(0).getDistricts();
                            countryList = new ArrayList<SpinnerText>();
                            for (DistrictEntity districtEntity : districtEntities) {
                                SpinnerText spinnerText = new SpinnerText();
                                spinnerText.setCode(districtEntity.getCode());
                                spinnerText.setZh(districtEntity.getZh());
                                countryList.add(spinnerText);
                            }
                            spinnerCountry.setAdapter(new SpinnerAdapter(countryList));
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the label and DoctorCondition field for the spinner that changed; province and city
     * picks also request the next address level, whose answer returns through onResponse. Codes
     * are parsed with Integer.valueOf, so a non-numeric code throws NumberFormatException.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinnerProvince) {
            SpinnerText spinnerText = provinceList.get(position);
            DoctorAPI.getInstance(context.getApplicationContext()).getCityInfo(DoctorsFragment.this, spinnerText.getCode());
            tvProvince.setText(spinnerText.getZh());
            doctorCondition.setProvince(Integer.valueOf(spinnerText.getCode()));
        } else if (parent == spinnerCity) {
            SpinnerText spinnerText = cityList.get(position);
            DoctorAPI.getInstance(context.getApplicationContext()).getDistrict(DoctorsFragment.this, spinnerText.getCode());
            tvCity.setText(spinnerText.getZh());
            doctorCondition.setCity(Integer.valueOf(spinnerText.getCode()));
        } else if (parent == spinnerCountry) {
            SpinnerText spinnerText = countryList.get(position);
            // District entries with a null code are skipped, leaving the label and condition
            // unchanged.
            if (spinnerText.getCode() != null) {
                tvCountry.setText(spinnerText.getZh());
                doctorCondition.setDistrict(Integer.valueOf(spinnerText.getCode()));
            }

        } else if (parent == spinnerHospital) {
            SpinnerText spinnerText = hospitalList.get(position);
            tvHospital.setText(spinnerText.getZh());
            // Level comes from the local list, so choosing the first entry sends level 1.
            doctorCondition.setLevel(spinnerText.getLevel());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is fetched again with whatever
        // filters were picked before leaving.
        showLoadDialog();
        DoctorAPI.getInstance(context.getApplicationContext()).getDoctorList(DoctorsFragment.this, doctorCondition);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the list view's header views; with one header, tapping position 1
        // opens consultants index 0.
        Consultant consultant = consultants.get(position - lvDoctor.getHeaderViewsCount());
        long conId = consultant.getConId();
        String name = consultant.getName();
        boolean privateConsultant = consultant.isPrivateConsultant();
        Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
        intent.putExtra("conId", conId);
        intent.putExtra("name", name);
        intent.putExtra("privateConsultant", privateConsultant);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Guarded because uiAdjustment reads the adapter's count, and no adapter exists before any
        // list arrives.
        if (doctorListAdapter != null) {
            uiAdjustment();
        }
        showLoadDialog();
        DoctorAPI.getInstance(context.getApplicationContext()).getDoctorList(DoctorsFragment.this, doctorCondition);
    }

    @Override
    public void onLoadMore() {
        // Load-more only hides the footer; no further page is requested.
        lvDoctor.setFooterGone();
    }

    /**
     * Sets load-more state from the adapter's row count, then ends any running refresh or
     * load-more animation and stamps the refresh time. Counts 0 to 19 hide the footer and disable
     * pull-to-load; 20 or more show and enable it, so 25 rows shows the footer. Needs a non-null
     * adapter.
     */
    public void uiAdjustment() {
        if (doctorListAdapter.getCount() == 0) {
            lvDoctor.setFooterGone();
            lvDoctor.setPullLoadEnable(false);
            lvDoctor.setFooterDividersEnabled(false);
        } else if (doctorListAdapter.getCount() < 20) {
            lvDoctor.setFooterGone();
            lvDoctor.setPullLoadEnable(false);
            lvDoctor.setFooterDividersEnabled(false);
        } else {
            lvDoctor.setFooterVisable();
            lvDoctor.setPullLoadEnable(true);
            lvDoctor.setFooterDividersEnabled(true);
        }
        lvDoctor.stopRefresh();
        lvDoctor.stopLoadMore();
        lvDoctor.setVisibility(View.VISIBLE);
        lvDoctor.setRefreshTime(DB_TIMESTAMP_Format.format(new Date()));
    }

    /**
     * Adapter shared by all four spinners; each row shows only the entry's zh text. getItem
     * returns null, so the selection handler reads entries from the backing lists by position.
     */
    class SpinnerAdapter extends BaseAdapter {
        private List<SpinnerText> spinnerTexts;

        public SpinnerAdapter(List<SpinnerText> spinnerTexts) {
            this.spinnerTexts = spinnerTexts;
        }

        @Override
        public int getCount() {
            return spinnerTexts.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Reuses a recycled row and keeps its TextView in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_borrow_period, null);
                textView = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(spinnerTexts.get(position).getZh());
            return convertView;
        }
    }

    /**
     * Spinner entry: address entries set code and zh, hospital entries set zh and level; code
     * stays null and level 0 where unset.
     */
    class SpinnerText {
        private String code;
        private String zh;
        private int level;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getZh() {
            return zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * Filter passed to DoctorAPI.getDoctorList. Setters take int and box it, so a field is null
     * only until first set and cannot be set back to null through them.
     */
    public static class DoctorCondition {
        private Integer province;
        private Integer city;
        private Integer district;
        private Integer level;

        public Integer getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public Integer getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public Integer getDistrict() {
            return district;
        }

        public void setDistrict(int district) {
            this.district = district;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

}
