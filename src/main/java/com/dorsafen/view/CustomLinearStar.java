/*
 * Inflates a row of five star images and shows the first N, where N comes from the star_number
 * attribute or setStartNumber and is clamped to 1..5. Hidden stars are made INVISIBLE, so they
 * keep their space and the row width stays constant.
 */
package com.dorsafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welletix.medical_service.R;

import java.util.ArrayList;

public class CustomLinearStar extends LinearLayout {
    private int starNumbers = 1;
    ArrayList<View> views;

    public CustomLinearStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearStar);
        starNumbers = typedArray.getInt(R.styleable.LinearStar_star_number, 1);
        typedArray.recycle();
        // Zero or negative values become 1 and anything above 5 becomes 5, so at least one star is
        // always shown; 7 shows five.
        if (starNumbers <= 1) {
            starNumbers = 1;
        } else if (starNumbers >= 5) {
            starNumbers = 5;
        }
        LayoutInflater from = LayoutInflater.from(context);
        View view = from.inflate(R.layout.custom_star_liner, this, true);
        // Index 0 to 4 of this list matches iv_star1 to iv_star5, which the loops below rely on.
        views = new ArrayList<>();
        views.add(view.findViewById(R.id.iv_star1));
        views.add(view.findViewById(R.id.iv_star2));
        views.add(view.findViewById(R.id.iv_star3));
        views.add(view.findViewById(R.id.iv_star4));
        views.add(view.findViewById(R.id.iv_star5));
        for (int i = 0; i < starNumbers; i++) {
            views.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = starNumbers; i < views.size(); i++) {
            views.get(i).setVisibility(INVISIBLE);
        }
    }

    /**
     * Applies the same clamp as the constructor and updates all five stars, so the value can go up
     * or down.
     */
    public void setStartNumber(int starNUm) {
        this.starNumbers = starNUm;
        if (starNumbers <= 1) {
            starNumbers = 1;
        } else if (starNumbers >= 5) {
            starNumbers = 5;
        }
        for (int i = 0; i < starNumbers; i++) {
            views.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = starNumbers; i < views.size(); i++) {
            views.get(i).setVisibility(INVISIBLE);
        }
    }

}
