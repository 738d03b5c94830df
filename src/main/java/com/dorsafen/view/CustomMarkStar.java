/*
 * Clickable star rating built on the same five-star layout: the first starNumbers stars show a
 * yellow star and the rest show a gray star or a custom dark drawable. Star size and spacing come
 * from XML attributes and are applied once during construction. Tapping the container of the k-th
 * star sets the rating to k, unless clicks are turned off through setClickable. The rating stays
 * within 0..5.
 */
package com.dorsafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welletix.medical_service.R;

import java.util.ArrayList;

public class CustomMarkStar extends LinearLayout implements View.OnClickListener {
    private int starNumbers = 1;
    private float starSize;
    private float starpadding;
    ArrayList<View> views;

    public int getStarNumbers() {
        return starNumbers;
    }

    public CustomMarkStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearStar);
        starNumbers = typedArray.getInt(R.styleable.LinearStar_star_number, 1);
        // getDimension returns pixels; the fallbacks 14 and 7 are raw pixels, not dp.
        starSize = typedArray.getDimension(R.styleable.LinearStar_star_size, 14.0F);
        starpadding = typedArray.getDimension(R.styleable.LinearStar_star_padding, 7.0F);
        typedArray.recycle();

        // Unlike the plain star row, 0 is allowed here, meaning no star is lit.
        if (starNumbers <= 0) {
            starNumbers = 0;
        } else if (starNumbers >= 5) {
            starNumbers = 5;
        }
        LayoutInflater from = LayoutInflater.from(context);
        View view = from.inflate(R.layout.custom_star_liner, this, true);
        views = new ArrayList<>();
        views.add(view.findViewById(R.id.iv_star1));
        views.add(view.findViewById(R.id.iv_star2));
        views.add(view.findViewById(R.id.iv_star3));
        views.add(view.findViewById(R.id.iv_star4));
        views.add(view.findViewById(R.id.iv_star5));
        for (int i = 0; i < starNumbers; i++) {
            // Each star's layout parameters must be RelativeLayout.LayoutParams, so its parent in
            // the layout must be a RelativeLayout or this cast throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) views.get(i).getLayoutParams();
            layoutParams.height = (int) starSize;
            layoutParams.width = (int) starSize;
            // The cast binds before the division, so padding 7.0 gives 7 / 2 = 3 px on each side
            // and a 6 px gap between neighbouring stars.
            layoutParams.setMargins((int) starpadding / 2, (int) starpadding / 2, (int) starpadding / 2, (int) starpadding / 2);
            views.get(i).setLayoutParams(layoutParams);
            ((ImageView) views.get(i)).setImageResource(R.drawable.yellowstar);
        }
        for (int i = starNumbers; i < views.size(); i++) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) views.get(i).getLayoutParams();
            layoutParams.height = (int) starSize;
            layoutParams.width = (int) starSize;
            layoutParams.setMargins((int) starpadding / 2, (int) starpadding / 2, (int) starpadding / 2, (int) starpadding / 2);
            views.get(i).setLayoutParams(layoutParams);
            // During construction darkImasource still holds its initial 0, so unlit stars always
            // start gray; a custom dark drawable shows only after a later setStartNumber.
            if (darkImasource == 0) {
                ((ImageView) views.get(i)).setImageResource(R.drawable.graystar);
            } else {
                ((ImageView) views.get(i)).setImageResource(darkImasource);
            }
        }
        // The listeners go on the RelativeLayout containers, in the same order as the images, so a
        // tap anywhere in a star's cell counts.
        checks = new ArrayList<>();
        checks.add(view.findViewById(R.id.rl_star1));
        checks.add(view.findViewById(R.id.rl_star2));
        checks.add(view.findViewById(R.id.rl_star3));
        checks.add(view.findViewById(R.id.rl_star4));
        checks.add(view.findViewById(R.id.rl_star5));
        for (int i = 0; i < 5; i++) {
            checks.get(i).setOnClickListener(this);
        }
    }

    private boolean clickable = true;
    ArrayList<View> checks;

    @Override
    public void onClick(View v) {
        if (clickable) {
            // indexOf is zero-based, so tapping the third container gives index 2 and a rating of
            // 3.
            int index = checks.indexOf(v);
            starNumbers = 1 + index;
            setStartNumber(starNumbers);
        }
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    /**
     * Overridden to store the flag only; it gates onClick and leaves the View's own clickable
     * state unchanged.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private int darkImasource = 0;

    public int getDarkImasource() {
        return darkImasource;
    }

    /**
     * This does not repaint; call setStartNumber afterwards to apply the new drawable.
     */
    public void setDarkImasource(int darkImasource) {
        this.darkImasource = darkImasource;
    }

    /**
     * Clamps to 0..5 and resets every star's image, so lowering the rating grays out the stars
     * above it.
     */
    public void setStartNumber(int starNUm) {
        this.starNumbers = starNUm;
        if (starNumbers <= 0) {
            starNumbers = 0;
        } else if (starNumbers >= 5) {
            starNumbers = 5;
        }
        for (int i = 0; i < starNumbers; i++) {
            ((ImageView) views.get(i)).setImageResource(R.drawable.yellowstar);
        }
        for (int i = starNumbers; i < views.size(); i++) {
            if (darkImasource == 0) {
                ((ImageView) views.get(i)).setImageResource(R.drawable.graystar);
            } else {
                ((ImageView) views.get(i)).setImageResource(darkImasource);
            }
        }
    }

}
