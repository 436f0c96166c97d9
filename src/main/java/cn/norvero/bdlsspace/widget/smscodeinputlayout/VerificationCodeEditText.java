/*
 * Replaces the EditText's own text drawing with six square cells painted in onDraw, one character
 * per cell, while the inherited editing still takes the input. Input is limited to six numeric
 * characters and the selection is pinned to the end, so typing appends and deleting removes the
 * last digit. Each text change triggers a redraw and, once a listener is set, a change report plus
 * a completion report whenever the text is six characters long.
 */
package cn.norvero.bdlsspace.widget.smscodeinputlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;

/**
 * The SMS code input: a row of cells, one digit each, instead of a text line. The cell to type in
 * next is outlined in the accent colour; filling the last cell reports the code complete.
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationAction {

    /**
     * The codes the server sends have six digits.
     */
    private static final int FIGURES = 6;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each cell so onDraw allocates no rectangles.
     */
    private final RectF cell = new RectF();
    private final float cellSpacing;
    private final float cellStroke;
    private final int cellColor;
    private final int currentCellColor;
    private OnVerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellSpacing = context.getResources().getDimension(R.dimen.verification_cell_spacing);
        cellStroke = context.getResources().getDimension(R.dimen.verification_cell_stroke);
        cellColor = ContextCompat.getColor(context, R.color.verification_cell);
        currentCellColor = ContextCompat.getColor(context, R.color.verification_cell_current);
        cellPaint.setStyle(Paint.Style.STROKE);
        cellPaint.setStrokeWidth(cellStroke);
        textPaint.setTextAlign(Paint.Align.CENTER);

        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        // No cursor and no long-press menu, so text changes only by typing or deleting at the end.
        setCursorVisible(false);
        setLongClickable(false);
        // A transparent background replaces the default underline, leaving only the cells.
        setBackgroundColor(0);
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Typing always goes to the end, the next empty cell.
        int length = getText() == null ? 0 : getText().length();
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the normal line of text never appears.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Cell side: the width left after five gaps, split six ways, but never more than the
        // content height. With width 600 and spacing 12 that is (600 - 60) / 6 = 90; with a
        // content height of 60 the side becomes 60.
        float size = Math.min((width - cellSpacing * (FIGURES - 1)) / FIGURES, height);
        // Centres the row horizontally; in the second example the spare 600 - 360 - 60 = 180
        // pixels put startX 90 in from the left padding.
        float startX = left + (width - size * FIGURES - cellSpacing * (FIGURES - 1)) / 2f;
        float startY = top + (height - size) / 2f;

        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < FIGURES; i++) {
            float x = startX + i * (size + cellSpacing);
            // Insets by half the stroke so the outline lies inside the cell.
            cell.set(x + cellStroke / 2f, startY + cellStroke / 2f, x + size - cellStroke / 2f, startY + size - cellStroke / 2f);
            // Highlights the cell at index length, the next one to fill; no cell is highlighted
            // when all six are filled, or when the view lacks focus or is disabled.
            cellPaint.setColor(i == length && isFocused() && isEnabled() ? currentCellColor : cellColor);
            canvas.drawRoundRect(cell, cellStroke * 2, cellStroke * 2, cellPaint);
            if (i < length) {
                // Ascent is negative, so subtracting the mean of ascent and descent centres the
                // glyph vertically in the cell.
                float baseline = cell.centerY() - (metrics.ascent + metrics.descent) / 2f;
                canvas.drawText(String.valueOf(text.charAt(i)), cell.centerX(), baseline, textPaint);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Also called while the super constructor sets the initial text, before the listener.
        if (listener != null) {
            listener.onVerCodeChanged(text, start, lengthBefore, lengthAfter);
            // Fires on every change that leaves six characters, including setting a whole code at
            // once; the length filter keeps the text from going past six.
            if (text.length() == FIGURES) {
                listener.onInputCompleted(text);
            }
        }
    }
}
