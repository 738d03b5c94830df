/*
 * Shows a list of health-prescription images fetched from the medical API and opens a recipe's web
 * page when a row is tapped. onCreate builds the toolbar, list and error view, then sends the list
 * request. successResult fills the adapter and hides the error view. errorResult shows the error
 * view, whose reload repeats the request and whose cancel closes the page. The activity is
 * registered on the default EventBus and closes itself when a HealthRecipePojo event is posted.
 */
package com.welletix.jkysim.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welletix.action.OpenActionUtil;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.im.model.HealthRecipeResult;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkyscommon.proxy.CommonProxyImpl;
import com.welletix.jkysim.R;
import com.welletix.jkysim.network.MedicalApiManager;
import com.welletix.jkysim.widget.QueryErrorView;
import com.welletix.jkyslog.LogController;
import com.welletix.jkyswidget.CustomToolbar;
import com.welletix.jkyswidgetactivity.activity.BaseActivity;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 健康处方的选择页面
 */
public class HealthRecipeActivity extends BaseActivity implements QueryErrorView.OnDoListener{

    CustomToolbar titleToolbar;
    RecyclerView rvHealthRecipe;
    QueryErrorView queryErrorView;
    HealthRecipeAdapte healthRecipeAdapte;
    /**
     * Row image height in pixels: screen width * 280 / 750 with integer division, so a
     * 1080-pixel-wide screen gives 302400 / 750 = 403. It is set at the end of onCreate and read
     * in each RecipeHolder constructor, so it must be set before the first row is created.
     */
    private int reHeight;

    @Override
    public void onReload() {
        // Sends the same request as onCreate; the answer comes back through successResult or
        // errorResult under the same action string.
        MedicalApiManager.getInstance().getHealthRecipelists(this);
    }

    private class HealthRecipeAdapte extends RecyclerView.Adapter<RecipeHolder>{
        private ArrayList<HealthRecipePojo> mRecipeDatas;

        public HealthRecipeAdapte(ArrayList<HealthRecipePojo> mRecipeDatas) {
            this.mRecipeDatas = mRecipeDatas;
        }

        @Override
        public int getItemCount() {
            // The list is null until the first successful response, because the adapter is built
            // with null in onCreate, so an empty list is shown until then.
            return mRecipeDatas == null ? 0 : mRecipeDatas.size();
        }

        /**
         * Only swaps the reference, so callers must call notifyDataSetChanged afterwards, as
         * setHealthRecipeDatas does.
         */
        public void setmRecipeDatas(ArrayList<HealthRecipePojo> mRecipeDatas) {
            this.mRecipeDatas = mRecipeDatas;
        }

        @Override
        public void onBindViewHolder(RecipeHolder holder, int position) {
            holder.setItemObj(mRecipeDatas.get(position));
        }

        @Override
        public RecipeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new RecipeHolder(LayoutInflater.from(HealthRecipeActivity.this).inflate(R.layout.item_healthrecipe, parent, false));
        }
    }

    private class RecipeHolder extends RecyclerView.ViewHolder{
        public ImageView ivMain;

        public RecipeHolder(View itemView) {
            super(itemView);
            ivMain = (ImageView) itemView.findViewById(R.id.iv_item_main);
            ViewGroup.LayoutParams vl = ivMain.getLayoutParams();
            // Layout params are replaced only when the inflated height differs from reHeight,
            // which avoids a needless relayout.
            if (reHeight != vl.height){
                vl.height = reHeight;
                ivMain.setLayoutParams(vl);
            }
        }

        public void setItemObj(final HealthRecipePojo recipeData){
            // The image loads into ivMain. On failure it shows the default drawable centred
            // without scaling; on success it stretches the picture over the fixed-height view with
            // FIT_XY.
            OpenActionUtil.loadImage(HealthRecipeActivity.this, recipeData.getListImg(), new ViewTarget<ImageView, Drawable>(ivMain){

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ivMain.setImageResource(R.drawable.app_defalut_new);
                    ivMain.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    ivMain.setImageDrawable(resource);
                    ivMain.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }, R.drawable.app_defalut_new);
            // A new listener is set on every bind, which replaces the old one, so a recycled row
            // always opens the recipe it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, LanvavioWebActivity.class);
                    // The detail page is the H5 base path plus a fixed prescription page, with the
                    // recipe id as a query parameter.
                    final String pageUrl = CommonProxyImpl.getCommonProxy().getH5_PATH()
                        + "collection/chufang/index.html?inApp=true&id="
                        + recipeData.getId();
                    intent.putExtra(LanvavioActionHandler.PageToUrl, pageUrl);
                    startActivity(intent);
                    LogController.insertLog("event-recipe-detail");
                }
            });
        }
    }


    /**
     * Hides the error view first, so a successful reload after a failure removes the error screen.
     */
    private void setHealthRecipeDatas(ArrayList<HealthRecipePojo> deptDatas) {
        queryErrorView.setVisibility(View.GONE);
        healthRecipeAdapte.setmRecipeDatas(deptDatas);
        healthRecipeAdapte.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void successResult(Serializable result, String action, int rawRespCode, int reqPosition) {
        super.successResult(result, action, rawRespCode, reqPosition);
        // Only the health-guide list response is handled here; other actions are left to the base
        // class.
        if (action.equals("api/guide/1.0/md_health_guide")) {
            HealthRecipeResult healthRecipeResult = (HealthRecipeResult) result;
            if (healthRecipeResult != null){
                // A null result leaves the list as it was; otherwise the returned collection is
                // copied into a new ArrayList for the adapter.
                setHealthRecipeDatas(new ArrayList<>(healthRecipeResult.getResult()));
            }
        }
    }
    @Override
    public void errorResult(Serializable result, String action, int rawRespCode, int reqPosition) {
        super.errorResult(result, action, rawRespCode, reqPosition);
        if (action.equals("api/guide/1.0/md_health_guide")) {
            // The error view stays visible until a later success hides it in setHealthRecipeDatas.
            queryErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the event subscription lasts for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_healthrecipe);
        titleToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        rvHealthRecipe = (RecyclerView) findViewById(R.id.rv_health_recipe);
        titleToolbar.setTitle("健康处方");
        titleToolbar.setBackVisble(true, this);
        rvHealthRecipe.setLayoutManager(new LinearLayoutManager(this));
        healthRecipeAdapte = new HealthRecipeAdapte(null);
        rvHealthRecipe.setAdapter(healthRecipeAdapte);
        queryErrorView = (QueryErrorView) findViewById(R.id.query_error);
        queryErrorView.setListener(this);

        MedicalApiManager.getInstance().getHealthRecipelists(this);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 图片宽度充满屏幕，按 750:280 的比例计算高度
        reHeight = DeviceUtil.getScreenW()*280/750;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view event on every resume, including when returning from the detail page.
        LogController.insertLog("page-recipe");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any HealthRecipePojo posted on the default bus closes this page, and the handler runs on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HealthRecipePojo recipePojo){
        finish();
    }
}
