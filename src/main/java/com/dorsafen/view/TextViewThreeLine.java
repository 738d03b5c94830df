/*
 * Draws a list of strings as a grid of two or three columns and sizes its own height to the rows.
 * onMeasure picks three columns when three copies of a sample label with the unit fit the width,
 * and sets an exact height. onDraw places item i at column i % columNum and row i / columNum.
 * setArrays replaces the list, clears the normal text and requests a new layout. setUnit should be
 * called before that measure.
 */
package com.dorsafen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class TextViewThreeLine extends TextView {
    private TextPaint paint;
    private ArrayList<String> textStrings;
    private int columNum;
    private String unitstr;
    private int top;
    private int bottom;
    private int space;

    public TextViewThreeLine(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        paint = getPaint();
        textStrings=new ArrayList<>();
        // Gaps above the grid, below it and between rows, in pixels.
        top=20;
        bottom=20;
        space=20;
    }

    public TextViewThreeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textStrings!=null&&textStrings.size()>0){
            // columNum is set by onMeasure, which runs before drawing whenever the list is
            // non-empty.
            int w = getWidth()/columNum  ;//每列的宽度
            Paint.FontMetricsInt mInt = paint.getFontMetricsInt();
            // 测量内容的高度
            int basely = -mInt.top;//开始绘制的y值
            int lineH  = mInt.bottom - mInt.top;
            for (int i = 0; i < textStrings.size(); i++) {
                int x= i %columNum;
                int y= i / columNum;
                // With 3 columns, item 4 lands at column 1, row 1: x = w, y = top + baseline +
                // lineH + space.
                canvas.drawText(textStrings.get(i), x*w,top+basely+y*(lineH+space), paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWitdh = View.MeasureSpec.getSize(widthMeasureSpec);
        // An empty or null list makes the view exactly 0 pixels high.
        int mHeight=0;
        if (textStrings!=null&&textStrings.size()>0) {
            String imagTotext = "谷薯类......19.5"+unitstr+"  ";
            float floatWidth = paint.measureText(imagTotext);
            if (mWitdh>=3*floatWidth){
                columNum=3;
            }else {
                columNum=2;
            }
            Paint.FontMetrics mFontmertic = paint.getFontMetrics();
            int lineH  = (int) (mFontmertic.bottom - mFontmertic.top);
            // Seven items in 3 columns give 3 rows and 2 gaps: 3*lineH + top + bottom + 2*space +
            // the font's bottom extent.
            mHeight=(int)(((textStrings.size()-1)/columNum+1)*lineH+top+bottom+((textStrings.size()-1)/columNum)*space+mFontmertic.bottom);//测量总高度
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
    }

    public void setArrays(ArrayList<String> textString) {
        this.textStrings = textString;
        super.setText("");
        requestLayout();
    }

    public void setUnit(String mUnit) {
        this.unitstr=mUnit;
    }
}
