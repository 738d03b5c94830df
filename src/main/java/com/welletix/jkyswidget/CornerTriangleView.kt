/*
 * A CheckBox that paints a filled right triangle in its top-left corner on top of the normal
 * checkbox drawing, colored by whether it is checked. Leg lengths, corner rounding and both colors
 * come from styled attributes read once at construction, with blue and cyan as color defaults;
 * each draw rebuilds the path.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.CheckBox

class CornerTriangleView : CheckBox {
    private var cornerRadius: Float = 0.toFloat()
    private var triangle_x: Float = 0.toFloat()
    private var triangle_y: Float = 0.toFloat()
    private val paint = Paint()

    private var checkTriangleColor = Color.BLUE
    private var unCheckTriangleColor = Color.CYAN

    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0) {
    }

    /**
     * Every shorter constructor chains here, so attributes are read once whichever one is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerTriangleView)

        cornerRadius = typedArray.getDimension(R.styleable.CornerTriangleView_corner_radius, 0f)
        triangle_x = typedArray.getDimension(R.styleable.CornerTriangleView_triangle_x, 0f)
        triangle_y = typedArray.getDimension(R.styleable.CornerTriangleView_triangle_y, 0f)

        checkTriangleColor = typedArray.getColor(R.styleable.CornerTriangleView_triangle_check_color, Color.BLUE)
        unCheckTriangleColor = typedArray.getColor(R.styleable.CornerTriangleView_triangle_uncheck_color, Color.CYAN)
        // The typed array must not be touched after this call.
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Chosen on every draw from the current checked state.
        paint.color = if (isChecked) checkTriangleColor else unCheckTriangleColor
        val trianglePath = Path()

        // Rounds each corner of the path with arcs of cornerRadius.
        paint.pathEffect = CornerPathEffect(cornerRadius)

        //左上
        trianglePath.moveTo(0f, triangle_y)
        trianglePath.lineTo(0f, 0f)
        trianglePath.lineTo(triangle_x, 0f)

        canvas?.drawPath(trianglePath, paint)

    }
}
