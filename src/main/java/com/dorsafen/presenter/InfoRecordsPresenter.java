/*
 * Loads the saved readings of one measurement type for the records screen and turns them into
 * display strings. quaryAll picks the server attribute from the activity's mType. Online it
 * requests that attribute through MedicalApiManager; offline it replays the JSON cached under
 * RECORD_KEY_ plus the attribute. Every list, fetched or replayed, enters successResult, which
 * re-caches it and hands it to a type-specific parser on the single worker thread. The parsers
 * append the records to dldatas and post the strings to setItems on the UI thread. AttachActivity
 * must run first, and quaryAll before loadMore or updateInfos, because both reuse attr.
 */
package com.dorsafen.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welletix.action.OpenActionUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.dorsafen.activity.healthfile.MedicalInfoRecordsActivity;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.BaseMedicalInfoDLData;
import com.dorsafen.result.BloodFatDLdata;
import com.dorsafen.result.BloodPressureDLData;
import com.dorsafen.result.KidneyFuncDLData;
import com.dorsafen.result.MedicalInfoOneItemDLData;
import com.dorsafen.result.SimpleDynamicAllItem;
import com.dorsafen.result.SimpleDynamicGW;
import com.dorsafen.result.WaistHipDLdata;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InfoRecordsPresenter implements GWResponseListener {

    /**
     * Weak so that the presenter does not keep a closed screen alive; every use fetches it and
     * returns on null.
     */
    WeakReference<MedicalInfoRecordsActivity> mActivityWR;
    /**
     * Server attribute name set by quaryAll from mType; used for page requests, for updateInfos
     * and for the cache key.
     */
    private String attr;
    /**
     * Only loadMore changes this; it is incremented before each request, so the first loadMore
     * asks for page 1, after the unpaged initial query.
     */
    private int page = 0;
    /**
     * Cache key prefix; for weight the key is "RECORD_KEY_weight".
     */
    private final String RECORDKEY = "RECORD_KEY_";
    /**
     * One worker, so cache writes, parsing and the updateInfos reset run strictly in submission
     * order and never overlap.
     */
    private ExecutorService  singleThread;
    /**
     * Created on the first successResult and used only inside the parser tasks, so the one worker
     * keeps its use serial.
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Raw records in display order, appended by every parser and replaced by updateInfos; after
     * AttachActivity only singleThread touches it.
     */
    public ArrayList<BaseMedicalInfoDLData> dldatas;

    /**
     * Must run before any other method: it creates the worker and the empty list that everything
     * else uses.
     */
    public void AttachActivity(MedicalInfoRecordsActivity activity) {
        mActivityWR = new WeakReference<MedicalInfoRecordsActivity>(activity);
        singleThread = Executors.newSingleThreadExecutor();
        dldatas = new ArrayList<>();
    }

    /**
     * The response comes back to this presenter's successResult, whose parser appends the new
     * page's records to dldatas.
     */
    public void loadMore() {
        page++;
        MedicalApiManager.getInstance().queryMedicalInfoDatas(this, attr, page  );
    }

    /**
     * 拉取资料(拉数据)
     */
    public void quaryAll() {
        // Returns quietly when the screen is gone, before the loading dialog is shown.
        MedicalInfoRecordsActivity activity = mActivityWR.get();
        if(activity == null)
            return;

        activity.showLoadDialog();
        // Maps the screen's type code to the server attribute; an unknown code leaves attr as it
        // was.
        switch (activity.mType) {
            case 1001:
                attr = "blood_pressure";
                break;
            case 1002:
                attr = "blood_fat";
                break;
            case 1003:
                attr = "weight";
                break;
            case 1004:
                attr = "waist_hip";
                break;
            case 1005:
                attr = "renal_function";
                break;
            case 1006:
                attr = "hba1c";
                break;
        }

        // Online, the result arrives asynchronously at successResult; offline, the cache is
        // replayed through the same method.
        if (NetworkUtil.isNetworkAvailable()) {
            MedicalApiManager.getInstance().queryMedicalInfoDatas(this, attr);
        } else {
            String datas = OpenActionUtil.find(RECORDKEY + attr);
            if(!TextUtils.isEmpty(datas)) {
                // The cache holds the list as JSON, so Gson rebuilds it with a TypeToken that
                // keeps the element type.
                final ArrayList<SimpleDynamicAllItem> cachedList = new Gson().fromJson(datas, new TypeToken<ArrayList<SimpleDynamicAllItem>>() {
                }.getType());
                // An anonymous subclass whose instance initializer fills in the list, so the cache
                // looks like a server response.
                SimpleDynamicGW simpleDynamicGW = new SimpleDynamicGW() {
                    {
                        setList(cachedList);
                    }
                };
                // The same path string as the server reply, so the replay passes the path check
                // and goes through the normal parsing.
                successResult(simpleDynamicGW, "api/user/1.0/md_user_get_simple_dynamic", 0, 0);
            } else {
                // With no cache and no network nothing else would hide the dialog, so it is hidden
                // here.
                activity.hideLoadDialog();
            }
        }
    }

    @Override
    public void successResult(Serializable ret, String path, int code, int index) {
        MedicalInfoRecordsActivity activity = mActivityWR.get();
        if(activity == null)
            return;
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");

        if (path.equals("api/user/1.0/md_user_get_simple_dynamic")) {
            final SimpleDynamicGW ret1 = (SimpleDynamicGW) ret;
            String result;

            // A null response, as updateInfos sends when nothing came back, becomes "[]", so the
            // parsers receive an empty list.
            if (ret == null) {
                result = "[]";
            } else {
                result = new Gson().toJson(ret1.getList());
            }
            final String result1 = result;
            // Queued before the parse task on the same worker, so the cache is written before
            // parsing starts; the offline replay rewrites the same text.
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    String KEY = RECORDKEY + attr;
                    OpenActionUtil.put(KEY, result1);
                }
            });

            // Every branch queues work on singleThread; weight and HbA1c share one single-value
            // parser and differ only in the unit suffix.
            switch (activity.mType) {
                case 1001:
                    parseBloodPressureData(result);

                    break;
                case 1002:
                    parseBloodFatData(result);

                    break;

                case 1003:
                    singItemsAdapte(result, "公斤");

                    break;

                case 1004:
                    parseWaistHipData(result);

                    break;
                case 1005:
                    parseKidneyData(result);

                    break;
                case 1006:
                    singItemsAdapte(result, "%");

                    break;
            }
        }
    }

    private void parseWaistHipData(final String result) {
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                // The generic item list was serialized to JSON above, so Gson reads it back here
                // as the waist-hip type to get its specific fields.
                ArrayList<WaistHipDLdata> resultInfo = new Gson().fromJson(result, new TypeToken<ArrayList<WaistHipDLdata>>() {
                }.getType());
                final ArrayList<String> waistlines = new ArrayList<>();
                final ArrayList<String> hiplines = new ArrayList<>();

                final ArrayList<String> times = new ArrayList<>();
                for (int i = 0; i < resultInfo.size(); i++) {
                    dldatas.add(resultInfo.get(i));
                    String item = resultInfo.get(i).getHipline();
                    String item2 = resultInfo.get(i).getWaistline();
                    // Blank hip and waist values are shown as a single space rather than an empty
                    // cell.
                    if (TextUtils.isEmpty(item)) {
                        item = " ";
                    }

                    if (TextUtils.isEmpty(item2)) {
                        item2 = " ";
                    }

                    hiplines.add(item);
                    waistlines.add(item2);

                    // record_at is epoch milliseconds and is shown as yyyy-MM-dd.
                    final String time = simpleDateFormat.format(new Date(resultInfo.get(i).getRecord_at()));
                    times.add(time);
                }

                final Activity activity = mActivityWR.get();
                if (activity == null)
                    return;
                // The lists are built on the worker, but the views are set only on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fetched again because the screen can close between posting and running.
                        MedicalInfoRecordsActivity mActivity = mActivityWR.get();
                        if (mActivity == null)
                            return;
                        // Waist comes first here, although the loop reads hip first.
                        mActivity.setItems(waistlines, hiplines, times);
                        mActivity.hideLoadDialog();
                    }
                });
            }
        });

    }

    private void parseKidneyData(final String result) {
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<KidneyFuncDLData> resultInfo = (ArrayList<KidneyFuncDLData>) new Gson().fromJson(result, new TypeToken<ArrayList<KidneyFuncDLData>>() {
                }.getType());
                final ArrayList<String> acrs = new ArrayList<>();
                final ArrayList<String> albs = new ArrayList<>();

                final ArrayList<String> times = new ArrayList<>();
                for (int i = 0; i < resultInfo.size(); i++) {
                    dldatas.add(resultInfo.get(i));
                    String item = resultInfo.get(i).getAcr();

                    String item2 = resultInfo.get(i).getAlb();

                    // The unit is appended only when there is a value: "3.2" becomes "3.2
                    // mg/mmol", and null or empty becomes " ".
                    if (item == null || item.isEmpty()) {
                        item = " ";
                    } else {
                        item = item + " mg/mmol";
                    }

                    if (item2 == null || item2.isEmpty()) {
                        item2 = " ";
                    } else {
                        item2 = item2 + " ug/min";
                    }

                    acrs.add(item);
                    albs.add(item2);

                    final String time = simpleDateFormat.format(new Date(resultInfo.get(i).getRecord_at()));
                    times.add(time);
                }

                final Activity activity = mActivityWR.get();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MedicalInfoRecordsActivity mActivity = mActivityWR.get();
                        if (mActivity == null)
                            return;
                        mActivity.setItems(acrs, albs, times);
                        mActivity.hideLoadDialog();
                    }
                });
            }
        });
    }

    private void parseBloodPressureData(final String result) {
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BloodPressureDLData> resultInfo = new Gson().fromJson(result, new TypeToken<ArrayList<BloodPressureDLData>>() {
                }.getType());
                final ArrayList<String> sbps = new ArrayList<>();
                final ArrayList<String> dbps = new ArrayList<>();
                final ArrayList<String> times = new ArrayList<>();
                for (int i = 0; i < resultInfo.size(); i++) {
                    dldatas.add(resultInfo.get(i));
                    // sbp and dbp are ints, so they are always shown as numbers, even when a field
                    // was absent from the JSON.
                    int sbp = resultInfo.get(i).getSbp();
                    int dbp = resultInfo.get(i).getDbp();
                    sbps.add(sbp + "");
                    dbps.add(dbp + "");
                    final String time = simpleDateFormat.format(new Date(resultInfo.get(i).getRecord_at()));
                    times.add(time);
                }
                final Activity activity = mActivityWR.get();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MedicalInfoRecordsActivity mActivity = mActivityWR.get();
                        if (mActivity == null)
                            return;
                        mActivity.setItems(sbps, dbps, times);
                        mActivity.hideLoadDialog();
                    }
                });
            }
        });
    }

    private void singItemsAdapte(final String result, final String attrString) {
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MedicalInfoOneItemDLData> resultInfo = new Gson().fromJson(result, new TypeToken<ArrayList<MedicalInfoOneItemDLData>>() {
                }.getType());
                final ArrayList<String> items = new ArrayList<>();
                final ArrayList<String> times = new ArrayList<>();
                for (int i = 0; i < resultInfo.size(); i++) {
                    dldatas.add(resultInfo.get(i));
                    String item = resultInfo.get(i).getValue();
                    // Gives, for example, "65.5 公斤", the same value-space-unit form the weight
                    // entry screen splits on.
                    item = item + " " + attrString;
                    items.add(item);
                    final String time = simpleDateFormat.format(new Date(resultInfo.get(i).getRecord_at()));
                    times.add(time);
                }

                final Activity activity = mActivityWR.get();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MedicalInfoRecordsActivity mActivity = mActivityWR.get();
                        if (mActivity == null)
                            return;
                        mActivity.setItems(items, times);
                        mActivity.hideLoadDialog();
                    }
                });
            }
        });
    }

    private void parseBloodFatData(final String result) {
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<BloodFatDLdata> resultInfo = new Gson().fromJson(result, new TypeToken<ArrayList<BloodFatDLdata>>() {
                }.getType());
                final ArrayList<String> infos = new ArrayList<>();
                final ArrayList<String> times = new ArrayList<>();
                for (int i = 0; i < resultInfo.size(); i++) {
                    dldatas.add(resultInfo.get(i));
                    // Builds "tc/hdlc/tg/ldlc" and puts "－" in each missing slot: tc "5.1", no
                    // hdlc, tg "1.2", ldlc "3.0" gives "5.1/－/1.2/3.0".
                    StringBuilder info = new StringBuilder();
                    if (!TextUtils.isEmpty(resultInfo.get(i).getTc())) {
                        info.append(resultInfo.get(i).getTc() + "/");
                    } else {
                        info.append("－/");
                    }

                    if (!TextUtils.isEmpty(resultInfo.get(i).getHdlc())) {
                        info.append(resultInfo.get(i).getHdlc() + "/");
                    } else {
                        info.append("－/");
                    }

                    if (!TextUtils.isEmpty(resultInfo.get(i).getTg())) {
                        info.append(resultInfo.get(i).getTg() + "/");
                    } else {
                        info.append("－/");
                    }

                    if (!TextUtils.isEmpty(resultInfo.get(i).getLdlc())) {
                        info.append("" + resultInfo.get(i).getLdlc());
                    } else {
                        info.append("－");
                    }

                    final String time = simpleDateFormat.format(new Date(resultInfo.get(i).getRecord_at()));
                    times.add(time);
                    infos.add(info.toString());
                }
                final Activity activity = mActivityWR.get();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MedicalInfoRecordsActivity mActivity = mActivityWR.get();
                        if (mActivity == null)
                            return;
                        mActivity.setItems(infos, times);
                        mActivity.hideLoadDialog();
                    }
                });
            }
        });
    }

    @Override
    public void errorResult(Serializable ret, String path, int code, int index) {

    }

    /**
     * 按已加载条数重新逐页拉取全部记录并刷新列表
     */
    public void updateInfos() {
        BaseActivity activity = mActivityWR.get();
        if(activity == null)
            return;

        // count is taken before dldatas is replaced, on singleThread after any pending parse. The
        // delivery through successResult refills the new list.
        final int count;
        try {
            // get() blocks the caller until the worker reaches this task, after every parse
            // already queued, so the count includes them.
            count = singleThread.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    int size = dldatas.size();
                    dldatas = new ArrayList<>();
                    return size;
                }
            }).get();
        } catch (Exception e) {
            // If the wait is interrupted or the task fails, the reload is abandoned before the
            // dialog is shown.
            e.printStackTrace();
            return;
        }
        final BaseActivity activity1 = activity;

        activity1.showLoadDialog();
        GWResponseListener mListener = new GWResponseListener() {
            // The unpaged first request plus pages 1 to pagemax. With 25 records loaded, pagemax
            // is 2 and three requests are made; with 0 records, one request is delivered at once.
            final int pagemax = count / 10;
            int pagenow = 0;
            String restemp;
            // Pages gathered so far; it is created from the first non-empty response and grows
            // with each later one.
            ArrayList<SimpleDynamicAllItem> jsonArray;

            @Override
            public void successResult(Serializable ret, String path, int code, int index) {
                try {
                    //成功
                    SimpleDynamicGW ret1 = (SimpleDynamicGW) ret;

                    List<SimpleDynamicAllItem> gwList = ret1.getList();

                    if (gwList != null && gwList.size() > 0) {
                        // The first response starts the accumulator; any later one appends to it.
                        // Either way pagenow counts the responses handled.
                        if (pagenow == 0) {
                            //小于num 递归
                            if (pagenow < pagemax) {
                                jsonArray = new ArrayList<>(gwList);
                                pagenow++;
                                //递归
                                MedicalApiManager.getInstance().queryMedicalInfoDatas(this, attr, pagenow);
                            } else {
                                jsonArray = new ArrayList<>(gwList);

                                pagenow++;

                                //等于num 直接返回
                                SimpleDynamicGW simpleDynamicGW1 = new SimpleDynamicGW() {
                                    {
                                        setList(jsonArray);
                                    }
                                };
                                // Qualified, since a bare successResult inside the anonymous class
                                // would call the listener's own method. Delivery goes through the
                                // presenter so the merged list is cached and parsed as usual.
                                InfoRecordsPresenter.this.successResult(simpleDynamicGW1, "api/user/1.0/md_user_get_simple_dynamic", 0, 0);

                            }
                        } else {
                            // With pagemax 2: pagenow 1 is below 2, so page 2 is requested; at
                            // pagenow 2 the last page is appended and the whole list is delivered.
                            if (pagenow < pagemax) {
                                //小于num 递归
                                ArrayList<SimpleDynamicAllItem> result = new ArrayList<>(gwList);
                                for (int i = 0; i < result.size(); i++) {
                                    jsonArray.add(result.get(i));
                                }

                                pagenow++;

                                //递归
                                MedicalApiManager.getInstance().queryMedicalInfoDatas(this, attr, pagenow);
                            } else {
                                //等于 直接返回
                                ArrayList<SimpleDynamicAllItem> result = new ArrayList<>(gwList);
                                for (int i = 0; i < result.size(); i++) {
                                    jsonArray.add(result.get(i));
                                }
                                SimpleDynamicGW simpleDynamicGW1 = new SimpleDynamicGW() {
                                    {
                                        setList(jsonArray);
                                    }
                                };
                                InfoRecordsPresenter.this.successResult(simpleDynamicGW1, "api/user/1.0/md_user_get_simple_dynamic", 0, 0);

                            }

                        }
                    } else if(jsonArray == null || jsonArray.size() == 0){
                        // An empty first page sends null, which successResult turns into an empty
                        // list.
                        InfoRecordsPresenter.this.successResult(null, "api/user/1.0/md_user_get_simple_dynamic", 0, 0);
                    } else {
                        // An empty later page ends the run early and delivers what has been
                        // gathered so far.
                        SimpleDynamicGW simpleDynamicGW1 = new SimpleDynamicGW() {
                            {
                                setList(jsonArray);
                            }
                        };
                        InfoRecordsPresenter.this.successResult(simpleDynamicGW1, "api/user/1.0/md_user_get_simple_dynamic", 0, 0);
                    }
                } catch (Exception e) {
                    // Any exception, such as a response that is not a SimpleDynamicGW, is printed
                    // and ends the reload chain.
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResult(Serializable ret, String path, int code, int index) {
            }
        };
        // The first request has no page number, like quaryAll's initial load; later pages are
        // requested from inside the listener.
        MedicalApiManager.getInstance().queryMedicalInfoDatas(mListener, attr);

    }
}
