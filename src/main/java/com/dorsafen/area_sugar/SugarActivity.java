/*
 * Hosts manual glucose entry and Bluetooth machine import as two fragments in
 * R.id.fragment_container. setStatus switches between them, driven by tab clicks, intent extras
 * and page-selection callbacks. Each fragment is added at most once and afterwards only shown or
 * hidden. The header background fades between two colours while the scroll view crosses 15dp. Back
 * presses are intercepted while the machine fragment reports an import in progress. onCreate also
 * saves the user's info from the network and starts UpLoadSugarUtil.
 */
package com.dorsafen.area_sugar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.activity.base.PTTopActivity;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.SpUtil;
import com.welletix.jkysbase.widget.CommonDialog;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.tool.MedicalServiceRouterUtil;
import com.dorsafen.view.ListenableScrollView;
import com.ixrelor.util.UpLoadSugarUtil;
import com.welletix.tools.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class SugarActivity extends PTTopActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra key; the value "BlueImport" makes onCreate try to switch to the Bluetooth tab.
     */
    public static String PageIndex="pageIndex";
    private Fragment manualInputFragment;
    private SugarMachineInputFragmentNew machineInputFragment;
    /**
     * Reassigned to a new transaction on every setStatus call; showMachineFragment uses whichever
     * one is stored last.
     */
    private FragmentTransaction trx;
    private TextView mTvManul, mTvBluetooth;
    private ImageView imgBack;
    private View mPointLeft, mPointRight;

    private TransitionDrawable transitionDrawable;


    private  View  rlHead;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (machineInputFragment != null) {
            // Statuses 1, 2 and 4 mean an import is running, so back asks for confirmation instead
            // of leaving.
            int status = machineInputFragment.getStatus();
            // 1、2、4 为导入中的状态
            if (status == 1 || status == 2 || status == 4) {
                // The dialog is built on first need and then reused. The second listener dismisses
                // it and finishes the activity; the first listener only dismisses it.
                if (changeCommdialog == null) {
                    changeCommdialog = new CommonDialog.Builder().setTitle("正在导入血糖数据，切换页面会终止导入，确定要切换么？").setDes("").setButtonText("取消", "确定")
                            .setImportantPosLeftOrRight(true).setLy(400).setClickListenersecond(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    changeCommdialog.dissmiss();
                                    finish();
                                }
                            }).setClickListenerfirtst(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    changeCommdialog.dissmiss();
                                }
                            }).setCheckable(false).build(SugarActivity.this);
                }
                changeCommdialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void selectmTvBlue() {
        // Build.VERSION.SDK is the API level as a string. Below 18, which is where the platform's
        // Bluetooth Low Energy APIs begin, the user gets a toast and the tab does not change.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) < 18) {
            Toast("您的手机蓝牙版本较低，不支持智能导入");
            return;
        }
        setStatus(1);
    }

    /**
     * Replaces the activity's fragments list with one that holds only the manual fragment.
     * POSITION_NONE makes the pager recreate pages on every data change.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
            fragments.add(manualInputFragment);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private ListenableScrollView scrollView;
    private boolean headColorChanged = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpUtil.inputSP(BaseCommonUtil.context ,"page-record",true);

        // A failure in the network fetch is printed and ignored, so the page still opens.
        try {
            // 从服务器拉取自己的信息并进行保存
            MedicalServiceRouterUtil.saveMyInfoFromNet();

        } catch (Exception e) {
            e.printStackTrace();
        }
        headColorChanged = false;
        setContentView(R.layout.fragment_main_sugar_new);
        getWindow().setBackgroundDrawable(null);
        rlHead=findViewById(R.id.rl_top);

        // 0xffffff has alpha 0, so the header starts transparent and fades to opaque 0xff4991FD.
        ColorDrawable drawableT = new ColorDrawable(0xffffff);
        ColorDrawable drawableD = new ColorDrawable(0xff4991FD);
        transitionDrawable = new TransitionDrawable(new Drawable[] { drawableT, drawableD });
        rlHead.setBackground(transitionDrawable);


        scrollView = (ListenableScrollView) findViewById(R.id.scroll_records);

        scrollView.setmScrollerListener(new ListenableScrollView.ScrollLinstener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {

                JkysLog.e("ss" , scrollX + ","+scrollY+","+oldX+","+oldY);
                // headColorChanged makes the 200 ms transition run once per crossing. Scrolling
                // past 15dp starts the fade, and scrolling back to 15dp or less reverses it, so
                // repeated scroll events do not restart it.
                if ( scrollY > DeviceUtil.dp2px(15)) {
                    if ( ! headColorChanged ) {
                        transitionDrawable.startTransition(200);
                        headColorChanged = true;
                    }
                } else {
                    if ( headColorChanged ) {
                        transitionDrawable.reverseTransition(200);
                        headColorChanged = false;
                    }
                }

            }
        });


        fragments = new ArrayList<Fragment>();
        mTvManul = (TextView) findViewById(R.id.tv_manul);
        mTvBluetooth = (TextView) findViewById(R.id.tv_bluetooth);
        imgBack=(ImageView)findViewById(R.id.img_back);
        mPointLeft = findViewById(R.id.pointleft);
        mPointRight = findViewById(R.id.pointright);

        mTvManul.setOnClickListener(this);
        mTvBluetooth.setOnClickListener(this);
        imgBack.setOnClickListener(this);


        mTvManul.setSelected(false);//手动
        mPointLeft.setSelected(true);

        // Order matters. isImport picks the first tab, and then sugar == 1 forces the import tab.
        // With isImport false and sugar 1, the manual fragment is created first and then hidden by
        // the second call.
        Intent intent = getIntent();
        boolean isImport = intent.getBooleanExtra("isImport",false);
        int sugar=intent.getIntExtra("sugar",-1);
        if(isImport){
            setStatus(1);//导入
        }else{
            setStatus(0);//手动
        }
        if(sugar==1){
            setStatus(1);
        }
        imgBack.setVisibility(View.VISIBLE);
        UpLoadSugarUtil.getInstance(null).start();
        // Runs after the tab choice above. On API levels below 18 it only shows the toast, and the
        // earlier choice stays.
        if ("BlueImport".equals(getIntent().getStringExtra(PageIndex))) {
            selectmTvBlue();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The keyboard is hidden on every scroll callback, so it never stays over the page while
        // paging.
        BaseCommonUtil.hideKeyBoard(SugarActivity.this);
    }

    @Override
    public void onPageSelected(int position) {
        setStatus(position);
    }

    /**
     * All four selection states are cleared first, and then only the pair for position 0 or 1 is
     * set. Any other position leaves everything unselected and commits nothing.
     */
    private void setStatus(int position) {
        mTvManul.setSelected(false);
        mTvBluetooth.setSelected(false);
        mPointLeft.setSelected(false);
        mPointRight.setSelected(false);

        try {
            trx = getSupportFragmentManager().beginTransaction();// 支持兼容模式v4包
            switch (position) {
                case 0:
                    LogController.insertLog("page-record");
                    // The manual fragment is created once. A "meal" extra pre-fills the date, the
                    // monitor point and the value, and the value is passed only when it is above
                    // 0, otherwise null. Without one (the glucose task, the home tile) the meal is
                    // the one page-blood-glucose opens with.
                    if (manualInputFragment == null) {
                        HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity meal = (HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity) getIntent().getSerializableExtra("meal");
                        if (meal == null) {
                            meal = (HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity) IntentUtil.getIntent("page-blood-glucose", this, null).getSerializableExtra("meal");
                        }
                        if (meal != null) {
                            manualInputFragment = SugarManualInputFragmentNew.getNewInstance(meal.getDateTime(),meal.getValue()>0.0?((float) meal.getValue()):null,meal.getMonitorPoint(),meal);
                        } else {
                            manualInputFragment = new SugarManualInputFragmentNew();
                        }
                        trx.add(R.id.fragment_container, manualInputFragment).show(manualInputFragment).commit();
                    } else {
                        // When both fragments exist, the transaction begun above is not committed
                        // in this branch; machineInputFragment.choiceFragment() takes over
                        // instead.
                        if (machineInputFragment != null) {
                            machineInputFragment.choiceFragment();
                        } else {
                            trx.show(manualInputFragment).commit();
                        }
                    }
                    mTvManul.setSelected(true);
                    mPointLeft.setSelected(true);
                    break;
                case 1:
                    LogController.insertLog("page-import");
                    // Hiding the manual fragment and adding or showing the machine fragment go
                    // into one transaction, so they take effect together on commit.
                    if (manualInputFragment != null) {
                        trx.hide(manualInputFragment);
                    }
                    if (machineInputFragment == null) {
                        machineInputFragment = new SugarMachineInputFragmentNew();
                        trx.add(R.id.fragment_container, machineInputFragment).show(machineInputFragment).commit();

                    } else {
                        trx.show(machineInputFragment).commit();
                    }
                    mTvBluetooth.setSelected(true);
                    mPointRight.setSelected(true);
                    break;
            }
        } catch (Exception e) {
            // Exceptions from the transaction are printed only; the tab highlights may already be
            // cleared.
            e.printStackTrace();
        }

    }

    /**
     * Hides the machine fragment and shows the manual one using the stored trx. It expects both
     * fragments to exist.
     */
    public void showMachineFragment(){
        trx.hide(machineInputFragment);
        trx.show(manualInputFragment).commit();
    }

    private List<Fragment> fragments;

    private CommonDialog changeCommdialog;

    @Override
    public void onClick(View v) {
        if (v == mTvManul) {
            setStatus(0);
        } else if (v == mTvBluetooth) {
            selectmTvBlue();
        } else if (v == imgBack) {
            // Result code 10002 is set before the back handling, so it stays set even if the
            // import dialog is then cancelled.
            setResult(10002, null);
            onBackPressed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
