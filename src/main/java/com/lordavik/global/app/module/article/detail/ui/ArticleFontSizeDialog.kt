/*
 * Shows a three-option font-size picker with a transparent backdrop, and dismisses itself when an
 * option is clicked, when the root layout is tapped, or after about thirty one-second ticks with
 * no interaction. The starting choice comes from selectedPos, which must be set before the view is
 * created: 0 checks the small button, 2 checks the large one, and anything else, including null,
 * checks the middle one. Each option click unchecks the other toggles through checkFontSize,
 * publishes 0, 1 or 2 through selectedPos, then dismisses. A countdown subscription starts in
 * onViewCreated and is disposed in onDestroyView.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.lordavik.global.app.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ArticleFontSizeDialog : DialogFragment(){
       var dispose:Disposable? = null
       val dismissTime = 30
       /**
        * Seconds left before auto-dismiss; it is atomic because the interval timer decrements it
        * off the main thread while clicks reset it on the main thread.
        */
       var autoDismiss = AtomicInteger(dismissTime)
       var selectedPos = MutableLiveData<Int>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.now_dialog_change_font, container, false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NowChangeFontDialogStyle)
    }

    override fun onStart() {
        super.onStart()

        val window = requireDialog().window!!
        val lp = window.attributes
        // The dim flag stays set but with dimAmount 0, so nothing behind the dialog is darkened.
        lp.dimAmount = 0f
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restarts the countdown for each new view, because the counter outlives a destroyed view
        // of the same instance.
        autoDismiss.set(dismissTime)
        view.findViewById<FrameLayout>(R.id.root).setOnClickListener {
            dismissAllowingStateLoss()
        }
        when(selectedPos.value){
            0->
                view.findViewById<ToggleButton>(R.id.btn_size_min).isChecked = true
            2->
                view.findViewById<ToggleButton>(R.id.btn_size_max).isChecked = true
            else->
                view.findViewById<ToggleButton>(R.id.btn_size_mid).isChecked = true

        }
        view.findViewById<ToggleButton>(R.id.btn_size_min).setOnClickListener {
            checkFontSize(it.id, view.findViewById<LinearLayout>(R.id.group))
            selectedPos.value = 0
            dismissAllowingStateLoss()
        }
        view.findViewById<ToggleButton>(R.id.btn_size_mid).setOnClickListener {
            checkFontSize(it.id, view.findViewById<LinearLayout>(R.id.group))
            selectedPos.value = 1
            dismissAllowingStateLoss()
        }
        view.findViewById<ToggleButton>(R.id.btn_size_max).setOnClickListener {
            checkFontSize(it.id, view.findViewById<LinearLayout>(R.id.group))
            selectedPos.value = 2
            dismissAllowingStateLoss()
        }
        // Each tick decrements the counter, so starting from 30 the thirtieth tick brings it to 0,
        // and the main-thread check below then dismisses.
        dispose = Flowable.interval(1,TimeUnit.SECONDS).map { autoDismiss.decrementAndGet() }
            .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if(autoDismiss.get()<=0){
                dismissAllowingStateLoss()
            }
        },{

        })
    }

    /**
     * Resets the countdown and checks only the ToggleButton whose id matches, unchecking every
     * other toggle in the group.
     */
    fun checkFontSize(selectedId:Int, group:ViewGroup){
        autoDismiss.set(dismissTime)
        group.children.forEach {
            if(it is ToggleButton){
                it.isChecked = it.id == selectedId
            }
        }
    }

    override fun onDestroyView() {
        dispose?.dispose()
        super.onDestroyView()
    }
}
