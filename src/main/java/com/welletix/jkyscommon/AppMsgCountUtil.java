package com.welletix.jkyscommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AppMsgCountUtil {
    public static final String VALIDATION_APPVER = "validation-appver";
    public static final String LAST_CLICK_SERVICEUNREADTIME = "last_CLICK_SERVICEUNREADTIME";
    public static final String LAST_SERVICEUNREADTIME = "last_SERVICEUNREADTIME";
    Context applicationContext;
    public static boolean isWorked = true;
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            JkysLog.e("badgeDebug10", "countNum =" + countNum);
            if (isWorked) {
                ShortcutBadger.applyCount(applicationContext, countNum);
            }
        }
    };
    private int countNum;
    private long lasttime = 0;
    private long cdTime = 300;
    Handler mHandler;
    private int otherMessageCount = 0;
    private Strategy wrStrategy;
    public static int lastServiceUnread;
    public static int lastIMUnread;

    public static AppMsgCountUtil getInstance() {
        return AppMsgCountUtil.ClassHolder.sholder;
    }

    private AppMsgCountUtil() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setWrStrategy(Strategy wrStrategy) {
        this.wrStrategy = wrStrategy;
        otherMessageCount = wrStrategy.read();
    }

    public void appcountRestNum() {
        lastServiceUnread = 0;
        lastIMUnread = 0;
        otherMessageCount = 0;

        caculateRealShowNum();
    }

    public void modifyKeyValue(final String key, final String value) {
        Observable.just(key)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        wrStrategy.saveRedPointCash(key,value);
                    }
                });
    }

    public void queryRedPointUnread(String key, final QueryUnreadListener queryUnreadListener) {
        Observable.just(key)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String key) throws Exception {
                        if (wrStrategy == null) {
                            return null;
                        }
                        return wrStrategy.readRedPointCash(key);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            queryUnreadListener.onQueryed(0);
                            return;
                        } else {
                            queryUnreadListener.onQueryed(1);
                        }
                    }
                });

    }


    public void setImUnreadCount(int imCount) {
        JkysLog.e("badgeDebug10", "setImUnreadCount =" + imCount + " otherMessageCount=" + otherMessageCount);

        lastIMUnread = imCount - lastServiceUnread;
        caculateRealShowNum();

    }

    public void setOtherMessageCount(int otherMessageCount) {
        this.otherMessageCount = otherMessageCount;
        caculateRealShowNum();
    }

    public void caculateRealShowNum() {
        if (lastServiceUnread > 0) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    if (wrStrategy.getlastImServiceUnreadTime() > wrStrategy.getlastImServiceClickTime()) {
                        e.onNext(wrStrategy.getImUnreadNum() + 1 + otherMessageCount);
                    } else {
                        e.onNext(wrStrategy.getImUnreadNum() + otherMessageCount);
                    }
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    setCount(integer);
                }
            });
        } else {
            setCount(lastIMUnread + otherMessageCount);
        }
    }

    /**
     * 消息回调
     *
     * @param count addCount or setup
     */
    public synchronized int otherCountChange(int count) {
        otherMessageCount += count;
        countNum += count;
        setCount(countNum);
        return countNum;
    }

    public synchronized void resetNum() {
        otherMessageCount = wrStrategy.read();
    }

    public synchronized void notifychage() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lasttime < cdTime) {
            mHandler.removeCallbacks(mRunable);
            mHandler.postDelayed(mRunable, cdTime);
        } else {
            lasttime = nowTime;
            mHandler.removeCallbacks(mRunable);
            mHandler.post(mRunable);
        }
    }

    public synchronized int getCountNum() {
        return countNum;
    }

    public synchronized void setCount(int count) {

        countNum = count;
        wrStrategy.saveNum(otherMessageCount);
        long nowTime = System.currentTimeMillis();
        if (nowTime - lasttime < cdTime) {
            mHandler.removeCallbacks(mRunable);
            mHandler.postDelayed(mRunable, cdTime);
        } else {
            lasttime = nowTime;
            mHandler.removeCallbacks(mRunable);
            mHandler.post(mRunable);
        }
    }


    private static class ClassHolder {
        private static AppMsgCountUtil sholder = new AppMsgCountUtil();
    }


    public interface Strategy {
        void saveNum(int num);

        void saveRedPointCash(String key,String value);

        int read();

        int getImUnreadNum();

        long getlastImServiceClickTime();

        long getlastImServiceUnreadTime();

        String readRedPointCash(String key);

    }


    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public interface QueryUnreadListener{
        void onQueryed(int needShow);
    }
}
