/*
 * Plays a course's audio chapters one page at a time, with a chapter grid, seek bar, home-key
 * pause and a closing star rating. onCreate requests the course, and the listener's success
 * callback hands the result to initData, which builds one pager page per chapter and starts
 * chapter 0. Each page selection points path at that chapter's audio, preferring a finished cached
 * copy, and posts message 0 to the handler. The handler resets the MediaPlayer on a background
 * thread while mediapared is false, and runThread's worker waits for that flag before calling
 * playUrl(path). The threads share path, thread, mediapared and player, so the reset must clear
 * mediapared before the worker starts.
 */
package com.dorsafen.activity.trilogy;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.adapter.MyBaseAdapter;
import com.welletix.jkysbase.FileUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.ListUtil;
import com.welletix.jkysbase.TimeUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.AutoScrollViewPager;
import com.welletix.medical_service.R;
import com.welletix.tools.TaskRewardUtils;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.manager.Player;
import com.dorsafen.model.TaskIncentiveData;
import com.dorsafen.result.TrilogyChapterData;
import com.dorsafen.view.CustomMarkStar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the header and play button, and as the completion listener of
 * the player's MediaPlayer, which drives the move to the next page.
 */
public class TrilogyAudioActivity extends PTTopActivity implements View.OnClickListener,MediaPlayer.OnCompletionListener{
    private AutoScrollViewPager middleViewPager;
    /**
     * One inflated page per chapter, in chapter order, so a pager position is also a chapter
     * index; ViewPagerAdapter receives this same list object.
     */
    private List<View> list=new ArrayList<View>();
    private RelativeLayout container;
    private TextView mAudioTitle,mPageIndex,mAudioHeadTitle;
    private TextView mAudioProTime,mAudioLength;
    private ImageView mAudioIcon;
    private ImageView mAudioControl;//暂停与播放
    private SeekBar  musicProgress;//进度条
    private Player player;
    private int pro;
    private LinearLayout headLayout;
    /**
     * Remote URL or local cached file of the current page's audio; stays empty until a chapter is
     * chosen, and runThread does nothing while it is empty.
     */
    private String path="";
    private List<TrilogyChapterData.ChaptersEntity> chapters = new ArrayList<>();
    /**
     * Index of the shown page; onCompletion increments it to pick the next chapter.
     */
    private int pageNum=0;
    /**
     * Worker started by runThread; null makes the next runThread create a new worker that calls
     * playUrl, while non-null makes it only call play() to resume.
     */
    private Thread thread;
    /**
     * Mirrors the control icon: true shows the pause icon while audio should be playing.
     */
    private boolean isPlaying=true;
    /**
     * Set after a home-key pause; onResume then calls runThread, and initData skips auto-start
     * while it is true.
     */
    private boolean isStart=false;
    private boolean evaluated=false;
    /**
     * Cleared on each page selection and set by any seek-bar change that arrives while media
     * plays; onCompletion only advances when it is true.
     */
    private boolean directjump = false;
    /**
     * Equal ids mean this course is the last one, so finishing its final chapter opens the rating
     * dialog instead of closing.
     */
    private int currentId,lastId;
    /**
     * Static, so it outlives this instance; onCreate resets it to null and the page logs record
     * its id, or "null" before data arrives.
     */
    private static TrilogyChapterData bean = null;
    private String audioName;
    private File filePath;
    /**
     * Cache folder for downloaded chapters, ending in a slash so a bare file name can be appended.
     */
    private String audioPath;
    /**
     * Chapter grid adapter for the popup; created in initView and filled in initData.
     */
    private AudioChapterAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * False while the handler's background thread stops and re-prepares the player; volatile
     * because that thread writes it and the worker thread polls it.
     */
    private volatile boolean mediapared = true;



    /**
     * Applies the course response: an empty chapter list returns before any page is built or path
     * is set, so nothing plays. Otherwise it builds pages, selects chapter 0 and starts playback
     * unless a home-key pause is pending. With 3 chapters the pager gets 3 pages and the index
     * reads "1/3".
     */
    private void initData(TrilogyChapterData bean){
        TrilogyAudioActivity.bean = bean;
        lastId = bean.getLastId();
        currentId = bean.getId();
        mAudioHeadTitle.setText(bean.getTitle());
        chapters = bean.getChapters();
        if (ListUtil.isListEmpty(chapters)){
            return;
        }
        // The grid popup shows the same chapter list as the pager.
        adapter.addList(chapters);
        LayoutInflater inflater=LayoutInflater.from(context);
        middleViewPager= (AutoScrollViewPager) findViewById(R.id.middle_viewpager);
        container= (RelativeLayout) findViewById(R.id.container);
        int viewPagerItemSize = chapters.size();
        for (int i = 0; i < viewPagerItemSize; i++) {
            View view=inflater.inflate(R.layout.viewpager_item_onlineaudio,null);
            TextView content=(TextView)view.findViewById(R.id.audio_content_data);
            TextView title=(TextView)view.findViewById(R.id.audio_content_title);
            ImageView headIcon=(ImageView)view.findViewById(R.id.audio_head_icon);
            TrilogyChapterData.ChaptersEntity chapter = chapters.get(i);
            // Null chapters get an empty page, so pager positions match chapter indices.
            if (chapter != null) {
                title.setText(chapter.getTitle());
                content.setText(chapter.getSynopsis());
                // Image paths are relative and get the static host prefixed; an empty path keeps
                // the default banner.
                if (!TextUtils.isEmpty(chapter.getBigImageUrl())){
                    OpenActionUtil.loadImage(this,"http://static.audio-course.example"+chapter.getBigImageUrl(),headIcon,R.drawable.default_banner_img);
                }else {
                    headIcon.setImageResource(R.drawable.default_banner_img);
                }
            }
            list.add(view);
        }
        // Keeps up to three pages on each side of the current one attached instead of destroying
        // them.
        middleViewPager.setOffscreenPageLimit(3);
        // Touches anywhere in the surrounding container are forwarded to the pager, so swipes
        // outside its bounds still turn pages.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return middleViewPager.dispatchTouchEvent(event);
            }
        });
        // This local pager adapter is separate from the adapter field, which serves the chapter
        // grid.
        ViewPagerAdapter adapter = new ViewPagerAdapter(list);//适配器

        middleViewPager.setAdapter(adapter);
        middleViewPager.setOnPageChangeListener(new ViewPagerPageChangeListener());

        // A null first chapter leaves path unchanged, so runThread returns early while path is
        // still empty.
        TrilogyChapterData.ChaptersEntity chapter = chapters.get(0);
        if (chapter != null) {
            path="http://static.audio-course.example"+chapter.getContentUrl();
            // May swap path to a finished local copy, or queue a download while playback streams.
            saveOnlineAudio();
        }
        mAudioTitle.setText("章节1");
        mPageIndex.setText("1/"+chapters.size());
        if (chapter != null && !TextUtils.isEmpty(chapter.getSmallImageUrl())){
            OpenActionUtil.loadImage(this,"http://static.audio-course.example"+chapter.getSmallImageUrl(),mAudioIcon,R.drawable.icon_default);
        }else {
            mAudioIcon.setImageResource(R.drawable.icon_default);
        }
        // isStart true means the home key was pressed before data arrived; playback then waits for
        // onResume.
        if (!isStart) {
            runThread();
        }

    }

    /**
     * Must run before the course arrives, because initData uses the title view, the grid adapter
     * and the player created here.
     */
    private void initView(){
        mAudioTitle= (TextView)findViewById(R.id.audio_title);
        mPageIndex= (TextView)findViewById(R.id.page_index);
        mAudioProTime= (TextView)findViewById(R.id.audio_process_time);
        mAudioLength= (TextView) findViewById(R.id.audio_length_time);
        mAudioIcon= (ImageView) findViewById(R.id.audio_icon);
        mAudioControl= (ImageView) findViewById(R.id.audio_control_icon);
        musicProgress= (SeekBar) findViewById(R.id.audio_progress);
        mAudioHeadTitle = (TextView) findViewById(R.id.audio_head_title);
        headLayout = (LinearLayout) findViewById(R.id.audio_head_layout);
        findViewById(R.id.audio_head_back).setOnClickListener(this);
        findViewById(R.id.audio_head_right).setOnClickListener(this);

        mAudioControl.setOnClickListener(this);
        // The player is built with the seek bar; its inner MediaPlayer reports completion back to
        // this activity.
        player =new Player(musicProgress);
        player.mediaPlayer.setOnCompletionListener(this);

        musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        int tempProgress = musicProgress.getSecondaryProgress();//缓冲进度

        adapter = new AudioChapterAdapter();
    }

    //创建
    class ViewPagerAdapter extends PagerAdapter {
        /**
         * Same list object as the activity's page list, so positions map straight to chapters.
         */
        private List<View>list=null;
        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list and can be added again later.
            container.removeView(list.get(position));
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }

    //滑动View  停止和播放
    class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Switches the audio to the chosen page: it resets directjump, updates the index, sets
         * path, and posts message 0 to restart playback. Moving to position 2 of 5 shows "3/5". A
         * null chapter returns after the index update, before path changes, so the previous audio
         * keeps playing.
         */
        @Override
        public void onPageSelected(int position) {
            if (ListUtil.isListEmpty(chapters)){
                return;
            }
            // Guards against a position past the end of the chapter list.
            if (position>=chapters.size()){
                return;
            }
            pageNum=position;
            directjump = false;
            mPageIndex.setText(pageNum+1+"/"+chapters.size());
            TrilogyChapterData.ChaptersEntity chapter = chapters.get(position);
            if (chapter == null) {
                return;
            }
            path = "http://static.audio-course.example"+chapter.getContentUrl();
            saveOnlineAudio();
            mAudioTitle.setText("章节"+(pageNum+1));
            if (!TextUtils.isEmpty(chapter.getSmallImageUrl())){
                OpenActionUtil.loadImage(TrilogyAudioActivity.this,"http://static.audio-course.example"+chapter.getSmallImageUrl(),mAudioIcon,R.drawable.icon_default);
            }else {
                mAudioIcon.setImageResource(R.drawable.icon_default);
            }
            //重置时间
            mAudioProTime.setText("");
            mAudioLength.setText("");
            // Message 0 makes the handler reset the player and start a new worker for the new
            // path.
            handler.sendEmptyMessage(0);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * handleMessage skips if it is gone.
     */
    private Handler handler=new MyHandler(TrilogyAudioActivity.this);

    private static class MyHandler extends Handler {
        private WeakReference<TrilogyAudioActivity> mActivityWR;
        public MyHandler(TrilogyAudioActivity activity) {
            mActivityWR = new WeakReference<TrilogyAudioActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TrilogyAudioActivity activity = mActivityWR.get();
            if (activity ==null){
                return;
            }
            // Order matters: the old worker is interrupted and dropped so runThread builds a new
            // one, and mediapared is cleared before the reset thread starts. The new worker
            // therefore cannot call playUrl on a half-reset player.
            if (msg.what==0) {
                if (activity.thread!=null) {
                    activity.thread.interrupt();
                    activity.thread=null;
                }
                activity.mediapared = false;
                new Thread() {
                    @Override
                    public void run() {
                            // stop and prepare are caught separately, so prepare is still tried
                            // when stop throws.
                            try {
                                activity.player.mediaPlayer.stop();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                activity.player.mediaPlayer.prepare();// 缓冲
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        // Set even after a failed prepare, so the waiting worker never spins
                        // forever.
                        activity.mediapared = true;
                    };
                }.start();
                activity.runThread();
            }
        }
    }

    /**
     * Resumes or starts playback of path: it shows the pause icon and sets isPlaying. With no
     * worker it starts a thread that waits for mediapared and then calls playUrl with the path
     * current at that moment; otherwise it only calls play(). Because a finished worker is not
     * cleared, a later call such as after a home-key pause just resumes.
     */
    private void runThread() {
        if (TextUtils.isEmpty(path)){
            return;
        }
        mAudioControl.setImageResource(R.drawable.audio_pause);
        isPlaying = true;
        if (thread==null) {
            try {
                thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 100 ms; an interrupt from the handler makes a stale worker
                        // return without playing.
                        while (!mediapared){
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        // The player can be nulled by the rating dialog buttons or onDestroy
                        // before this runs.
                        if (player!=null&&player.mediaPlayer!=null){
                            player.playUrl(path);
                        }
                    }
                });
                thread.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            if (player!=null) {
                player.play();
            }
        }
    }

    /**
     * The file name is the text after the last slash, so a path ending in "/ch1.mp3" maps to
     * audioPath + "ch1.mp3"; with no slash the whole path is used.
     */
    private void saveOnlineAudio() {

        try {
            audioName = path.substring(path.lastIndexOf("/") + 1, path.length());
            File file = new File(audioPath + audioName);
            // Not cached yet: a hidden background download saves it under audioPath while path
            // stays remote and this playback streams. A cached file whose download has finished
            // swaps path to the local copy.
            // Any failure is swallowed and path stays unchanged.
            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            if (!file.exists()) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
                request.setDestinationUri(Uri.fromFile(file));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                manager.enqueue(request);
            } else if (!isDownloading(manager, file)) {
                path = audioPath + audioName;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Scans the DownloadManager for downloads that are pending, running or paused and compares
     * each one's local URI with the file's URI string; a match means the file on disk is still
     * partial.
     */
    private boolean isDownloading(DownloadManager manager, File file) {
        DownloadManager.Query query = new DownloadManager.Query();
        // The status constants are bit flags, so OR-ing them matches any of the three states.
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
        Cursor cursor = manager.query(query);
        // With no cursor the file counts as complete and may be played locally.
        if (cursor == null) {
            return false;
        }
        try {
            String target = Uri.fromFile(file).toString();
            int column = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            while (cursor.moveToNext()) {
                if (target.equals(cursor.getString(column))) {
                    return true;
                }
            }
        } finally {
            // Closed in finally, so the early return on a match still releases the cursor.
            cursor.close();
        }
        return false;
    }

    //自定义进度条
    /**
     * 定义进度条的处理事件。这个监听实现了OnSeekBarChangeListener接口，当然也可以设置另外的监听来完成相同的功能。
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position in milliseconds, refreshed on every change and applied when the drag
         * ends.
         */
        private int audioProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Scales the bar position to the track: duration 200000 ms, progress 30 and max 100
            // give 60000.
            this.audioProgress = player.mediaPlayer.getDuration()
                    * progress
                    / seekBar.getMax();

            JkysLog.e("value",progress+","+player.mediaPlayer.getDuration()+","+seekBar.getMax()
            );
            // While paused, nothing below runs, so the labels and directjump only change during
            // playback.
            if (!player.mediaPlayer.isPlaying()) {
                return;
            }

            directjump = true;

            if (player != null && player.mediaPlayer != null) {
                int totalDuration = player.mediaPlayer.getDuration();
                int endPosition = totalDuration - player.mediaPlayer.getCurrentPosition();
                mAudioLength.setText(TimeUtil.ShowTime(totalDuration));
                // The shown time treats progress as a share of 100: 30 of a 200000 ms track
                // displays 60000 ms.
                mAudioProTime.setText(TimeUtil.ShowTime(Math
                        .round((float) (totalDuration * 1.0 * (progress * 1.0 / 100.0)))));

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!player.mediaPlayer.isPlaying()) {
            }

        }

        /**
         * The drag is applied only while playing; a drag made while paused is not used.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 滚动完毕后，从停止位置开始播放音乐
            if (!player.mediaPlayer.isPlaying()) {
                return;
            }
            player.mediaPlayer.seekTo(audioProgress);
        }

    }


    /**
     * Answers every API request made here: it always hides the loading dialog, then branches on
     * the request path. The course-detail answer logs the course id and calls initData; the rating
     * answer shows a toast; the incentive answer goes to TaskRewardUtils. It holds the activity
     * weakly and does nothing once the activity is gone.
     */
    static class MedicalListenerImpl implements GWResponseListener {
        private WeakReference<TrilogyAudioActivity> activityWR;

        public MedicalListenerImpl(TrilogyAudioActivity activity) {
            activityWR = new WeakReference<>(activity);
        }

        @Override
        public void errorResult(Serializable serializable, String path, int taskCode, int statusCode) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            TrilogyAudioActivity activity = activityWR.get();
            activity.hideLoadDialog();
        }

        @Override
        public void successResult(Serializable serializable, String path, int taskCode, int statusCode) {
            if (activityWR == null || activityWR.get() == null) {
                return;
            }
            TrilogyAudioActivity activity = activityWR.get();
            activity.hideLoadDialog();
            // The answer to this path needs nothing beyond hiding the dialog.
            if (path.equals("api/trilog/1.0/md_trilog_studied")) {
                return;
            }
            if ("api/trilog/1.0/md_trilog_knowledge".equals(path)) {

                if (!(serializable instanceof TrilogyChapterData)) {
                    return;
                }
                TrilogyChapterData bean = (TrilogyChapterData) serializable;

                if (bean == null) {
                    return;
                }


                // The page log with the real course id is written before the pages are built.
                LogController.insertLog("page-courseware-" + bean.getId());

                activity.initData(bean);
            }


            if ("api/trilog/1.0/md_trilog_evaluate".equals(path)) {
                if (!(serializable instanceof TrilogyChapterData)) {
                    return;
                }
                TrilogyChapterData bean = (TrilogyChapterData) serializable;
                activity.Toast("提交评价成功");
            }

            if ("api/medication/1.0/md_incentive_task".equals(path)) {
                if (!(serializable instanceof TaskIncentiveData)) {
                    return;
                }
                TaskIncentiveData bean = (TaskIncentiveData) serializable;
                // A reward is only handled when the response carries a message.
                if (bean != null && bean.getMessage() != null) {
                    TaskRewardUtils.handleTask(activity, bean, "");
                }
            }
        }
    }

    /**
     * Runs when a track ends, but only after a seek-bar change during playback. It moves pageNum
     * on, and setCurrentItem then triggers onPageSelected to load the next chapter. With 4
     * chapters, finishing pageNum 3 gives 4, which takes the end branch.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //如果音乐已经播放完成了就，进行下一页
        if (!directjump) return;


        pageNum++;
        if (ListUtil.isListEmpty(chapters)||pageNum>=chapters.size()){//跳转评测
            // At the end of the last course the dialog opens once and the page stays open; at the
            // end of any other course the activity closes.
            if (currentId == lastId){
                if (!evaluated){
                    showEvaluateDialoge();
                }
            }else {
                finish();
            }
            return;
        }
        middleViewPager.setCurrentItem(pageNum);

    }
    /**
     * Reports the study as finished and sets evaluated so later completions cannot reopen the
     * dialog. The dialog sits top-centred and cannot be cancelled, so one of its two buttons must
     * close it. Both buttons send the star count only if it is above zero, then stop and null the
     * player and finish; the second also opens the exam screen.
     */
    private void showEvaluateDialoge(){
        MedicalListenerImpl listener = new MedicalListenerImpl(this);
        MedicalApiManager.getInstance().finishStudy(listener);
        evaluated = true;
        final Dialog myDialog = new Dialog(TrilogyAudioActivity.this, R.style.ImageloadingDialogStyle);
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // With top gravity, y is a downward offset in pixels from the top.
        params.y = 100;
        window.setAttributes(params);

        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.trilogy_audioevaluate);

        final CustomMarkStar star=(CustomMarkStar)(myDialog.getWindow().findViewById(R.id.audio_evaluate));
        myDialog.getWindow().findViewById(R.id.tv_examresultok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num=star.getStarNumbers();
                if (num>0){
                    MedicalListenerImpl listener = new MedicalListenerImpl(TrilogyAudioActivity.this);
                    MedicalApiManager.getInstance().sendEvaluateStars(listener,num);
                }
                myDialog.dismiss();
                if (player != null) {
                    // Nulling the player makes the worker and onDestroy skip it afterwards.
                    player.stop();
                    player = null;
                }

                finish();
            }
        });

        myDialog.getWindow().findViewById(R.id.tv_tryagain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num=star.getStarNumbers();
                if (num>0){
                    MedicalListenerImpl listener = new MedicalListenerImpl(TrilogyAudioActivity.this);
                    MedicalApiManager.getInstance().sendEvaluateStars(listener,num);
                }
                Intent intent = new Intent(TrilogyAudioActivity.this, DiabetesExamActivity.class );
                TrilogyAudioActivity.this.startActivity(intent);
                myDialog.dismiss();
                if (player != null) {
                    player.stop();
                    player = null;
                }
                finish();
            }
        });

        myDialog.show();
    }

    /**
     * Shows the chapter grid as a full-screen focusable popup under the header. After layout the
     * back image is stretched to the grid's bottom, and any touch below that line dismisses the
     * popup.
     */
    private void showPopupWindow(){
        LayoutInflater mLayoutInflater=LayoutInflater.from(context);
        View layout=mLayoutInflater.inflate(R.layout.popupwindow_trilogycharpter, null);
        final GridView gridView = (GridView) layout.findViewById(R.id.trilogycharpter_gridview);
        gridView.setVerticalSpacing(5);//垂直间隔
        gridView.setHorizontalSpacing(5);//水平间隔
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        final ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_backimage);
        // Posted so it runs after layout, when getBottom holds the grid's real height.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                int height = gridView.getBottom();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
                params.height=height;
                ivBack.setLayoutParams(params);
            }
        });

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the popup instead of being consumed
                // here.
                if (event.getY()>gridView.getBottom())
                popupWindow.dismiss();
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // Colour 0 is fully transparent, so the screen below stays visible around the grid.
        ColorDrawable dw=new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(headLayout);

    }

    /**
     * Grid cell for one chapter: a null item leaves the cell unbound. A tap moves the pager, whose
     * listener loads that chapter's audio, then closes the popup.
     */
    private class AudioChapterAdapter extends MyBaseAdapter<TrilogyChapterData.ChaptersEntity>{
        @Override
        public int getContentView() {
            return R.layout.activity_trilogycharpter;
        }

        @Override
        public void initView(View contentView, final int position, ViewGroup parent) {
            TrilogyChapterData.ChaptersEntity chaptersEntity=getItem(position);
            if (null==chaptersEntity) {
                return;
            }
            final ImageView mCharpterIcon=(ImageView)getView(contentView,R.id.trilogycharpter_icon);
            final LinearLayout mCharpterLayout=(LinearLayout)getView(contentView,R.id.trilogycharpter_layout);
            final TextView mCharpterTitle=(TextView)getView(contentView,R.id.trilogycharpter_title);

            if (!TextUtils.isEmpty(chaptersEntity.getSmallImageUrl())){
                OpenActionUtil.loadImage(TrilogyAudioActivity.this,"http://static.audio-course.example"+chaptersEntity.getSmallImageUrl(),mCharpterIcon,R.drawable.icon_default);
            }else {
                mCharpterIcon.setImageResource(R.drawable.icon_default);
            }
            // Chapters are numbered from 1 for display, so position 0 shows chapter 1.
            mCharpterTitle.setText("章节"+(position+1));
            mCharpterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    middleViewPager.setCurrentItem(position);
                    popupWindow.dismiss();
                }
            });

        }
    }

    // 按下Home键时暂停播放
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // A close-system-dialogs broadcast whose "reason" extra equals this value marks a home-key
        // press; playback is paused and isStart set, while isPlaying and the icon stay unchanged.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    if (player!=null) {
                        player.pause();
                        isStart=true;

                    }
                }
            }
        }
    };

    /**
     * The control button toggles isPlaying, the icon and the player together; the header buttons
     * close the page or open the chapter grid.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.audio_control_icon) {
            if (player!=null&&player.mediaPlayer!=null) {
                if (isPlaying) {
                    mAudioControl.setImageResource(R.drawable.audio_play);
                    isPlaying = false;
                    player.pause();

                } else {
                    mAudioControl.setImageResource(R.drawable.audio_pause);
                    isPlaying = true;
                    player.play();
                }
            }
        } else if (id == R.id.audio_head_back) {
            finish();
        } else if (id == R.id.audio_head_right) {
            showPopupWindow();
        }
    }

    /**
     * Order matters: the receiver is registered and views and player exist before the course
     * request, whose answer needs them. The audio cache folder is created up front.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_trilogyaudio_layout);

        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        initView();

        Intent intent = getIntent();
        // A missing id falls back to 0 and is still sent.
        Long id = intent.getLongExtra("id",0L);
        File file = FileUtil.getCacheDir(getApplicationContext());
        if (file == null) {
            // Falls back to the app's own cache directory when the helper returns none.
            file = context.getCacheDir();
        }
        audioPath = file.getAbsolutePath()+"/zsty/audio/";
        filePath = new File(audioPath);
        if (!filePath.exists()){
            filePath.mkdirs();
        }

        // The dialog is hidden by whichever listener callback answers the request. The course of
        // an earlier page is dropped, so logs do not record its id for this one.
        bean = null;
        showLoadDialog();
        MedicalListenerImpl listener = new MedicalListenerImpl(this);
        MedicalApiManager.getInstance().getKnowledgeInfo(listener, id);

    }

    /**
     * Stops playback and the player's timer, then unregisters the receiver registered in onCreate.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (player!=null){
            player.stop();
            player.stopTimer();
            player=null;
        }
        if (null!=mHomeKeyEventReceiver) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    @Override protected void onPause() {
        super.onPause();

    }

    /**
     * Logs the page with the course id, and restarts audio if the home key paused it; isStart is
     * not cleared here, so later resumes also call runThread.
     */
    @Override protected void onResume() {
        super.onResume();
        if (null!=bean) {
            LogController.insertLog("page-courseware-" + bean.getId());

        } else {
            LogController.insertLog("page-courseware-null");
        }
        if (isStart){
            runThread();
        }
    }

    /**
     * Reports page end with the course id, or "null" when no course has loaded.
     */
    @Override
    public void pageStopTime(){
        HashMap<String,Object> metaValue = new HashMap<>();
        if (null!=bean) {
            metaValue.put("coursewareId",bean.getId());
        } else {
            metaValue.put("coursewareId","null");
        }
        LogController.onPageEnd(this, metaValue);

    }


}
