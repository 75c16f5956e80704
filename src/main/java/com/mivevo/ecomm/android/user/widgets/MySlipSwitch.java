/*
 * Draws an on/off switch from four bitmaps and lets the user drag a knob across it.
 * setImageResource must run before the view is measured, drawn or touched, and before
 * setSwitchState or updateSwitchState, since all of these read the bitmaps. Touch events update
 * currentX and isSlipping, and the release position decides isSwitchOn. onDraw reads these fields
 * to pick the background, the label and the knob position. The listener hears only of real
 * changes, made by a touch release or by setSwitchState.
 */
package com.mivevo.ecomm.android.user.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MySlipSwitch extends View implements View.OnTouchListener {

    private Bitmap switch_on_Bkg, switch_off_Bkg, slip_Btn_on, slip_Btn_off;
    /**
     * on_Rect and off_Rect are the knob's resting spots: on_Rect at the right end of the
     * background, off_Rect at the left.
     */
    private Rect on_Rect, off_Rect;
    /** 记录用户是否在滑动的变量 **/
    private boolean isSlipping = false;
    /** 记录开关的状态是打开还是关闭，默认为打开 **/
    private boolean isSwitchOn = true;
    /**
     * During a drag currentX is the finger's x; at rest it decides which background onDraw draws.
     * previousX is only recorded on touch down.
     */
    private float previousX, currentX;
    private OnSwitchListener onSwitchListener;
    /**
     * Turns true once a listener is set and guards both places that notify it.
     */
    private boolean isSwitchListenerOn = false;

    private String mOnText = "开";
    private String mOffText = "关";
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySlipSwitch(Context context) {
        super(context);
        init();
    }

    public MySlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    public boolean getSwitchState() {
        return isSwitchOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setTextSize(25);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        // The background follows currentX, not isSwitchOn, so during a drag it flips as the finger
        // crosses the middle. With a 100 px background, currentX 49 draws the off image and 50
        // draws the on image.
        if (currentX < (switch_on_Bkg.getWidth() / 2)) {
            canvas.drawBitmap(switch_off_Bkg, matrix, paint);
            int count = canvas.save();

            mPaint.setColor(Color.rgb(105, 105, 105));
            canvas.restoreToCount(count);

            canvas.drawText(mOffText, switch_on_Bkg.getWidth() - slip_Btn_on.getWidth() * 2 / 3, slip_Btn_on.getHeight() / 2 + 8, mPaint);
        } else {
            canvas.drawBitmap(switch_on_Bkg, matrix, paint);
            mPaint.setColor(Color.rgb(255, 255, 255));

            canvas.drawText(mOnText, slip_Btn_on.getWidth() / 3, slip_Btn_on.getHeight() / 2 + 8, mPaint);
        }
        // While dragging, the knob is centred on the finger; at rest it sits at the resting spot
        // of the current state. With a 100 px background and a 40 px knob, a finger at 70 gives x
        // = 50, and a finger beyond 100 gives 60.
        if (isSlipping) {
            if (currentX > switch_on_Bkg.getWidth())
                x = switch_on_Bkg.getWidth() - slip_Btn_on.getWidth();
            else
                x = currentX - slip_Btn_on.getWidth() / 2;
        } else {
            if (isSwitchOn) {
                x = on_Rect.left;
            } else {
                x = off_Rect.left;
            }
        }
        // Keeps the knob inside the background: a finger at 10 gives x = -10, which is drawn at 0,
        // and any x past width minus knob width is held there.
        if (x < 0) {
            x = 0;
        } else if (x >= switch_on_Bkg.getWidth() - slip_Btn_off.getWidth()) {
            x = switch_on_Bkg.getWidth() - slip_Btn_off.getWidth();
        }
        if (isSwitchOn) {
            canvas.drawBitmap(slip_Btn_on, x, 0, paint);
        } else {
            canvas.drawBitmap(slip_Btn_off, x, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasurespec) {
        // The view always takes the on background's size, whatever the parent offers.
        setMeasuredDimension(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                // A press outside the bitmap's area is not consumed.
                if (event.getX() > switch_on_Bkg.getWidth() || event.getY() > switch_on_Bkg.getHeight()) {
                    return false;
                }
                isSlipping = true;
                previousX = event.getX();
                currentX = previousX;
                break;
            case MotionEvent.ACTION_UP:
                isSlipping = false;
                boolean lastSwitchState = isSwitchOn;
                // Only the release point decides the new state, not where the drag began. With a
                // 100 px background, a release at 50 or more turns the switch on, and below 50
                // turns it off.
                if (event.getX() >= (switch_on_Bkg.getWidth() / 2)) {
                    isSwitchOn = true;
                } else {
                    isSwitchOn = false;
                }

                if (isSwitchListenerOn) {
                    if (lastSwitchState != isSwitchOn) {
                        onSwitchListener.onSwitched(isSwitchOn);
                    }
                }
                break;
            default:
                break;
        }
        // Every consumed event, moves included, triggers a redraw so the knob tracks the finger.
        invalidate();
        return true;
    }

    /**
     * 设置图片资源
     *
     * @param switch_on_Bkg_ResId
     * @param switch_off_Bkg_ResId
     * @param slip_Btn_on_ResId
     * @param slip_Btn_off_ResId
     */
    public void setImageResource(int switch_on_Bkg_ResId, int switch_off_Bkg_ResId, int slip_Btn_on_ResId,
                                 int slip_Btn_off_ResId) {
        // 读取图片
        switch_on_Bkg = BitmapFactory.decodeResource(getResources(), switch_on_Bkg_ResId);
        switch_off_Bkg = BitmapFactory.decodeResource(getResources(), switch_off_Bkg_ResId);
        slip_Btn_on = BitmapFactory.decodeResource(getResources(), slip_Btn_on_ResId);
        slip_Btn_off = BitmapFactory.decodeResource(getResources(), slip_Btn_off_ResId);
        // 初始化Rect对象
        on_Rect = new Rect(switch_off_Bkg.getWidth() - slip_Btn_on.getWidth(), 0, switch_off_Bkg.getWidth(),
                slip_Btn_on.getHeight());
        // on_Rect's left edge is the off background's width minus the on knob's width, so an on
        // knob rests flush right.
        off_Rect = new Rect(0, 0, slip_Btn_off.getWidth(), slip_Btn_off.getHeight());
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
        isSwitchListenerOn = true;
    }

    public void setSwitchState(boolean on) {
        boolean lastSwitchState = isSwitchOn;
        isSwitchOn = on;
        if (on) {
            // Half width plus one keeps currentX out of onDraw's off branch, which needs currentX
            // below half width, so the on background is drawn; 0 selects off. This method does not
            // redraw the view itself.
            currentX = (switch_on_Bkg.getWidth() / 2) + 1;
        } else {
            currentX = 0;
        }
        if (isSwitchListenerOn) {
            if (lastSwitchState != isSwitchOn) {
                onSwitchListener.onSwitched(isSwitchOn);
            }
        }
    }

    public void setText(String on, String off) {
        this.mOnText = on;
        this.mOffText = off;
        invalidate();
    }

    public void updateSwitchState(boolean on) {
        // Unlike setSwitchState, this never notifies the listener. currentX, which chooses the
        // background, follows the state as there.
        isSwitchOn = on;
        currentX = on ? (switch_on_Bkg.getWidth() / 2) + 1 : 0;
        invalidate();
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }

}
