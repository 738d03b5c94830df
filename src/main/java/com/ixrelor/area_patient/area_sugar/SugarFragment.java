/*
 * Runs the main blood sugar screen: a pager of input pages with an animated height, a task list,
 * and check-in and chart buttons. Task lists and check-in results both arrive in onResponse; task
 * lists are requested on resume, when the fragment is shown, and whenever the handler gets a
 * message from an input page. Each page has a flag that is true while it sits at collapsedHeight;
 * setInputOpen flips it as input opens or closes, and onPageSelected reads it to size the pager
 * for the page entered. currentHeight holds the last target height, the start of the next
 * animation.
 */
package com.ixrelor.area_patient.area_sugar;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltevik.wentang.R;

import com.ixrelor.area_patient.area_task.TaskListAdapter;
import com.ixrelor.area_patient.area_task.TaskListPOJO;
import com.ixrelor.area_patient.area_task.TaskManager;
import com.welletix.model.Task;
import com.ixrelor.base.BaseActivity;
import com.ixrelor.base.BaseFragment;
import com.ixrelor.util.Const;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SugarFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * True means the page is collapsed and false that its input is open; all three start true to
     * match currentHeight starting at collapsedHeight.
     */
    private boolean manualExpanded = true;
    private boolean machineExpanded = true;
    private boolean bloodPressureExpanded = true;

    private ViewPager pager;
    private SugarPagerAdapter pagerAdapter;
    private ImageView manualButton;
    private ImageView machineButton;
    private ImageView chartButton;
    private ImageView bloodPressureButton;
    private TextView signInView;

    private ListView taskList;
    private List<Task> tasks;
    private TaskListAdapter taskAdapter;

    private int collapsedHeight;
    private int expandedHeight;
    private int machineHeight;
    private int bloodPressureHeight;
    private int currentHeight;
    private SugarManualInputFragment manualInputFragment;

    private TextView criticizeText;
    private List<CheckinPOJO.Checkins> checkins;


    /**
     * Any message, whatever its what value, triggers a fresh task-list request with this fragment
     * as receiver, so an input page can refresh the tasks after saving.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TaskManager taskManager = TaskManager.getInstance(context);
            taskManager.request(SugarFragment.this);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built with the child fragment manager, so the input pages belong to this fragment; its
        // constructor also fills manualInputFragment.
        pagerAdapter = new SugarPagerAdapter(getChildFragmentManager());
        return inflater.inflate(R.layout.fragment_main_sugar, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pager heights from dp2px: collapsed 300, manual open 600, machine 380, blood pressure
        // 420.
        currentHeight = dp2px(300);
        collapsedHeight = dp2px(300);
        expandedHeight = dp2px(600);
        machineHeight = dp2px(380);
        bloodPressureHeight = dp2px(420);
        taskList = (ListView) view.findViewById(R.id.listView);
        manualButton = (ImageView) view.findViewById(R.id.img_manual);
        machineButton = (ImageView) view.findViewById(R.id.img_machine);
        bloodPressureButton = (ImageView) view.findViewById(R.id.img_blood_pressure);
        signInView = (TextView) view.findViewById(R.id.tv_sign_in);
        chartButton = (ImageView) view.findViewById(R.id.img_chart);
        chartButton.setOnClickListener(this);
        signInView.setOnClickListener(this);
        manualButton.setSelected(true);
        machineButton.setSelected(false);

        pager = (ViewPager) view.findViewById(R.id.view_pager);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter);

        // When Const.getUid returns "-1000", the sign-in view is hidden but still takes its layout
        // space.
        if ("-1000".equals(Const.getUid(context)))
            signInView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        TaskManager.getInstance(context).request(this);
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // The chart button is disabled while this fragment is hidden, and the task list is
        // reloaded each time it is shown again.
        chartButton.setEnabled(!hidden);

        if (!hidden) {
            TaskManager taskManager = TaskManager.getInstance(context);
            taskManager.request(this);
        }

    }

    @Override
    public void onResponse(Object response, String taskId, boolean rawData) {
        super.onResponse(response, taskId, rawData);
        if (response instanceof TaskListPOJO) {
            TaskListPOJO task = (TaskListPOJO) response;
            tasks = task.getTasks();

            // The adapter is made once and later fed new data; setAdapter is still called on every
            // response.
            if (taskAdapter == null) {
                taskAdapter = new TaskListAdapter(((BaseActivity) context), tasks);
            } else {
                taskAdapter.setData(tasks);
            }

            taskList.setAdapter(taskAdapter);
        } else if (response instanceof CheckinPOJO) {

            CheckinPOJO checkinPOJO = (CheckinPOJO) response;
            checkins = checkinPOJO.getCheckIns();
            // Counts entries with status 1; statuses 1, 0, 1, 1 give 3.
            int signedTimes = 0;
            for (int i = 0; i < checkins.size(); i++) {
                CheckinPOJO.Checkins checkin = checkins.get(i);
                if (checkin.getStatus() == 1)
                    signedTimes++;
            }
            // Unless the code is 2220, today's reward is toasted from index day - 1 and
            // CheckInActivity is opened; with code 2220 a dialog shows the count instead. The
            // index needs at least as many entries as today's day of month.
            if (2220 != checkinPOJO.getCode()){
                Toast(checkins.get(getCurrentDay() - 1).getReward());
                startActivity(new Intent(getActivity(), CheckInActivity.class));
            } else {

                showCheckinDialog("今天您已经签到过了,请明天再来"+ "\n" + "您已签到"+signedTimes+"天");
            }

        }
    }

    private int getCurrentDay(){
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DATE);
        return day;

    }


    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called on every scroll frame, so the keyboard closes as soon as a swipe starts.
        hideKeyBoard();
    }


    @Override
    public void onPageSelected(int position) {
        // realize toggle when switch segment
        if (position == 0) {
            manualButton.setSelected(true);
            machineButton.setSelected(false);
            bloodPressureButton.setSelected(false);
            // Entering the manual page: a collapsed flag shrinks the pager back to
            // collapsedHeight; an open one first makes the page content visible and grows to
            // expandedHeight.
            if (manualExpanded) {
                animateHeight(pager, currentHeight, collapsedHeight);
                currentHeight = collapsedHeight;
            } else {
                manualInputFragment.setContentVisibility(View.VISIBLE);
                animateHeight(pager, currentHeight, expandedHeight);
                currentHeight = expandedHeight;
            }
        } else if (position == 1) {
            manualButton.setSelected(false);
            machineButton.setSelected(true);
            bloodPressureButton.setSelected(false);
            // Example: manual input open at 600, then a swipe to the machine page while its flag
            // is true; the pager animates from 600 to 300 and currentHeight becomes 300.
            if (machineExpanded) {
                animateHeight(pager, currentHeight, collapsedHeight);
                currentHeight = collapsedHeight;
            } else {
                animateHeight(pager, currentHeight, machineHeight);
                currentHeight = machineHeight;
            }
        } else if (position == 2) {
            manualButton.setSelected(false);
            machineButton.setSelected(false);
            bloodPressureButton.setSelected(true);
            if (bloodPressureExpanded) {
                animateHeight(pager, currentHeight, collapsedHeight);
                currentHeight = collapsedHeight;
            } else {
                animateHeight(pager, currentHeight, bloodPressureHeight);
                currentHeight = bloodPressureHeight;
            }
        }
    }

    class SugarPagerAdapter extends FragmentStatePagerAdapter implements InputToggleListener {
        /**
         * The constructor adds two pages, manual at index 0 and machine at index 1, and registers
         * this adapter as both pages' InputToggleListener.
         */
        List<Fragment> fragments = new ArrayList<Fragment>();

        public SugarPagerAdapter(FragmentManager fm) {
            super(fm);
            manualInputFragment = new SugarManualInputFragment();
            SugarMachineInputFragment machine = new SugarMachineInputFragment();
            manualInputFragment.setChangeListener(this);
            machine.setChangeListener(this);
            // The manual page gets the shared handler here, so its results can trigger the
            // task-list refresh.
            manualInputFragment.setResultHandler(handler);
            fragments.add(manualInputFragment);
            fragments.add(machine);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated
            return -2;
        }

        /**
         * Expands or collapses the pager height for the current page.
         */
        @Override
        public void setInputOpen(boolean open) {
            // Pages 0 and 2 change only on a real state change, so a repeated open or close does
            // nothing; page 1 animates on every call, even when already in that state.
            int page = pager.getCurrentItem();

            if (page == 0) {
                if (open && manualExpanded) {
                    // animateHeightToggle opens from collapsedHeight rather than currentHeight, so
                    // opening always starts at the collapsed height.
                    animateHeightToggle(true, pager, expandedHeight);
                    currentHeight = expandedHeight;
                    manualExpanded = false;
                } else if (!manualExpanded && !open) {
                    animateHeightToggle(false, pager, expandedHeight);
                    manualExpanded = true;
                    currentHeight = collapsedHeight;
                }
            } else if (page == 1) {
                animateHeightToggle(open, pager, machineHeight);
                if (open) {
                    machineExpanded = false;
                    currentHeight = machineHeight;
                } else {
                    machineExpanded = true;
                    currentHeight = collapsedHeight;
                }
            } else if(page == 2){
                if (open && bloodPressureExpanded) {
                    animateHeightToggle(open, pager, bloodPressureHeight);
                    bloodPressureExpanded = false;
                    currentHeight = bloodPressureHeight;
                } else if(!bloodPressureExpanded && !open){
                    animateHeightToggle(open, pager, bloodPressureHeight);
                    bloodPressureExpanded = true;
                    currentHeight = collapsedHeight;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_chart:
                startActivity(new Intent(getActivity(), SugarChartActivity.class));
                break;
            case R.id.tv_sign_in:
                CheckinManager checkinManager = CheckinManager.getInstance(getActivity());
                checkinManager.checkin(this, 8);
                break;
            default:
                break;
        }
    }

    public interface InputToggleListener {
        public void setInputOpen(boolean open);
    }

    public void selectPage(int page) {
        // Skips a redundant set; a change fires onPageSelected through the registered listener,
        // which resizes the pager.
        if (pager.getCurrentItem() != page) {
            pager.setCurrentItem(page);
        }
    }

    private void animateHeightToggle(boolean up, final View view, int height) {
        final ValueAnimator slideAnimator;
        if (up) {
            // Opening uses the default interpolator; closing uses AnticipateInterpolator with
            // tension 2, so the height first rises a little past its start before dropping to
            // collapsedHeight. Both run 600 ms.
            slideAnimator = ValueAnimator.ofInt(collapsedHeight, height);
            slideAnimator.setDuration(600);
        } else {
            slideAnimator = ValueAnimator.ofInt(height, collapsedHeight);
            slideAnimator.setInterpolator(new AnticipateInterpolator(2f));
            slideAnimator.setDuration(600);
        }

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the view's layout height and reapplies
                // the params so the change is laid out.
                int value = (Integer) animation.getAnimatedValue();
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });

        slideAnimator.start();

    }

    private void animateHeight(final View view, int start, int end) {
        final ValueAnimator slideAnimator;
        // Unlike animateHeightToggle, this starts from the given height, which onPageSelected
        // passes as currentHeight.
        slideAnimator = ValueAnimator.ofInt(start, end);
        slideAnimator.setDuration(600);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });

        slideAnimator.start();

    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection clears the support Fragment's private child manager field after
            // detaching; if the field is missing or cannot be set, the error is rethrown
            // unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // set object , arg1 ---> owner object;arg2 ---> field value
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void showCheckinDialog(String showMsg) {
        AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        // The custom layout is set on the window after show(), since AlertDialog installs its own
        // content when first shown and would replace an earlier one.
        myDialog.show();
        myDialog.setCancelable(true);
        myDialog.getWindow().setContentView(R.layout.dialog_sugar_checkin);

        criticizeText = (TextView) myDialog.getWindow().findViewById(R.id.tv_sugar_criticize_content);
        criticizeText.setText(showMsg);

    }

}
