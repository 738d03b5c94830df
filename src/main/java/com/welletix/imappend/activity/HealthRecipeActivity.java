/*
 * Lists health recipes fetched from the server as image cards and opens a web page for a card when
 * it is tapped. onCreate builds the RecyclerView with an empty adapter and starts RecipePresent's
 * query. A successful reply replaces the adapter's list and hides QueryErrorView. A failed reply
 * shows that view, whose reload action repeats the query and whose cancel action closes the
 * screen. The card image height is derived once from the screen width in onCreate and applied by
 * each RecipeHolder. The screen also closes when a HealthRecipePojo is posted on the default
 * EventBus; it stays registered there from onCreate until onDestroy.
 */
package com.welletix.imappend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welletix.common.widget.CustomToolbar;
import com.welletix.imappend.R;
import com.welletix.imappend.present.BaseActivityPresent;
import com.welletix.jkysapi.GuideService;
import com.welletix.im.model.HealthRecipePojo;
import com.welletix.im.model.HealthRecipeResult;
import com.welletix.jkysnetwork.subscribers.GWApiSubscriber;
import com.welletix.jkysopenframework.ImageLoadManager;
import com.welletix.jkyswidget.QueryErrorView;
import com.welletix.proxy.AppImpl;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.activity.LanvavioWebActivity;
import com.welletix.jkysbase.bassclass.BaseTopActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HealthRecipeActivity extends BaseTopActivity implements QueryErrorView.OnDoListener{

    CustomToolbar titleToolbar;
    RecyclerView rvHealthRecipe;
    QueryErrorView queryErrorView;
    HealthRecipeAdapte healthRecipeAdapte;
    RecipePresent recipePresent;
    /**
     * Image height in pixels that keeps a 750:280 width-to-height ratio across the full screen
     * width; set in onCreate and read by every RecipeHolder.
     */
    private int reHeight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        recipePresent = new RecipePresent(this);

        setContentView(R.layout.activity_healthrecipe);
        titleToolbar = (CustomToolbar) findViewById(R.id.custom_toolbar);
        rvHealthRecipe = (RecyclerView) findViewById(R.id.rv_health_recipe);
        titleToolbar.setTitle("健康处方");
        titleToolbar.setBackVisble(true, this);
        rvHealthRecipe.setLayoutManager(new LinearLayoutManager(this));
        // Starts with a null list, which getItemCount reports as 0 until data arrives.
        healthRecipeAdapte = new HealthRecipeAdapte(null);
        rvHealthRecipe.setAdapter(healthRecipeAdapte);
        queryErrorView = (QueryErrorView) findViewById(R.id.query_error);
        queryErrorView.setListener(this);
        recipePresent.queryRecipeLists();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dis = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dis);
        int width = dis.widthPixels;
        // Integer arithmetic with the multiply done first: a screen 1080 pixels wide gives 1080 *
        // 280 / 750 = 302400 / 750 = 403 pixels.
        reHeight = width * 280 / 750;
    }

    @Override
    public void onReload() {
        recipePresent.queryRecipeLists();
    }

    @Override
    public void onCancel() {
          finish();
    }

    /**
     * Any HealthRecipePojo posted on the default bus closes this list; the onEventMainThread name
     * makes EventBus deliver it on the main thread.
     */
    public void onEventMainThread(HealthRecipePojo recipePojo){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    private static class RecipePresent extends BaseActivityPresent<HealthRecipeActivity> {

        public RecipePresent(HealthRecipeActivity tActivity) {
            super(tActivity);
        }

        public void queryRecipeLists() {
            GuideService guideService = new GuideService(getActivity().getApplicationContext());
            GWApiSubscriber<HealthRecipeResult> subscriber = new GWApiSubscriber<HealthRecipeResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Shows the error view; its reload action calls onReload, which runs this
                    // query again.
                    HealthRecipeActivity healthRecipeActivity = getActivity();
                    if (healthRecipeActivity != null) {
                        healthRecipeActivity.queryErrorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNext(HealthRecipeResult recipeResult) {

                    if(recipeResult != null) {
                        // The result is copied into a new ArrayList, so the adapter holds its own
                        // list; a null reply leaves the screen unchanged.
                        setHealthRecipeDatas(new ArrayList<HealthRecipePojo>(recipeResult.getResult()));
                    }
                }
            };
            guideService.getHealthRecipelists(subscriber);
        }

        private void setHealthRecipeDatas(ArrayList<HealthRecipePojo> reciperPojos) {
            HealthRecipeActivity healthRecipeActivity = getActivity();
            if (healthRecipeActivity != null) {
                // Hiding the error view here clears it after a successful retry.
                healthRecipeActivity.queryErrorView.setVisibility(View.GONE);
                healthRecipeActivity.healthRecipeAdapte.setmRecipeDatas(reciperPojos);
                healthRecipeActivity.healthRecipeAdapte.notifyDataSetChanged();
            }
        }
    }

    /**
     * An inner class rather than a static one, because it inflates rows with
     * HealthRecipeActivity.this.
     */
    private class HealthRecipeAdapte extends RecyclerView.Adapter<RecipeHolder> {

        private ArrayList<HealthRecipePojo> mRecipeDatas;

        public void setmRecipeDatas(ArrayList<HealthRecipePojo> mRecipeDatas) {
            this.mRecipeDatas = mRecipeDatas;
        }

        public HealthRecipeAdapte(ArrayList<HealthRecipePojo> reciperPojos) {
            mRecipeDatas = reciperPojos;
        }

        @Override
        public RecipeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecipeHolder(LayoutInflater.from(HealthRecipeActivity.this).inflate(R.layout.item_healthrecipe,parent,false));
        }

        @Override
        public void onBindViewHolder(RecipeHolder holder, int position) {
            // RecyclerView binds only positions below getItemCount, so the list is non-null
            // whenever a row is bound.
            HealthRecipePojo recipeData = mRecipeDatas.get(position);
            holder.setItemObj(recipeData);
        }

        @Override
        public int getItemCount() {
            return mRecipeDatas==null?0:mRecipeDatas.size();
        }

    }

    private class RecipeHolder extends RecyclerView.ViewHolder {

        public ImageView ivMain;
        public RecipeHolder(View itemView) {
            super(itemView);
            ivMain = (ImageView) itemView.findViewById(R.id.iv_item_main);
            ViewGroup.LayoutParams layoutparams = ivMain.getLayoutParams();
            // Every card gets the same fixed height; the layout params are reassigned only when
            // they differ from reHeight.
            if(reHeight!= layoutparams.height){
                    layoutparams.height = reHeight;
                    ivMain.setLayoutParams(layoutparams);
            }
        }

        public void setItemObj(final HealthRecipePojo recipeData){
            ImageLoadManager.loadImage(recipeData.getListImg(), ivMain, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // On failure the default app drawable is shown centered without being scaled up.
                // On success the bitmap is stretched with FIT_XY to fill the fixed-height card,
                // ignoring its own aspect ratio.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    ((ImageView)view).setImageResource(R.drawable.app_defalut_new);
                    ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((ImageView)view).setImageBitmap(loadedImage);
                    ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // A new listener is set on every bind, so a recycled holder opens the recipe it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(HealthRecipeActivity.this.context, LanvavioWebActivity.class);
                    // The web screen receives the app's H5 base path, then a fixed page path, then
                    // the recipe id as a query parameter.
                    intent.putExtra(LanvavioActionHandler.PageToUrl, AppImpl.getAppRroxy().getH5_PATH()+"newactivity/dist/chufang/index.html?inApp=true&id="+recipeData.getId());
                    HealthRecipeActivity.this.startActivity(intent);
                }
            });
        }
    }
}
