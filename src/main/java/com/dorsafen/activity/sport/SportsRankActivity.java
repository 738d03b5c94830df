/*
 * Shows a ranked list of users, each row with an avatar, a name and a text value. onCreate builds
 * the list and adapter, shows a loading dialog, requests the ranking and logs a page view; the
 * static listener hides the dialog and, for the top-users API path, passes the returned list to
 * the adapter. The back image closes the screen.
 */
package com.dorsafen.activity.sport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welletix.action.OpenActionUtil;
import com.welletix.activity.base.PTTopActivity;
import com.welletix.adapter.MyBaseAdapter;
import com.welletix.jkysbase.ListUtil;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkyslog.LogController;
import com.welletix.medical_service.R;
import com.dorsafen.manager.MedicalApiManager;
import com.dorsafen.result.SportsRankData;
import com.dorsafen.result.SportsRankDataGW;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SportsRankActivity extends PTTopActivity implements View.OnClickListener {

  private ListView rankLv;
  private ImageView back;
  private SportsRankAdapter adapter;
  /**
   * Starts empty and is replaced by the server list on success.
   */
  private List<SportsRankData> sportsRankDataList = new ArrayList<>();

  private void initview() {
    rankLv = (ListView) findViewById(R.id.sports_rank_gridview);
    back = (ImageView) findViewById(R.id.sports_head_back);
    back.setOnClickListener(this);
    adapter = new SportsRankAdapter();
    rankLv.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    // Only the header back image is wired to this listener.
    if (v.getId() == R.id.sports_head_back) {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sportsrank);
    initview();
    // Shown here and hidden by either callback, whatever the outcome.
    showLoadDialog();
    MedicalApiManager.getInstance().getSportsRank(new MedicalListenerImpl(this));
    LogController.insertLog("page-medical-active-user");
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private class SportsRankAdapter extends MyBaseAdapter<SportsRankData> {

    @Override
    public int getContentView() {
      return R.layout.item_sports_rank;
    }

    @Override
    public void initView(View view, int position, ViewGroup parent) {
      SportsRankData data = getItem(position);
      ImageView headImg = (ImageView) getView(view, R.id.rank_head_iv);
      TextView nameText = (TextView) getView(view, R.id.rank_name_tv);
      TextView countText = (TextView) getView(view, R.id.rank_right_tv);
      countText.setText(data.getText());
      nameText.setText("" + data.getName());
      // An empty or null avatar path falls back to the default drawable set directly; otherwise
      // the path is appended to a fixed host and loaded with the same drawable as placeholder, so
      // a reused row does not keep an earlier avatar.
      if (!TextUtils.isEmpty(data.getAvatarPath())) {
        OpenActionUtil.loadImage(SportsRankActivity.this, "http://static.sportsapp.example" + data.getAvatarPath(), headImg, R.drawable.default_medicalservice);
      } else {
        headImg.setImageResource(R.drawable.default_medicalservice);
      }
    }

  }
  /**
   * Static with a weak activity reference, so a pending request does not hold a closed screen; if
   * the activity is gone the result is dropped.
   */
  static class MedicalListenerImpl implements GWResponseListener {

    private WeakReference<SportsRankActivity> activityWR;

    public MedicalListenerImpl(SportsRankActivity activity) {
      this.activityWR = new WeakReference<>(activity);
    }

    @Override
    public void errorResult(Serializable error, String apiPath, int requestCode, int responseCode) {
      if (this.activityWR != null && activityWR.get() != null) {
        this.activityWR.get().hideLoadDialog();
      }
    }

    @Override
    public void successResult(Serializable result, String apiPath, int requestCode, int responseCode) {
      if (this.activityWR != null && activityWR.get() != null) {
        SportsRankActivity activity = this.activityWR.get();
        activity.hideLoadDialog();
        // Only the top-users response is accepted; a result of another type, or an empty list,
        // returns with the dialog already hidden and the adapter untouched.
        if ("api/appindex/1.0/md_appindex_topusers".equals(apiPath)) {
          if (!(result instanceof SportsRankDataGW)) {
            return;
          }
          activity.sportsRankDataList = ((SportsRankDataGW) result).getList();
          if (ListUtil.isListEmpty(activity.sportsRankDataList)) {
            return;
          }
          activity.adapter.addList(activity.sportsRankDataList);
        }
      }
    }
  }
}
