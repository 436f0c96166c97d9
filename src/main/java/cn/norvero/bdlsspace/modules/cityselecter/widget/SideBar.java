/*
 * Vertical letter index that draws each entry of letters in an equal-height slot. A touch maps its
 * y position to a slot. Each time the slot changes while the finger moves, the listener gets that
 * letter, the optional text view shows it, and the bar redraws with that slot in red. Lifting or
 * cancelling the touch clears the choice and hides the text view. The listener and the text view
 * may each be set or left unset, because both are null-checked before use.
 */
package cn.norvero.bdlsspace.modules.cityselecter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter index beside the city list. It shows every letter of orgial, or only those given to
 * addNeedShowQ; touching a letter tells the listener and shows it large in the text view.
 */
public class SideBar extends View {

    public static final String[] orgial = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * A copy of orgial, so addNeedShowQ can clear and refill it without touching the shared array.
     */
    private final List<String> letters = new ArrayList<>(Arrays.asList(orgial));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted slot, or -1 when no letter is chosen.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 sp to pixels, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Shows only these letters, in this order.
     */
    public void addNeedShowQ(List<String> needShow) {
        letters.clear();
        letters.addAll(needShow);
        // The count sets the slot height, so the bar is laid out and drawn again.
        requestLayout();
        invalidate();
    }

    /**
     * How many letters the bar shows.
     */
    public int showQsize() {
        return letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Integer division: 27 letters on an 810 px bar give 30 px slots, and any remainder stays
        // unused at the bottom.
        int singleHeight = getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            // Centres the text vertically in its slot. Ascent is negative, so subtracting half of
            // ascent plus descent moves the baseline down by half the glyph height, below the slot
            // midpoint of singleHeight * i + singleHeight / 2.
            float y = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Scales y to a slot using the float height. For example, y 100 on an 810 px bar with 27
        // letters gives 100 / 810 * 27 = 3.33, so index 3. An index outside 0 to size-1 is ignored
        // in the default branch.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Fires only when the slot changes, so moving within one letter sends no repeated
                // callbacks.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    String letter = letters.get(index);
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letter);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Once letters exist and the view has a height, every event is consumed, so the later move
        // and up events of the gesture also arrive here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
