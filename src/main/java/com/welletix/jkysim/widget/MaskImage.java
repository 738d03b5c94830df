/*
 * ImageView that shapes bitmaps with a nine-patch mask: the mask is stretched to the bitmap's size
 * and its alpha clips the image, so pixels stay only where the mask is opaque. setMaskResource
 * must be called first; setImage ignores calls while no mask is loaded. setDefaultImage shows the
 * bare stretched mask, centered.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MaskImage extends AppCompatImageView {
	private Context mContext;
	private NinePatchDrawable drawable;
	
	private int destW;
	private int destH;

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setDefaultImage(int w, int h){
		Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		setImageBitmap(dest);
		setScaleType(ScaleType.CENTER);
	}
	
	public void setImage(Bitmap bmp){
		if (bmp==null)
			return;
		if (drawable==null){
			return;	
		}
		
		int w=bmp.getWidth();
		int h=bmp.getHeight();

		// dest first receives the stretched mask drawing, which is copied into mask before the
		// canvas draws over it.
		Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		// The copy is needed because the next draws change dest, which would otherwise also be the
		// mask source.
		Bitmap mask=Bitmap.createBitmap(dest);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		paint.setXfermode(xfermode);
		// With a null paint the photo is drawn over the mask drawing in the default mode, then
		// DST_IN keeps it only where the mask is opaque.
		canvas.drawBitmap(bmp, 0, 0, null);
		canvas.drawBitmap(mask, 0, 0, paint);
		setImageBitmap(dest);
		setScaleType(ScaleType.FIT_XY);
	}
	
	public void setMaskResource(int resId){
		try{
			// A resource that is not a nine-patch fails the cast; the exception is caught and the
			// previous mask, or null, stays.
			drawable = (NinePatchDrawable) getResources().getDrawable( resId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
