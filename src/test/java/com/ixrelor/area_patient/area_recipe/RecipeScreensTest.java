package com.ixrelor.area_patient.area_recipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.daltevik.wentang.ProgramTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The recipe tab: its page opens a food's detail through the native-call bridge. */
public class RecipeScreensTest extends ProgramTest {
    private static WebView web(View view) {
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
    public void aFoodOnTheRecipeTabOpensItsDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecipeFragment()).commitNow();
        WebView page = web(host.getWindow().getDecorView());
        assertEquals("file:///android_asset/www/food.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "native-call:#action:#foodDetail#7");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("foodDetail"));
    }
}
