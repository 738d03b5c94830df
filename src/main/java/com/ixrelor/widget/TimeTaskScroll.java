/*
 * A TimerTask that moves a HorizontalListView 10 units further on each tick. run only posts a
 * message, so scrollTo executes on the handler's thread, not the timer thread.
 */
package com.ixrelor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * 滚动的定时器
 * 
 * 
 */
public class TimeTaskScroll extends TimerTask
{
    private HorizontalListView listView;
    int index = 0;

    // 使用handler处理定时器
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // The offset accumulates across ticks, so the third tick scrolls to 30.
            index += 10;
            listView.scrollTo(index);
        };
    };

    public TimeTaskScroll(Context context, HorizontalListView listView)
    {
        super();
        this.listView = listView;
    }

    @Override
    public void run()
    {
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

}
