/*
 * Uploads locally stored blood sugar records to the server, then sends the deletions waiting in
 * the database, and keeps each record's sync state in SugarDBService up to date along the way.
 * start loads the pending records and uploadSugar posts them; on success it marks them UPDATED and
 * either moves on to the next entry of macs, calling itself again, or ends by calling
 * deleteSugars. startPatch and startfixbug run on an RxJava io thread, call start, and then send
 * records in slices of Length through uploadSugarPatch, which blocks until a listener signals
 * uploadCondition or two seconds pass. The caller's Handler receives message 1000 after a failure,
 * and 1001 once deletion succeeds or nothing is left to delete.
 */
package com.ixrelor.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.model.UpdateSugarResult;
import com.welletix.patient.network.PTApiManager;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.model.SugarData;
import com.ixrelor.database.SugarDBService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 上传血糖的数据库操作服务类。
 */
public class UpLoadSugarUtil {
	/**
	 * Largest number of records in one patch request: 250 pending records go out as slices of 100,
	 * 100 and 50.
	 */
	public static final int Length=100;
	private SugarDBService sugarDBService;
	private String mac;
	private List<SugarData> sugarDatas;
	private List<String> macs;
	private Context context;
	private Handler handler;

	private static UpLoadSugarUtil instance;

	/**
	 * Pairs with uploadCondition so the io thread in uploadSugarPatch can sleep until a network
	 * listener calls signalAll.
	 */
	ReentrantLock lock = new ReentrantLock();
	Condition uploadCondition = lock.newCondition();


	public UpLoadSugarUtil(Context context,Handler handler) {
		this.sugarDBService = SugarDBService.getInstance(context);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * The first call builds the shared instance from BaseCommonUtil.context under double-checked
	 * locking. Any later non-null handler replaces the stored one, while null keeps the previous
	 * handler.
	 */
	public static UpLoadSugarUtil getInstance(Handler handler) {
		if (instance == null) {
			synchronized (UpLoadSugarUtil.class) {
				if (instance == null) {
					instance = new UpLoadSugarUtil(BaseCommonUtil.context,handler);
				}
			}
		}
		if(handler!=null){
				instance.handler = handler;
		}
		return instance;
	}


	/**
	 * A null or empty batch skips the request and goes straight to deleteSugars. Otherwise the
	 * records are marked UPDATING before they are sent.
	 */
	private void uploadSugar() {
		if (sugarDatas == null || sugarDatas.size()==0) {
			deleteSugars();
			return;
		}
		SugarDBService.getInstance(context).upadteState(sugarDatas, SugarDBService.UPDATING);

		GWResponseListener listener = new GWResponseListener() {

			@Override
			public void successResult(Serializable bean, String tips,
					int resultCode, int jsonVersion) {
				UpdateSugarResult bloodSugarResult = (UpdateSugarResult) bean;
				try {
					sugarDBService.upadteState(sugarDatas, SugarDBService.UPDATED);
					// indexOf picks the next mac in the list: with macs [A, B] and mac A, i is 0,
					// so B is loaded and uploaded next. Once the last mac is done, or when macs is
					// null, the chain ends in deleteSugars.
					int i=macs==null?-1:macs.indexOf(mac);
					if (macs!=null && i<macs.size()-1) {
						mac=macs.get(i+1);
						sugarDatas=sugarDBService.showNeedToUpdateForMac(mac);
						uploadSugar();
					}else{
						deleteSugars();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Local copies are removed only when getMatch returns "2".
				if (!"1".equals(bloodSugarResult.getMatch()) && "2".equals(bloodSugarResult.getMatch())) {
					sugarDBService.deleteListBySugars(sugarDatas);
				}
			}

			@Override
			public void errorResult(Serializable bean, String tips,
				int resultCode, int jsonVersion) {
				// Setting the records back to NEED_UPDATE lets a later start pick them up again.
				sugarDBService.upadteState(sugarDatas, SugarDBService.NEED_UPDATE);
				if(handler!=null){
					handler.obtainMessage(1000).sendToTarget();
				}
			}
		};

		// Each record is converted with convert2SugarData and sent together with the current mac.
		ArrayList<SugarData> sugardatas = new ArrayList<SugarData>();
		for (int i = 0; i < sugarDatas.size(); i++) {
			sugardatas.add(sugarDatas.get(i).convert2SugarData());
		}
		PTApiManager.bloodsugar_collection_20(listener, mac, sugardatas);
	}

    /**
     * Blocks the calling thread for each slice. Success marks the slice UPDATED, failure marks it
     * NEED_PATCH, and both paths wake the waiting thread. If no signal comes, await returns after
     * two seconds and the caller moves on to the next slice.
     */
    private void uploadSugarPatch(final List<SugarData> sugarDatas) throws InterruptedException {

        if (sugarDatas==null || sugarDatas.size()==0) {
            return;
        }
        SugarDBService.getInstance(context).upadteState(sugarDatas, SugarDBService.UPDATING);

        GWResponseListener listener = new GWResponseListener() {

            @Override
            public void successResult(Serializable bean, String tips,
                                      int resultCode, int jsonVersion) {
                try {
                    sugarDBService.upadteState(sugarDatas, SugarDBService.UPDATED);
                    lock.lock();
                    try {
                        uploadCondition.signalAll();
                    } finally {
                        lock.unlock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorResult(Serializable bean, String tips,
									int resultCode, int jsonVersion) {
                SugarDBService.getInstance(context).upadteState(sugarDatas, SugarDBService.NEED_PATCH);
                lock.lock();
                try {
                    uploadCondition.signalAll();
                } finally {
                    lock.unlock();
                }
            }
        };

        MedicalApiManager.getInstance().patchSugarData(listener,sugarDatas);
        // wait at most two seconds for the server response before the next batch
        lock.lock();
        uploadCondition.await(2, TimeUnit.SECONDS);
        lock.unlock();

    }

    /**
     * Reads the keycodes waiting for deletion and sends 1001 at once when there are none. A
     * successful request deletes those rows locally and sends 1001. A failed one marks the current
     * sugarDatas DEL and sends 1000.
     */
    public void deleteSugars() {
        final List<String> keycodes=sugarDBService.showNeedDeleteKeycode();
        if(keycodes==null || keycodes.size()==0){
			if(handler!=null){
				handler.obtainMessage(1001).sendToTarget();
			}
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("keyCodeList", keycodes);

        PTApiManager.bloodsugar_delete(new GWResponseListener() {

            @Override
            public void errorResult(Serializable bean, String tips,
									int resultCode, int jsonVersion) {
                SugarDBService.getInstance(context).upadteState(sugarDatas, SugarDBService.DEL);
                if(handler!=null){
                    handler.obtainMessage(1000).sendToTarget();
                }

            }

            @Override
            public void successResult(Serializable bean, String tips,
									  int resultCode, int jsonVersion) {
                try {
                    sugarDBService.deleteByKeyCodes(keycodes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(handler!=null){
                    handler.obtainMessage(1001).sendToTarget();
                }
            }
        }, keycodes);

    }

	/**
	 * Runs on the caller's thread. It loads every record that needs upload and starts the
	 * uploadSugar chain, which continues from the network callbacks.
	 */
	public void start() {
		sugarDatas=sugarDBService.showNeedToUpdate(null);
		uploadSugar();
	}

	/**
	 * Runs start and then the patch upload on an io thread, so the blocking waits in
	 * uploadSugarPatch stay off the caller's thread.
	 */
	public void startPatch(){
		Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new Observer<Integer>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(Integer integer) {
				start();
				List<SugarData> sugars = sugarDBService.showNeedToPatch();
				// Each pass sends the first Length records and keeps a subList view of the rest.
				// With 250 records the slices are [0,100), then [100,200), and the final 50 go
				// through the else branch, which ends the loop.
				while (sugars!=null && sugars.size()>0) {
					if(sugars.size()>Length){
						try {
							uploadSugarPatch(sugars.subList(0,Length));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sugars=sugars.subList(Length,sugars.size());
					}else{
						try {
							uploadSugarPatch(sugars.subList(0,sugars.size()));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		});

	}
	/**
	 * Same slicing loop as startPatch, but over the records returned by showAllNOTBLE.
	 */
	public void startfixbug(){
		Observable.just(1).subscribeOn(Schedulers.io()).subscribe(new Observer<Integer>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(Integer integer) {
				Log.e("sugar","startfixBUG");
				start();
				List<SugarData> sugars = sugarDBService.showAllNOTBLE();
				Log.e("sugar","readAll");
				while (sugars!=null && sugars.size()>0) {
					if(sugars.size()>Length){
						try {
							uploadSugarPatch(sugars.subList(0,Length));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						sugars=sugars.subList(Length,sugars.size());
					}else{
						try {
							uploadSugarPatch(sugars.subList(0,sugars.size()));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onComplete() {

			}
		});

	}
}
