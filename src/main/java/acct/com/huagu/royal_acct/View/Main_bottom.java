/*
 * Draws a four-stop slider: a thick black line, four black dots a fifth of the width apart, and a
 * yellow ring at x = lx that follows the finger. On release, a Handler-driven Runnable steps lx
 * toward the nearest dot until it snaps on. Every redraw goes through the overridden invalidate,
 * which tells the DragStatusListener when the nearest stop changes.
 */
package acct.com.huagu.royal_acct.View;

import acct.com.huagu.royal_acct.Utils.MyWindowsManage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 用于主界面导航分布
 */
public class Main_bottom extends View{
    Context context;
    Paint p;
    int screenwidth;
    float segment;
    public Main_bottom(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Main_bottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Main_bottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public Main_bottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }
    public void init(){
        p=new Paint();
        screenwidth= MyWindowsManage.getWidth(context);
        // Integer division happens before widening to float; for a width of 1080, segment is 216
        // and the dots sit at 216, 432, 648 and 864.
        segment=screenwidth/5;
    }
    /**
     * lx is the ring's x in raw screen coordinates from the touch events; ly stays 300, the same y
     * the line is drawn at.
     */
    float lx = 300, ly = 300;
    float oldlx,downlx;
    /**
     * While dragging, redraws happen only when lx is strictly between the first and last dot, so
     * past either end the ring stays where it was last drawn until release clamps lx.
     */
    public void drag(){
        if(lx>screenwidth/5&&lx<screenwidth-(screenwidth/5)){
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        p.setColor(Color.BLACK);
        p.setStrokeWidth(20);
        p.setAntiAlias(true);
        canvas.drawLine(screenwidth/5,300,screenwidth-(screenwidth/5),300,p);
        for(int i=1;i<=4;i++) {
            canvas.drawCircle(segment * i, ly, 50, p);
        }
        // reset clears the black settings; the ring is then drawn as a 5 px outline.
        p.reset();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.YELLOW);
        p.setStrokeWidth(5);
        p.setAntiAlias(true);
        canvas.drawCircle(lx, ly, 100, p);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);//得到模式
        int specSize = MeasureSpec.getSize(measureSpec);//得到尺寸

        // Only an UNSPECIFIED spec keeps this fallback width; AT_MOST and EXACTLY both take the
        // offered size, as in measureHeight below, where 500 is the fallback.
        result = MyWindowsManage.getWidth(context);
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @return The height of this view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        result=500;
        if (specMode == MeasureSpec.AT_MOST) {
            // Wrap_content,设置高度为自己的高度
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            // 确定的值，宽高设置为specSize
            result = specSize;
        }
        return result;
    }
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
    /**
     * Returning true for every action keeps the whole gesture here after DOWN; the listener gets 1
     * on down, 2 on each move and 3 on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Log.e("222222222222", "==== " + action);
        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                downlx=event.getRawX();
                Dragstatus.OnTouchChange(1);
                break;
            case (MotionEvent.ACTION_UP):
                Dragstatus.OnTouchChange(3);
                // Clamped to the end dots before the snap starts: with segment 216, a release at
                // 100 becomes 216 and one at 1000 becomes 864.
                lx=event.getRawX();
                if(lx<segment)
                    lx=segment;
                else if(lx>screenwidth-segment)
                    lx=screenwidth-segment;
                // A snap still running from an earlier release is dropped, so only one runs.
                MyHandler.removeCallbacks(myrunnable);
                MyHandler.post(myrunnable);
                break;
            case (MotionEvent.ACTION_MOVE):
                Dragstatus.OnTouchChange(2);
                lx=event.getRawX();
                drag();
                break;
            case (MotionEvent.ACTION_OUTSIDE):
                break;
        }

        return true;
    }
    public void invalidate() {
        stagechange();
        super.invalidate();
    }
    int oldstatus=1;
    /**
     * Uses the midpoints between dots: with segment 216, lx up to 324 is stop 1, up to 540 is stop
     * 2, up to 756 is stop 3, and anything above is stop 4. OnStatusChange fires only when this
     * differs from the stop found on the previous call.
     */
    public void stagechange(){
        int status=1;
        if(lx<=(segment+segment/2))
            status=1;
        else if(lx<=(segment*2+segment/2))
            status=2;
        else if(lx<=(segment*3+segment/2))
            status=3;
        else if(lx>(segment*3+segment/2))
            status=4;
        if(oldstatus!=status){
            Dragstatus.OnStatusChange(status);
        }
        oldstatus=status;
    }
    //动画结尾
    Handler MyHandler = new Handler();
    /**
     * Each run moves lx 10 px toward its zone's dot, redraws and reposts itself after 10 ms; once
     * within 10 px it lands exactly on the dot and stops. A release at 600 with segment 216 steps
     * 610, 620, 630, 640, then snaps to 648.
     */
    Runnable myrunnable = new Runnable() {
        @Override
        public void run() {
            if (lx <= segment+(segment / 2)) {
                if(Math.abs(lx-segment)<10){
                    lx=segment;
                    invalidate();
                    return;
                }
                lx-=10;
            } else if (lx <= segment*2+(segment / 2)) {
                if(Math.abs(lx-segment*2)<10){
                    lx=segment*2;
                    invalidate();
                    return;
                }
                if(lx>segment*2)
                    lx-=10;
                else
                    lx+=10;
            } else if (lx <= segment*3+(segment / 2)) {
                if(Math.abs(lx-segment*3)<10){
                    lx=segment*3;
                    invalidate();
                    return;
                }
                if(lx>segment*3)
                    lx-=10;
                else
                    lx+=10;
            }  else if (lx > segment*3+(segment / 2)) {
                if(Math.abs(lx-segment*4)<10){
                    lx=segment*4;
                    invalidate();
                    return;
                }
                lx+=10;
            }
            invalidate();
            MyHandler.postDelayed(myrunnable, 10);
        }
    };

    /**
     * Dereferenced without a null check on every touch and on stop changes, so set it with
     * setStatusListener before the view can be touched.
     */
    public DragStatusListener Dragstatus;
    public void setStatusListener(DragStatusListener Dragstatus){
        this.Dragstatus=Dragstatus;
    }
    public interface DragStatusListener{
        public void OnTouchChange(int type);
        public void OnStatusChange(int change);
    }
}
