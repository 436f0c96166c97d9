// Stand-in for sj.keyboard.XhsEmoticonsKeyBoard (XhsEmoticonsKeyboard): the chat input bar (voice/text switch,
// text box or hold-to-talk button, emoticon and "+" buttons, send button) over a panel of emoticons or added views.
package sj.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.RecordVoiceButton;

/**
 * Builds the chat input bar: a voice/text toggle, an emoji text box that swaps with a hold-to-talk
 * button, emoticon and "+" buttons, and a send button that replaces "+" while there is text. Below
 * the bar sits a panel holding the emoticon grid and any added view, each under a negative key.
 * Opening a panel hides the soft keyboard, and touching the text box hides the panel.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout implements View.OnClickListener {

    public interface OnInputVoiceListener {
        /** The bar switched to voice input. */
        void voiceRecorderShow();
    }

    public static final int FUNC_TYPE_EMOTICON = -1;
    public static final int FUNC_TYPE_APPS = -2;

    private static final String DELETE = "⌫";
    /**
     * A fixed list of Unicode emoji ending in a delete cell, unlike the library, where emoticon
     * pages come from an adapter that the app sets.
     */
    private static final String[] EMOTICONS = {
            "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍",
            "😘", "🙂", "🤗", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😪",
            "😫", "😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "😲", "😞",
            "😟", "😤", "😢", "😭", "😨", "😩", "😬", "😰", "😱", "😳", "😡", "😠",
            "👍", "👎", "👏", "🙏", "💪", "👌", "✌", "🌹", "🎉", "☕", "❤", DELETE};

    private final TextView btnVoiceOrText;
    private final RecordVoiceButton btnVoice;
    private final EmoticonsEditText etChat;
    private final TextView btnFace;
    private final TextView btnMultimedia;
    private final Button btnSend;
    private final FuncLayout funcLayout;
    private OnInputVoiceListener onInputVoiceListener;
    private boolean voiceMode;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        // attrs only reach LinearLayout; every child view is made here in code, where the library
        // inflates them from its layout XML.
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF6F6F6);
        int p = dp(6);
        bar.setPadding(p, p, p, p);

        btnVoiceOrText = iconButton("🎤");
        btnFace = iconButton("☺");
        btnMultimedia = iconButton("+");

        FrameLayout input = new FrameLayout(context);
        etChat = new EmoticonsEditText(context);
        etChat.setMaxLines(4);
        etChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        input.addView(etChat, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
        btnVoice = new RecordVoiceButton(context);
        btnVoice.setVisibility(GONE);
        input.addView(btnVoice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));

        btnSend = new Button(context);
        btnSend.setText(R.string.widgets_send);
        btnSend.setVisibility(GONE);

        bar.addView(btnVoiceOrText);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(btnFace);
        bar.addView(btnMultimedia);
        bar.addView(btnSend);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        funcLayout = new FuncLayout(context);
        funcLayout.addFuncView(FUNC_TYPE_EMOTICON, emoticonGrid());
        // The panel is a fixed 220 dp high in this stub, where the library sizes it to the
        // measured soft-keyboard height.
        addView(funcLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        btnVoiceOrText.setOnClickListener(this);
        btnFace.setOnClickListener(this);
        btnMultimedia.setOnClickListener(this);
        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Typing again: the soft keyboard replaces the panel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) funcLayout.hideAllFuncView();
                return false;
            }
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.length() > 0;
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnMultimedia.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
    }

    public RecordVoiceButton getBtnVoice() {
        return btnVoice;
    }

    public TextView getBtnVoiceOrText() {
        return btnVoiceOrText;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public void setOnInputVoiceListener(OnInputVoiceListener listener) {
        onInputVoiceListener = listener;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    /** The view shown by the "+" button. */
    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_TYPE_APPS, view);
    }

    /** Closes the soft keyboard and the panel. */
    public void reset() {
        hideSoftKeyboard();
        funcLayout.hideAllFuncView();
    }

    @Override
    public void onClick(View v) {
        if (v == btnVoiceOrText) {
            setVoiceMode(!voiceMode);
        } else if (v == btnFace) {
            toggleFunc(FUNC_TYPE_EMOTICON);
        } else if (v == btnMultimedia) {
            toggleFunc(FUNC_TYPE_APPS);
        }
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        btnVoice.setVisibility(voice ? VISIBLE : GONE);
        etChat.setVisibility(voice ? GONE : VISIBLE);
        btnVoiceOrText.setText(voice ? "⌨" : "🎤");
        if (voice) {
            reset();
            if (onInputVoiceListener != null) onInputVoiceListener.voiceRecorderShow();
        } else {
            funcLayout.hideAllFuncView();
            etChat.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(etChat, 0);
        }
    }

    private void toggleFunc(int key) {
        if (voiceMode && key == FUNC_TYPE_EMOTICON) setVoiceMode(false);
        hideSoftKeyboard();
        funcLayout.toggleFuncView(key);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
    }

    private View emoticonGrid() {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, EMOTICONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emoticon = EMOTICONS[position];
                if (DELETE.equals(emoticon)) {
                    etChat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    etChat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    return;
                }
                Editable text = etChat.getText();
                int start = Math.max(etChat.getSelectionStart(), 0);
                int end = Math.max(etChat.getSelectionEnd(), 0);
                text.replace(Math.min(start, end), Math.max(start, end), emoticon);
            }
        });
        return grid;
    }

    private TextView iconButton(String glyph) {
        TextView tv = new TextView(getContext());
        tv.setText(glyph);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth(dp(40));
        tv.setPadding(dp(4), dp(4), dp(4), dp(4));
        tv.setClickable(true);
        return tv;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
