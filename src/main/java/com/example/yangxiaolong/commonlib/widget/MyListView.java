/*
 * Adds a load-more footer to ListView: each constructor inflates the footer, registers the list as
 * its own scroll listener and forwards every scroll callback to any listener set through
 * setOnScrollListener. onScroll tracks whether the first visible position moved down or up, and
 * onScrollStateChanged calls OnLoadListener.onLoadMore when the user is scrolling down near the
 * end, no load is running and more data remains; tapping the footer does the same. Callers call
 * finishLoading after a load so another can start, and showNoMore to stop further loads until
 * resetNoMore.
 */
package com.example.yangxiaolong.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yangxiaolong.commonlib.R;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;

/**
 * 我们扩展了ListView，让它自带加载更多功能。 当我们开始拖拽的时候会自动触发拖拽，而滑动加载更多，也会触发滑动及滚动监听器，
 * 而怎么区分用户的意图是在拖拽加载还是在滑动加载呢，
 * 那就是通过控制滚动方向和加载偏移量来判断该是加载更多还是正常的滑动。
 */

public class MyListView extends ListView implements AbsListView.OnScrollListener {
  private boolean loading = false;//是否在加载
  private View    footView;
  private TextView tipView;
  private ProgressBar progressBar;
  private FooterClickListener footClickListener;
  private OnScrollListener scrollListener;
  private OnLoadListener   loadListener;
  /**
   * Counts headers as well as footers, including the built-in load footer, so subtracting it from
   * getCount gives the number of data rows.
   */
  private int footerCount;         //ListView已有的Header与Footer总数
  private int lastFirstVisibleItem;//上次第一个可见元素
  /**
   * Starts at 1, so a state change before any movement in onScroll counts as scrolling down.
   */
  private int scrollDirection = 1;//1 scroll down ,0 scroll up 当前滑动方向
  private int loadOffset = 0; //能够预先加载距离
  private boolean noMoreData = false; //是否已经不还有更多数据需加载

  public MyListView(Context context) {
    super(context);
    initFooter(context);
  }

  public MyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFooter(context);
  }

  public MyListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initFooter(context);
  }

  /**
   * Keeps the caller's listener instead of replacing this one, because the list must stay
   * registered with the superclass to detect load points.
   */
  @Override
  public void setOnScrollListener(OnScrollListener l) {
    this.scrollListener = l;
  }

  public int getLoadOffset() {
    return loadOffset;
  }

  /**
   * 滑到listView esize-footerCount-loadOffset 位置时，再加载数据。
   * 不能小于0 否则加载最多数据后不会发起加载更多的请求，因为listView没有能往下滑的空间。
   * @param loadOffset listView esize-footerCount-loadOffset
   */
  public void setLoadOffset(int loadOffset) {
    // Negative values are stored as 0.
    this.loadOffset = loadOffset < 0 ? 0 : loadOffset;
  }

  public void setOnLoadListener(OnLoadListener onLoadListener) {
    this.loadListener = onLoadListener;
  }

  private void initFooter(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
    footView = inflater.inflate(R.layout.foot_load, this, false);
    footClickListener = new FooterClickListener();
    footView.setOnClickListener(footClickListener);
    progressBar = (ProgressBar) footView.findViewById(R.id.google_progress);
    progressBar.setIndeterminateDrawable(
        new FoldingCirclesDrawable.Builder(context).colors
            (getProgressDrawableColors()).build());
    tipView = (TextView) footView.findViewById(R.id.foot_tip);
    tipView.setText("努力加载中...");
    // Must go through super; the overridden setOnScrollListener would only store the listener.
    super.setOnScrollListener(this);
    // Goes through the override below, so footerCount becomes 1.
    addFooterView(footView);
  }

  @Override
  public void addFooterView(View v) {
    super.addFooterView(v);
    footerCount++;
  }

  @Override
  public void addHeaderView(View v) {
    super.addHeaderView(v);
    footerCount++;
  }

  @Override
  public boolean removeHeaderView(View v) {
    // Decrements only when the superclass actually removed the view, so removing a view that was
    // never added leaves the count unchanged.
    boolean flag =super.removeHeaderView(v);
    if(flag){
      footerCount--;
    }
    return flag;
  }

  @Override
  public boolean removeFooterView(View v) {
    boolean flag =super.removeFooterView(v);
    if(flag){
      footerCount--;
    }
    return flag;
  }

  /**
   * Sets the in-progress flag that blocks further triggers and restores the footer's loading text
   * and spinner, which showNoMore may have cleared.
   */
  public void showLoading() {
    loading = true;
    tipView.setText("努力加载中...");
    footView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(VISIBLE);
  }

  /**
   * 加载更多结束
   */
  public void finishLoading() {
    // Only clears the flag; the footer text and spinner stay as they are.
    loading = false;
  }

  /**
   * 到了最底部, 并且是滚到底部再向上滑
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Example: 20 data rows plus the load footer give getCount 21 and footerCount 1; with
    // loadOffset 3 the threshold is 17, so loading starts once the last visible position is 17 or
    // more. The check runs on each scroll-state change, not on every scrolled pixel.
    int loadPosition = view.getCount() - footerCount - loadOffset;//加载阈值
    // The first condition keeps a list with no data rows from ever triggering a load.
    if (view.getCount() - footerCount > 0 && !loading && !noMoreData &&
        view.getLastVisiblePosition() >= loadPosition &&
        scrollDirection == 1) {
      showLoading();
      if (loadListener != null) {
        loadListener.onLoadMore();
      }
    }
    if (scrollListener != null) {
      scrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int
      visibleItemCount, int totalItemCount) {
    // Equal positions leave the previous direction in place.
    if(lastFirstVisibleItem < firstVisibleItem){
      scrollDirection = 1;
      Log.i("SCROLLING DOWN","TRUE");
    }
    if(lastFirstVisibleItem > firstVisibleItem){
      scrollDirection = 0;
      Log.i("SCROLLING UP","TRUE");
    }
    lastFirstVisibleItem = firstVisibleItem;

    if (scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
          totalItemCount);
    }
  }

  /**
   * Both branches hide the spinner; hideFoot blanks the tip text but leaves the footer view itself
   * visible.
   */
  public void showNoMore(String noMoreTip, boolean hideFoot) {
    noMoreData = true;
    loading = false;
    if (hideFoot) {
      progressBar.setVisibility(View.GONE);
      tipView.setText("");
    } else {
      progressBar.setVisibility(View.GONE);
      tipView.setText(noMoreTip);
    }
  }

  public void resetNoMore(){
    // The footer text is not restored here; the next showLoading does that.
    noMoreData = false;
  }

  private int[] getProgressDrawableColors() {
    int[] colors = new int[]{
        getResources().getColor(android.R.color.holo_blue_bright),
        getResources().getColor(android.R.color.holo_green_light),
        getResources().getColor(android.R.color.holo_orange_light),
        getResources().getColor(android.R.color.holo_red_light)
    };

    return colors;
  }

  /**
   * 底部布局监听
   */
  public class FooterClickListener implements OnClickListener {
    @Override
    public void onClick(View view) {
      // A footer click starts a load only when none is in flight and more data remains.
      if (MyListView.this.loadListener != null && !loading && !noMoreData) {
        showLoading();
        MyListView.this.loadListener.onLoadMore();
      }
    }
  }

  /**
   * Implemented by the owner to fetch the next page; it is called from scroll or footer-click
   * handling on the UI thread and should end with finishLoading or showNoMore.
   */
  public interface OnLoadListener {
    void onLoadMore();
  }
}
