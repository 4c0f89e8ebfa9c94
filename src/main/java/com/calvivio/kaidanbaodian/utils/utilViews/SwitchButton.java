/*
 * Draws an on/off switch as a background shape with a white round knob, placed left when off and
 * right when on. By default a touch flips toggleOpen at once and notifies the ToggleStateListener.
 * After setWillChangeEnabled(true), a touch only flips pendingState and notifies the
 * ToggleStateWillListener, and the shown state changes only through requestToggle(true) or
 * setToggleIsOpen.
 */
package com.calvivio.kaidanbaodian.utils.utilViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.calvivio.kaidanbaodian.MyApplication;
import com.calvivio.kaidanbaodian.R;
import com.calvivio.kaidanbaodian.utils.ScreenUtils;

public class SwitchButton extends View {


    private ToggleStateListener toggleListener;
    private ToggleStateWillListener willChangeListener;
    private boolean toggleOpen = false;
    /**
     * This is the state a touch asks for in deferred mode; setToggleIsOpen keeps it equal to
     * toggleOpen, so each deferred touch starts from what is shown.
     */
    private boolean pendingState = false;
    private boolean willChangeEnabled = false;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Acts only in deferred mode: true commits pendingState, and false flips it back, undoing one
     * touch. For example, off, then a touch makes pending on, then requestToggle(false) makes
     * pending off again, and the knob never moves.
     */
    public void requestToggle(boolean result) {
        if (willChangeEnabled) {
            if (result) {
                setToggleIsOpen(pendingState);
            } else {
                pendingState = !pendingState;
            }
        }
    }

    public void setWillChangeEnabled(boolean willChangeEnabled) {
        this.willChangeEnabled = willChangeEnabled;
    }

    public boolean getToggleIsOpen() {
        return toggleOpen;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob sits 3 dp inside the edges; for example, a height of 90 px with 3 dp = 9 px
        // gives a radius of 36 and a centre y of 45, with a centre x of 45 when off and width - 45
        // when on.
        float radius = (float) ((float) this.getMeasuredHeight() / 2.0f - ScreenUtils.dpToPx(3d));//半径
        float cx = (float) this.getMeasuredHeight() / 2.0f;//圆心的纵坐标
        Paint paint = new Paint();

        if (!toggleOpen) {
            paint.setColor(Color.WHITE);
            this.setBackgroundResource(R.drawable.shape_switch_btn_bg_lock);
            canvas.drawCircle(radius + ScreenUtils.dpToPx(3d), cx, radius, paint);
        } else {
            paint.setColor(Color.WHITE);
            this.setBackgroundResource(R.drawable.shape_switch_btn_bg_open);
            canvas.drawCircle(getMeasuredWidth() - radius - ScreenUtils.dpToPx(3d), cx, radius, paint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (willChangeEnabled) {
            pendingState = !pendingState;
            if (willChangeListener != null) {
                willChangeListener.onToggleStateWillChange(pendingState);
            }
        } else {
            setToggleIsOpen(!toggleOpen);
            if (toggleListener != null) {
                toggleListener.onToggleStateChanged(toggleOpen);
            }
        }
        // Returning false for ACTION_DOWN means the rest of the gesture is not delivered to this
        // view, so each press toggles exactly once, at touch-down.
        return false;
    }

    //set the listener for receiving notifications when the switch is toggled
    public void setOnToggleStateChangeListener(ToggleStateListener toggleStateListener) {
        this.toggleListener = toggleStateListener;
    }

    public void setOnToggleStateWillChangeListener(ToggleStateWillListener toggleStateListener) {
        // setWillChangeEnabled(true) must be called first; otherwise the listener is dropped and
        // only a toast is shown.
        if (willChangeEnabled) {
            this.willChangeListener = toggleStateListener;
        } else {
            Toast.makeText(MyApplication.instance, "调用WillChange监听需要首先设置isRequestWeb为true！", Toast.LENGTH_LONG).show();
        }
    }

    //toggle按钮当前是否打开的
    public void setToggleIsOpen(boolean b) {
        // Calls neither listener; it only syncs both states and redraws.
        this.toggleOpen = b;
        this.pendingState = b;
        invalidate();
    }

    public void setToggleWillState(boolean b) {
        // Changes only the requested state, and nothing is redrawn.
        this.pendingState = b;
    }

    public interface ToggleStateListener {
        void onToggleStateChanged(boolean isOpen);
    }

    public interface ToggleStateWillListener {
        void onToggleStateWillChange(boolean willState);
    }


}
