/*
 * Renders one cell of a blood-sugar table as a tappable view and opens the entry screen for that
 * cell's check point. Construction inflates the outer layout. setSugardataBing stores the cell
 * data, inflates the inner ViewStub on its first call, caches the child views and then sets their
 * visibility and colour through setitemViewState. A tap copies the cell's period, time, remark and
 * any existing reading into a BloodSugarsEntity, tells the bound SugarTableView which item was
 * clicked, shades this cell and starts SugarActivity. originalColor and corlorChaged are only
 * stored and exposed here, for other code to read and reset.
 */
package com.dorsafen.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.area_sugar.SugarActivity;
import com.dorsafen.model.HomeMiddleData;
import com.dorsafen.result.SugarTableResult;
import com.dorsafen.tool.SugarDataUtil;

public class SugarViewItem extends FrameLayout implements View.OnClickListener {


    /**
     * The image and text fields stay null until the first setSugardataBing call inflates the stub;
     * setitemViewState is only reached after that, so it never sees them unset.
     */
    private ImageView ivremark;

    private ImageView ivBigBluePoint;
    private ImageView ivLittleBluePoint;
    private ImageView ivAddmark;

    private TextView tvVal;
    private View mainView;
    /**
     * Cell currently shown; null means an empty slot that only shows the add mark and ignores
     * taps.
     */
    private SugarTableResult.ListBean.DatasBean.CheckPointsBean mCellsEntity;
    private View rlValContent;
    private boolean isRecommend = false;
    /**
     * Root of the inflated ViewStub. A non-null value records that the stub was already inflated,
     * since a ViewStub can be inflated only once.
     */
    private View importPanel = null;

    /**
     * Set to true when this cell is tapped and its background replaced; readable and resettable
     * through the accessors below.
     */
    private boolean corlorChaged=false;
    private int originalColor;
    private SugarTableView mTable;



    public SugarViewItem(Context context) {
        super(context);
        iniView(context);
    }


    public SugarViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context);
    }

    public SugarViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context);
    }


    /**
     * With this view passed as root and attached, inflate returns the root, so mainView is this
     * FrameLayout itself and the layout becomes its child.
     */
    private void iniView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mainView = layoutInflater.inflate(R.layout.item_sugarview, this);

    }

    /**
     * 设置itemView的状态
     */
    private void setitemViewState() {
        if (mCellsEntity == null) { //添加点
            ivAddmark.setVisibility(View.VISIBLE);
            rlValContent.setVisibility(View.GONE);
            ivremark.setVisibility(View.GONE);
            ivBigBluePoint.setVisibility(View.GONE);
        } else {
            // Four cases follow: recommended with a reading shows the value and small blue dot,
            // recommended without one shows the big blue dot, plain with a reading shows the value
            // alone, plain without one shows the add mark.
            if (mCellsEntity.isRecommended()) {//如果是推荐点则显示推荐点
                if(mCellsEntity.getValue()!=null) {//推荐点有值也显示
                    rlValContent.setVisibility(View.VISIBLE);//显示内容层
                    ivAddmark.setVisibility(View.GONE);//不显示添加点
                    ivBigBluePoint.setVisibility(View.GONE);//不显示大的推荐点
                    tvVal.setVisibility(View.VISIBLE);//显示值
                    ivLittleBluePoint.setVisibility(View.VISIBLE);//显示小的推荐点
                    //设置血糖的值
                    tvVal.setText(String.format("%.1f", mCellsEntity.getValue().getValue()));
                }else {//如果为null显示大的推荐点
                    ivAddmark.setVisibility(View.GONE);//不显示添加点
                    rlValContent.setVisibility(View.GONE);//不显示内容层
                    ivBigBluePoint.setVisibility(View.VISIBLE);//显示大的推荐点
                    tvVal.setVisibility(View.GONE);//不显示值
                }

            } else { //如果不是推荐点
                //设置血糖的值
                if (mCellsEntity.getValue() != null) {
                    // The reading is printed with one decimal in the default locale, so 5.67 is
                    // shown as "5.7".
                    rlValContent.setVisibility(View.VISIBLE);//显示内容层
                    ivAddmark.setVisibility(View.GONE);//不显示添加点
                    ivBigBluePoint.setVisibility(View.GONE);//不显示大的推荐点
                    tvVal.setVisibility(View.VISIBLE);//显示值
                    ivLittleBluePoint.setVisibility(View.GONE);//不显示小的推荐点
                    //设置血糖的值
                    tvVal.setText(String.format("%.1f", mCellsEntity.getValue().getValue()));
                } else {
                    ivAddmark.setVisibility(View.VISIBLE);//显示添加点
                    rlValContent.setVisibility(View.GONE);//不显示内容层
                    ivBigBluePoint.setVisibility(View.GONE);//不显示大的推荐点
                    tvVal.setVisibility(View.GONE);//不显示值
                }

            }
            //remark
            if (mCellsEntity.isRemark()) {//显示标记点
                ivremark.setVisibility(View.VISIBLE);
            } else {//不显示标记点
                ivremark.setVisibility(View.GONE);
            }
            //设置血糖的颜色
            if(tvVal.getVisibility()==View.VISIBLE) {
                tvVal.setTextColor(SugarDataUtil.getSugarColor(mCellsEntity));
            }
        }
    }

    /**
     * Must be called before the first tap, because onClick calls mTable.itemClick without a null
     * check.
     */
    public void bindTable(SugarTableView sugarTable) {
        mTable=sugarTable;
    }

    public int getOriginalColor() {
        return originalColor;
    }

    public boolean isCorlorChaged() {
        return corlorChaged;
    }

    @Override
    public void onClick(View v) {
        if (mCellsEntity != null) {
            // todayTS is compared with System.currentTimeMillis, so it is a millisecond timestamp;
            // a later value means a future day, and the tap is refused before any logging or
            // navigation.
            if (mCellsEntity.getTodayTS() > System.currentTimeMillis()) {
                Toast.makeText(getContext(), "不能选择将来的日期", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getContext(), SugarActivity.class);
            LogController.insertLog("event-short-glucose");
            HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity meal = new HomeMiddleData.BloodSugarInfoEntity.BloodSugarsEntity();
            meal.setMonitorPoint(mCellsEntity.getPeriod());  //血糖监测时机
            // Defaults to the check point's day; replaced by collectTime below when a reading
            // exists.
            meal.setDateTime(mCellsEntity.getTodayTS());
            meal.setRemark(mCellsEntity.getRemark());
            if (mCellsEntity.getValue() != null) {
                meal.setId(mCellsEntity.getValue().getId()); //血糖id
                meal.setValue(mCellsEntity.getValue().getValue());//血糖数据
                meal.setDateTime(mCellsEntity.getCollectTime());
            }
            intent.putExtra("monitorPoint", meal.getMonitorPoint());
            // A slot without a reading gets an empty source string.
            String source = mCellsEntity.getValue() != null ? mCellsEntity.getValue().getSource() : "";
            meal.setSource(source);
            intent.putExtra("meal", meal);
            // The table is told first; this cell then marks itself as recoloured and takes the
            // shadowitem background before the activity starts.
            mTable.itemClick(this);//通知表格点击了
            corlorChaged = true;
            setBackgroundResource(R.drawable.shadowitem);//增加灰色背景
            getContext().startActivity(intent);
        }
    }

    public void setCorlorChaged(boolean corlorChaged) {
        this.corlorChaged = corlorChaged;
    }

    /**
     * mainView is this view (see iniView), so this changes the item's own layout params; those
     * must already exist, which is the case once the item has been given params or added to a
     * parent.
     */
    public void setHeightandWidth(int height, int width) {
        ViewGroup.LayoutParams params = mainView.getLayoutParams();
        params.width = width;
        params.height = height;
        mainView.setLayoutParams(params);
    }

    public void setOriginalColor(int originalColor) {
        this.originalColor = originalColor;
    }


    /**
     * Can be called again to rebind the same view: only the first call inflates the stub, and
     * later calls reuse the cached children. The click listener is set on every call, and onClick
     * ignores null data.
     */
    public void setSugardataBing(SugarTableResult.ListBean.DatasBean.CheckPointsBean sugarAllEntity) {
        this.mCellsEntity = sugarAllEntity;
        if (importPanel == null) {
            ViewStub vstub_mainView = (ViewStub) mainView.findViewById(R.id.vstub_main);
            importPanel = vstub_mainView.inflate();
            ivBigBluePoint = (ImageView) importPanel.findViewById(R.id.iv_bigblue_point);
            ivLittleBluePoint = (ImageView) importPanel.findViewById(R.id.iv_little_blue);
            ivremark = (ImageView) importPanel.findViewById(R.id.iv_remark);
            rlValContent = importPanel.findViewById(R.id.rl_contentMain);
            ivAddmark = (ImageView) importPanel.findViewById(R.id.iv_add);
            tvVal = (TextView) importPanel.findViewById(R.id.tv_val);
        }
        setOnClickListener(this);
        setitemViewState();
    }
}
