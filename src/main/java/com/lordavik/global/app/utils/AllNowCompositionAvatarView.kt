/*
 * Draws a list of drawables left to right, each clipped to a circle as wide as the view's height,
 * with a step of two thirds of the height between them. Drawables carry an optional id:
 * addDrawable matches and replaces by id, while addDrawables adds unnamed ones that removal by id
 * cannot reach. The view does not measure its content, so its width comes from its layout params.
 */
package com.lordavik.global.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Round avatars in a row, each overlapping the one before by a third of its size. A drawable added
 * under an id already shown replaces that one in place. Changes show after notifyDataChanged.
 */
class AllNowCompositionAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    /**
     * A null id marks a drawable from addDrawables; removeDrawableById never matches it.
     */
    private val drawables = mutableListOf<Pair<Int?, Drawable>>()
    private val clip = Path()

    val numberOfDrawables get() = drawables.size

    fun addDrawable(id: Int, drawable: Drawable) {
        val index = drawables.indexOfFirst { it.first == id }
        if (index >= 0) drawables[index] = id to drawable else drawables.add(id to drawable)
    }

    fun addDrawables(list: List<Drawable>) {
        list.forEach { drawables.add(null to it) }
    }

    fun removeDrawableById(id: Int) {
        drawables.removeAll { it.first == id }
    }

    fun removeDrawableAt(index: Int) {
        drawables.removeAt(index)
    }

    fun clearDrawable() {
        drawables.clear()
    }

    fun notifyDataChanged() {
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = height
        drawables.forEachIndexed { i, (_, d) ->
            val left = i * size * 2 / 3
            // Save and restore keep each circle's clip from limiting the next avatar.
            canvas.save()
            clip.reset()
            clip.addCircle(left + size / 2f, size / 2f, size / 2f, Path.Direction.CW)
            canvas.clipPath(clip)
            d.setBounds(left, 0, left + size, size)
            d.draw(canvas)
            canvas.restore()
        }
    }
}
