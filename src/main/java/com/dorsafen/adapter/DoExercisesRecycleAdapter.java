/*
 * Drives a RecyclerView with two fixed rows followed by one row per finished sport record.
 * Position 0 is today's task card, position 1 is a summary header, and each position from 2 on
 * maps to sportList at position minus 2. The task card builds one child row per entry of
 * sportTaskList. todayListener routes clicks on those rows to RecycleItemClick and clicks on the
 * more link to SportPlanActivity. Record rows report their sportList index through
 * onClickRecycleView. The header numbers come from the StatListEntity passed to setHeadData, and
 * setIsToday hides the task card on other days.
 */
package com.dorsafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.welletix.medical_service.R;
import com.dorsafen.activity.sport.SportPlanActivity;
import com.dorsafen.result.FinishSportList;
import com.dorsafen.result.SportTask;
import com.dorsafen.result.StatListEntity;
import com.dorsafen.view.CenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

public class DoExercisesRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FinishSportList.ListEntity.SportListEntity> sportList;

    private List<SportTask.SportsTasksEntity>                 sportTaskList;

    private Context                                           context;

    private RecycleItemClick                                  recycleItemClick;

    /**
     * Number of fixed rows placed before the records. With 3 records getItemCount is 5, and
     * position 4 binds sportList index 2.
     */
    private int                                               totalHeadView = 2;
    private LayoutInflater                                    mInflater;

    /**
     * Stays null until setHeadData is called. While it is null, the header row keeps whatever it
     * last showed.
     */
    private StatListEntity statListEntity;
    /**
     * Defaults to true, so the task card shows until setIsToday(false) is called.
     */
    private boolean isToday = true;

    /**
     * The ordinal of each constant is the view type number that getItemViewType returns and
     * onCreateViewHolder matches.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TODAYTASK, ITEM_TYPE_HEAD, ITEM_TYPE_CONTENT
    }

    /**
     * onClickTodayTask receives a task row's sport type id, its getUserSportSeconds value and its
     * calories. onClickRecycleView receives an index into sportList.
     */
    public interface RecycleItemClick {
        void onClickTodayTask(int id, int mintues, int cal);

        void onClickRecycleView(int posi);
    }

    public DoExercisesRecycleAdapter(Context context, List<FinishSportList.ListEntity.SportListEntity> sportList,
                                     List<SportTask.SportsTasksEntity> sportTaskList,
                                     RecycleItemClick recycleItemClick) {
        this.context = context;
        this.sportList = sportList;
        this.sportTaskList = sportTaskList;
        this.recycleItemClick = recycleItemClick;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Always at least 2, so the task card and the header show even when there are no records.
     */
    public int getItemCount() {
        return sportList.size() + totalHeadView;
    }

    public int getItemViewType(int position) {//设置类型  (条目类型)
        if (position == 0) {
            return ITEM_TYPE.ITEM_TYPE_TODAYTASK.ordinal();
        } else if (position == 1) {
            return ITEM_TYPE.ITEM_TYPE_HEAD.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {//填充数据
        if (holder instanceof TodayTaskViewHolder) {
            TodayTaskViewHolder todayTaskViewHolder = (TodayTaskViewHolder) holder;
            // The more link is wired before the null check, so it works even when sportTaskList is
            // null. A null list otherwise leaves the card as it was last bound.
            todayTaskViewHolder.moretv.setOnClickListener(todayListener);
            if(sportTaskList == null){
                return;
            }
            if(isToday)
            {
                todayTaskViewHolder.item_today_item_ly.setVisibility(View.VISIBLE);
                // An empty task list means a rest day: the rest text shows and any task rows from
                // an earlier bind are dropped.
                if (sportTaskList.size() == 0) {
                    //休息
                    todayTaskViewHolder.rest_tv.setVisibility(View.VISIBLE);
                    removeTaskRows(todayTaskViewHolder);
                }else{
                    todayTaskViewHolder.rest_tv.setVisibility(View.GONE);
                    // Task rows are inflated again whenever the task count changes. Otherwise later
                    // binds reuse them, so the loop below has one entry of sportTaskList per row.
                    if(todayTaskViewHolder.todayTasklyList.size() != sportTaskList.size()){
                        removeTaskRows(todayTaskViewHolder);
                        for (int i = 0; i < sportTaskList.size(); i++) {
                            LinearLayout convertView = (LinearLayout)mInflater.inflate(
                                R.layout.item_today_exercises,  null);
                            TodayTaskItemHolder  taskItemHolder = new TodayTaskItemHolder(convertView);
                            // The row's holder is stored under the rest_tv id and its task entity
                            // under the item_today_exercises_ly id. The two keys keep both values
                            // apart on the same view.
                            convertView.setTag(R.id.rest_tv,taskItemHolder);
                            todayTaskViewHolder.today_task_ly.addView(convertView);
                            todayTaskViewHolder.todayTasklyList.add(convertView);
                        }
                    }

                    // Row i shows entry i of sportTaskList. The rebuild above has made both sizes
                    // equal.
                    for (int i = 0; i <todayTaskViewHolder.todayTasklyList.size() ; i++) {
                        LinearLayout convertView = todayTaskViewHolder.todayTasklyList.get(i);
                        TodayTaskItemHolder  taskItemHolder =(TodayTaskItemHolder) convertView.getTag(R.id.rest_tv);
                        SportTask.SportsTasksEntity entity = sportTaskList.get(i);
                        SportTask.SportsTasksEntity.SportTypeEntity entity2 =  entity.getSportType();
                        if (!TextUtils.isEmpty(entity2.getImgUrl())) {
                            // The icon URL is the relative imgUrl on a fixed host, loaded through
                            // the top activity. An empty imgUrl shows the default drawable
                            // instead.
                            OpenActionUtil.loadImage(BaseTopActivity.getTopActivity(), "http://static.health-assets.example"+entity2.getImgUrl(), taskItemHolder.do_sport_iv, R.drawable.app_defalut_new);
                        } else {
                            taskItemHolder.do_sport_iv.setImageResource(R.drawable.app_defalut_new);
                        }
                        taskItemHolder.do_title_tv.setText(entity2.getSportsName());
                        // The getUserSportSeconds value is shown as it is, followed by 分钟.
                        taskItemHolder.do_subtitle_tv.setText(entity.getUserSportSeconds()+"分钟");

                        // Status 0 shows finish_tv. Any other status shows start_tv.
                        if(entity.getStatus()==0){
                            taskItemHolder.start_tv.setVisibility(View.GONE);
                            taskItemHolder.finish_tv.setVisibility(View.VISIBLE);
                        }else {
                            taskItemHolder.start_tv.setVisibility( View.VISIBLE);
                            taskItemHolder.finish_tv.setVisibility(View.GONE);
                        }
                        // todayListener reads the task back from this tag. It handles the click
                        // only if the row's root view has the item_today_exercises_ly id.
                        convertView.setTag(R.id.item_today_exercises_ly,entity);
                        convertView.setOnClickListener(todayListener);
                        // Only the last task row hides its bottom divider.
                        if(i==sportTaskList.size()-1){
                            taskItemHolder.line_2.setVisibility(View.GONE);
                        }else {
                            taskItemHolder.line_2.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }else{
                //不是当天 每日运动计划 不显示
                todayTaskViewHolder.item_today_item_ly.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeadViewHolder) {
             HeadViewHolder headViewHolder = (HeadViewHolder) holder;
             if(statListEntity == null){
                 return ;
             }
             // The minutes text uses getUserSportSeconds directly. Calories are rounded to a whole
             // number, so 152.6 shows as 153.
             headViewHolder.do_minutestv.setText("" + statListEntity.getUserSportSeconds());
             headViewHolder.do_cario_tv.setText(""+Math.round(statListEntity.getCalorieBurn()));
             headViewHolder.remarktv.setText( statListEntity.getEvaluation());
            // The no-records hint depends on sportList alone, even though the numbers above come
            // from statListEntity.
            if(sportList.size() >0){
                headViewHolder.no_record_tv.setVisibility(View.GONE);
            }else{
                headViewHolder.no_record_tv.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof SportViewHolder) {
            // With no records getItemCount is 2, so a record row is normally never bound in that
            // case.
            if(sportList.size() ==0){
                return ;
            }
            // Subtracting the two fixed rows from the row position gives the record index.
            final FinishSportList.ListEntity.SportListEntity entity = sportList.get(position - totalHeadView);
            OpenActionUtil.loadImage(BaseTopActivity.getTopActivity(), "http://static.health-assets.example"+entity.getSportImgUrl(), ((SportViewHolder) holder).do_sport_iv, R.drawable.app_defalut_new);
            ((SportViewHolder) holder).do_title_tv.setText(entity.getSportsName());
            ((SportViewHolder) holder).do_subtitle_tv.setText(entity.getUserSportSeconds()+"分钟  ");
            // A one-character span drawn as the point image serves as a separator. The subtitle
            // reads like 30分钟  •  153千卡, with step counts appended only when present.
            SpannableString spanStr = new SpannableString("1");
            spanStr.setSpan(new CenteredImageSpan(context, R.drawable.point), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((SportViewHolder) holder).do_subtitle_tv.append(spanStr);
            ((SportViewHolder) holder).do_subtitle_tv.append("  ");
            ((SportViewHolder) holder).do_subtitle_tv.append(     Math.round(entity.getCalorieBurn())+"千卡");

            // The step fields are objects. A null value skips both the segment and its separator.
            if(entity.getUserStep()!=null)
            {
                ((SportViewHolder) holder).do_subtitle_tv.append("  ");
                SpannableString spanStr1 = new SpannableString("1");
                spanStr1.setSpan(new CenteredImageSpan(context, R.drawable.point), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((SportViewHolder) holder).do_subtitle_tv.append(spanStr1);
                ((SportViewHolder) holder).do_subtitle_tv.append("  ");
                ((SportViewHolder) holder).do_subtitle_tv.append("实际步数"+entity.getUserStep()+"步");
            }
            if(entity.getUserValidStep()!=null)
            {
                ((SportViewHolder) holder).do_subtitle_tv.append("  ");
                SpannableString spanStr2 = new SpannableString("1");
                spanStr2.setSpan(new CenteredImageSpan(context, R.drawable.point), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((SportViewHolder) holder).do_subtitle_tv.append(spanStr2);
                ((SportViewHolder) holder).do_subtitle_tv.append("  ");
                ((SportViewHolder) holder).do_subtitle_tv.append("有效步数"+entity.getUserValidStep()+"步");
            }

            // The last position is sportList.size() + 1, so with 3 records it is 4. The last row
            // shows line_1 and hides line_2; every other row does the reverse.
            if (position == sportList.size() + 1) {
                ((SportViewHolder) holder).line_2.setVisibility(View.GONE);
                ((SportViewHolder) holder).line_1.setVisibility(View.VISIBLE);
            } else {
                ((SportViewHolder) holder).line_2.setVisibility(View.VISIBLE);
                ((SportViewHolder) holder).line_1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The layout is chosen by the ordinal from getItemViewType. Any other type falls through to
     * the record layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {//绑定自定义的ViewHolder
        if (viewType == ITEM_TYPE.ITEM_TYPE_TODAYTASK.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.sport_today_task_item, viewGroup, false);
            return new TodayTaskViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_do_exercises_head, viewGroup, false);
            return new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_do_exercises, viewGroup, false);
            return new SportViewHolder(view);
        }

    }

    class SportViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView do_sport_iv;

        public TextView  do_title_tv;

        public TextView  do_subtitle_tv;

        public View      line_2, line_1;

        public SportViewHolder(View itemView) {
            super(itemView);
            do_sport_iv = (ImageView) itemView.findViewById(R.id.do_sport_iv);
            do_title_tv = (TextView) itemView.findViewById(R.id.do_title_tv);
            do_subtitle_tv = (TextView) itemView.findViewById(R.id.do_subtitle_tv);
            line_1 = itemView.findViewById(R.id.line_1);
            line_2 = itemView.findViewById(R.id.line_2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Subtracting the two fixed rows turns the adapter position into a sportList index.
            recycleItemClick.onClickRecycleView(getAdapterPosition() - totalHeadView);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public TextView    do_minutestv;

        public TextView    do_cario_tv;

        public LinearLayout    no_record_tv;

        public TextView    remarktv;

        public HeadViewHolder(View itemView) {
            super(itemView);
            no_record_tv =  (LinearLayout) itemView.findViewById(R.id.no_record_tv);
            do_minutestv = (TextView) itemView.findViewById(R.id.do_minutestv);
            do_cario_tv = (TextView) itemView.findViewById(R.id.do_cario_tv);
            remarktv = (TextView) itemView.findViewById(R.id.remarktv);
        }
    }

    class TodayTaskViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout     today_task_ly;

        public TextView    rest_tv;

        public TextView    moretv;

        public LinearLayout     item_today_item_ly;

        /**
         * Task rows currently added to today_task_ly. Its size is compared with sportTaskList to
         * decide whether the rows must be rebuilt.
         */
        public List<LinearLayout>   todayTasklyList = new ArrayList<>();

        public TodayTaskViewHolder(View itemView) {
            super(itemView);
            today_task_ly = (LinearLayout) itemView.findViewById(R.id.today_task_ly);
            rest_tv = (TextView) itemView.findViewById(R.id.rest_tv);
            moretv = (TextView) itemView.findViewById(R.id.moretv);
            item_today_item_ly = (LinearLayout) itemView.findViewById(R.id.item_today_item_ly);

        }

    }

    /**
     * Extends ViewHolder only to hold view references. Each instance lives in a row tag and is
     * never handed to the RecyclerView.
     */
    class TodayTaskItemHolder extends RecyclerView.ViewHolder {

        public ImageView do_sport_iv;

        public TextView    do_title_tv;

        public TextView    do_subtitle_tv;

        public TextView    start_tv;

        public TextView       finish_tv;

        public View        line_2;


        public TodayTaskItemHolder(View itemView) {
            super(itemView);
            do_sport_iv = (ImageView) itemView.findViewById(R.id.do_sport_iv);
            do_title_tv = (TextView) itemView.findViewById(R.id.do_title_tv);
            do_subtitle_tv = (TextView) itemView.findViewById(R.id.do_subtitle_tv);
            start_tv = (TextView) itemView.findViewById(R.id.start_tv);
            finish_tv = (TextView) itemView.findViewById(R.id.finish_tv);
            line_2 = itemView.findViewById(R.id.line_2);

        }
    }

    /**
     * Shared by the more link and by every task row; the view id tells them apart.
     */
    View.OnClickListener todayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.item_today_exercises_ly) {
                SportTask.SportsTasksEntity entity = (SportTask.SportsTasksEntity) view.getTag(R.id.item_today_exercises_ly);
                SportTask.SportsTasksEntity.SportTypeEntity sportTypeEntity = entity.getSportType();
                // The calories and the getUserSportSeconds value are passed along with the sport
                // type id.
                int cal = entity.getCalories();
                int mintue = entity.getUserSportSeconds();
                recycleItemClick.onClickTodayTask(sportTypeEntity.getId(), mintue,cal);
            }else if (id == R.id.moretv) {
                // Starts SportPlanActivity from the context given to the constructor.
                context.startActivity(new Intent(context, SportPlanActivity.class));
            }
        }
    };
    /**
     * Only stores the value. The header shows it the next time it is bound.
     */
    public void setHeadData(StatListEntity statListEntity)
    {
        this.statListEntity = statListEntity;
    }

    /**
     * Only stores the flag. The task card is shown or hidden the next time it is bound.
     */
    public void setIsToday(boolean isToday)
    {
        this.isToday = isToday;
    }

    /**
     * Removes only the tracked rows, then empties the list so that the next size check rebuilds
     * the rows from scratch.
     */
    private void removeTaskRows(TodayTaskViewHolder holder)
    {
        for (LinearLayout row : holder.todayTasklyList) {
            holder.today_task_ly.removeView(row);
        }
        holder.todayTasklyList.clear();
    }
}
