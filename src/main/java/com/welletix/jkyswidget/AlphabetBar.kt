/*
 * Vertical index bar that draws a column of entries, with a scaled icon for a leading "search"
 * entry, and reports which entry the finger is over. Touch handling maps y to an index, stores it
 * in choose and notifies the listener only when it changes; onDraw highlights that index. Height
 * depends on the entry count, so replacing characters both redraws and re-lays out.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.welletix.jkysbase.DeviceUtil

class AlphabetBar : View {

    var characters = arrayOf("search", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }
    /**
     * Index under the finger, or -1 when no touch is active.
     */
    private var choose = -1//选中
    private val paint = Paint()
    /**
     * show search  icon
     */
    private var mSearchbitMap: Bitmap? = null
    private val singleheight = DeviceUtil.dp2px(16.0)

    var mOnTouchLetterChangedListener: OnTouchLetterChangedListener? = null


    constructor(mContext: Context) : super(mContext) {
        initView()
    }

    constructor(mContext: Context, attributes: AttributeSet) : super(mContext, attributes) {
        initView()
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y// 点击y坐标
        // With a 456-pixel height and 28 entries, y = 240 gives 14, which is "N".
        val c = (y / height * characters.size).toInt()// 点击y坐标所占总高度的比例*characters数组长度=点击characters数组的位置

        when (action) {

            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                setBackgroundColor(resources.getColor(R.color.bg_page))

                // Indices above or below the bar are ignored, and moves within one entry do not
                // notify again.
                if (choose != c && c >= 0 && c < characters.size) {
                    mOnTouchLetterChangedListener?.ontouchLetterChange(characters[c])
                    choose = c
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                setBackgroundColor(Color.TRANSPARENT)
                mOnTouchLetterChangedListener?.ontouchLeave()
                invalidate()
                return true
            }
        }
        // Every event is consumed, so a gesture started on the bar keeps reaching it.
        return true
    }

    fun initView() {
        // Rescaled to a 10 dp square once here and reused on every draw.
        mSearchbitMap = (resources.getDrawable(R.drawable.search_alphabet) as BitmapDrawable).bitmap
        val matrix = Matrix()
        val newWidth = DeviceUtil.dp2px(10.0).toFloat()
        val newHeight = DeviceUtil.dp2px(10.0).toFloat()
        val scaleWidth = newWidth / (mSearchbitMap?.width ?: 1)
        val scaleHeight = newHeight / (mSearchbitMap?.height ?: 1)
        matrix.postScale(scaleWidth, scaleHeight)
        mSearchbitMap = Bitmap.createBitmap(mSearchbitMap!!, 0, 0, mSearchbitMap!!.width, mSearchbitMap!!.height, matrix, true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewWidth = width
        val singleHeight = singleheight

        for (i in characters.indices) {
            paint.color = resources.getColor(R.color.text_666666)
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.isAntiAlias = true
            paint.textSize = DeviceUtil.dp2px(11.0).toFloat()
            if (i == choose) {
                paint.color = resources.getColor(R.color.text_fc6b53)
                paint.isFakeBoldText = true
            }

            val x = try {
                (viewWidth / 2 - paint.measureText(characters[i]) / 2).toFloat()
            } catch (e: Exception) {
                return
            }
            // Baselines step one slot per entry, starting one slot down; the search icon instead
            // has its top at half a slot.
            val y = (singleHeight * i + singleHeight).toFloat()

            if (i == 0 && characters[i] == "search") {
                canvas.drawBitmap(mSearchbitMap!!, (viewWidth / 2 - mSearchbitMap!!.width / 2).toFloat(), singleHeight * 0.5f, paint)
            } else {
                canvas.drawText(characters[i], x, y, paint)
            }
            // Reset clears the highlight settings, which is why every paint property is set again
            // at the start of each pass.
            paint.reset()//重置画笔

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is forced to one 16 dp slot per entry plus half a slot, whatever the parent
        // allows; 28 entries give 28.5 slots.
        val maxHeight = characters.size * singleheight + (singleheight * 0.5).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY))
    }


    interface OnTouchLetterChangedListener {
        fun ontouchLeave()

        fun ontouchLetterChange(letter: String)
    }
}
