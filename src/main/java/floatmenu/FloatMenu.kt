/*
 * Shows a draggable floating button in the activity's window, with a popup menu beside it. A drag
 * moves the button through WindowManager updates, and on release it snaps to the nearer side edge.
 * Handler message 0 is the single idle timer: when it fires, the button slides half off its edge
 * and the menu closes. Touch-down, clicks and hide remove that message, while show, release and
 * clicks post it again with different delays. A tap opens the menu if RzGameManager.RTZ_GUID is
 * set and the login screen otherwise; menu item taps reach the callback with their view id.
 */
package floatmenu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.resource.ResUtils
import com.melsaro.rzgame.RzGameManager
import com.melsaro.rzgame.ext.FloatWrapperView

class FloatMenu(val activity: Activity, val callback: (Int, Activity) -> Unit) : View.OnTouchListener, View.OnClickListener {
    /**
     * This is a fifth of the platform slop, using integer division, so a scaled slop of 8 gives 1
     * pixel.
     */
    val touchSlop: Int by lazy {
        ViewConfiguration.get(activity).scaledTouchSlop / 5
    }
    var downX = 0f
    var downY = 0f
    var lastRawX = 0
    var lastRawY = 0
    var moved = false
    val windowManager: WindowManager by lazy {
        activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    }
    /**
     * With LEFT|TOP gravity, x and y are pixel offsets from the top-left, and the button starts at
     * (0, 250). FLAG_NOT_FOCUSABLE leaves key input with the activity.
     */
    val layoutParams: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, PixelFormat.TRANSPARENT).apply {
            this.x = 0
            this.y = 250
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            gravity = Gravity.LEFT or Gravity.TOP
            type = WindowManager.LayoutParams.TYPE_APPLICATION
        }
    }
    val screenWidth: Int by lazy {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        metrics.widthPixels
    }
    val popupWindow: PopupWindow by lazy {
        val contentView = activity.layoutInflater.inflate(ResUtils.getResourceId(activity, "rt_float_menu_lst_layout", "layout"), null)
        // The popup is built once, so its width is fixed at first use: the screen width minus the
        // float view's width at that moment, or the full width if no view exists yet. measure(0,
        // 0) gives the content its unconstrained size, which onClick uses to place the menu.
        PopupWindow(contentView, screenWidth - (floatView?.measuredWidth ?: 0), ViewGroup.LayoutParams.WRAP_CONTENT,false).apply {
            setBackgroundDrawable(BitmapDrawable())
            isOutsideTouchable = true
            isTouchable = true
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            contentView.measure(0, 0)
            val lst = contentView.findViewById<ViewGroup>(ResUtils.getResourceId(activity, "menu_lst", "id"))
            for (index in 0 until lst.childCount) {
                val view = lst.getChildAt(index)
                // Each menu child reports clicks here and lands in the else branch of onClick.
                view.setOnClickListener(this@FloatMenu)
            }
        }
    }
    var floatView :FloatWrapperView? = null;

    // Slides the float view half off screen toward the edge it is docked to
    val handler = @SuppressLint("HandlerLeak")
    /**
     * A Handler with no arguments binds to the creating thread's looper, so this object must be
     * built on the main thread.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            floatView?.let {
                val measuredWidth = it.measuredWidth / 2
                // Scrolling by a negative amount shifts the content right. A 100-pixel button
                // docked right (x > 0) scrolls by -50 and shows only its left half; at x 0 it
                // shifts left instead.
                it.scrollTo(if (layoutParams.x > 0) -measuredWidth else measuredWidth, 0)
            }
            popupWindow.dismiss()
        }
    }

    /**
     * Cancels the pending slide, detaches the view while ignoring removal errors, and drops it so
     * the next show inflates a fresh one.
     */
    fun hide() {
        handler.removeMessages(0)
        if (floatView != null) {
            if (floatView!!.parent != null) {
                try{
                windowManager.removeView(floatView)
                }catch (e:Exception){}
            }
            floatView = null
        }
        popupWindow.dismiss()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        if (floatView == null) {
            floatView = activity.layoutInflater.inflate(ResUtils.getResourceId(activity, "rt_float_view_layout", "layout"), null, false) as FloatWrapperView
        }
        if (floatView?.parent != null) {
            return
        }
        floatView?.setOnTouchListener(this)
        floatView?.setOnClickListener(this)
        try{
            windowManager.addView(floatView, layoutParams)
        }catch (e:Exception){

        }

        // Posted with no delay, so the button slides half off its edge as soon as it appears.
        handler.sendEmptyMessage(0)
    }

    override fun onClick(v: View) {
        // Each click restarts the idle timer at 3.5 seconds.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 3500)
        when (v.id) {
            ResUtils.getResourceId(activity, "float_wrapper", "id") -> {
                if (!TextUtils.isEmpty(RzGameManager.RTZ_GUID)) {
                    val height = popupWindow.contentView.measuredHeight
                    val width = popupWindow.contentView.measuredWidth
                    val floatViewHeight = v.height
                    val floatViewWidth = v.width
                    val location = arrayListOf(layoutParams.x, layoutParams.y)
                    val intArray = IntArray(2)
                    v.getLocationOnScreen(intArray);
                    // This centres the menu vertically on the button. With y 250, button height
                    // 100 and menu height 300, the top is 250 + (100 - 300) / 2 = 150.
                    val y = Math.max(location[1], intArray[1]) +  (floatViewHeight - height) / 2
                    val view = popupWindow.contentView.findViewById<View>(ResUtils.getResourceId(activity, "center", "id"))
                    var centerParams = view.layoutParams as RelativeLayout.LayoutParams
                    val gravity: Int
                    val decorView: View
                    val rootViewX: Int

                    if (layoutParams.x > 0) {
                        gravity = Gravity.TOP or Gravity.RIGHT
                        centerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        // Calling addRule with 0 removes the opposite alignment left over from a
                        // click on the other side.
                        centerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                        view.layoutParams = centerParams
                        decorView = activity.window.decorView
                        // With RIGHT gravity, x counts from the right edge. An offset of the
                        // button width places the menu just left of the button, plus any extra
                        // decor width beyond the screen width.
                        rootViewX = floatViewWidth + (decorView.measuredWidth - screenWidth)

                    } else {
                        gravity = Gravity.LEFT or Gravity.TOP
                        centerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        centerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                        view.layoutParams = centerParams
                        decorView = activity.window.decorView
                        rootViewX = floatViewWidth
                    }
                    popupWindow.showAtLocation(decorView, gravity, rootViewX, y)
                } else {
                    RzGameManager.showLogin(activity)
                }
            }
            else -> {
                popupWindow.dismiss()
                this.callback.invoke(v.id, activity)
            }
        }

    }

    /**
     * Returns true only for an ACTION_UP after a move. That consumes the release, so a drag does
     * not also fire onClick.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        floatView?: return  false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                downX = event.x
                downY = event.y
                moved = false
                handler.removeMessages(0)
                popupWindow.dismiss()
                floatView?.scrollTo(0, 0)
            }
            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX
                val rawY = event.rawY
                // The window follows raw deltas from the previous event. moved is judged by
                // distance from the touch-down point inside the view.
                val deltaX = rawX - lastRawX
                val deltaY = rawY - lastRawY
                lastRawX = rawX.toInt()
                lastRawY = rawY.toInt()
                layoutParams.x += deltaX.toInt()
                layoutParams.y += deltaY.toInt()
                val touchX = (event.x - downX).toDouble()
                val touchY = (event.y - downY).toDouble()
                if (Math.sqrt(touchX * touchX + touchY * touchY) > touchSlop) {
                    moved = true;
                }
                windowManager?.updateViewLayout(floatView, layoutParams)
            }
            MotionEvent.ACTION_UP -> {
                val measuredWidth = floatView!!.width
                // Dock to the nearer screen edge
                if (layoutParams.x + measuredWidth / 2 >= screenWidth / 2) {
                    // For example, with a screen 1080 wide and a button 100 wide, x 500 gives 550
                    // >= 540, so x becomes 980.
                    layoutParams.x = (screenWidth - measuredWidth)
                } else {
                    layoutParams.x = 0
                }
                handler.sendEmptyMessageDelayed(0, 1000)
                windowManager?.updateViewLayout(floatView, layoutParams)
                return moved
            }
        }
        return false
    }
}
