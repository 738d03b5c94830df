package com.ixrelor.area_patient.area_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.daltevik.wentang.ProgramTest;
import com.ixrelor.area_patient.area_recipe.RecipeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The recipe page of the older home: its page opens a food's detail through the native-call bridge. */
public class HomeScreensTest extends ProgramTest {
    static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFoodOnTheRecipePageOpensItsDetail() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        WebView page = web(activity.getWindow().getDecorView());
        assertEquals("file:///android_asset/www/food.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native-call:#action:#foodDetail#42");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", next.getStringExtra("foodDetail"));

        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, next).setup().get();
        assertEquals("file:///android_asset/www/fooddetail.html", shadowOf(web(detail.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
