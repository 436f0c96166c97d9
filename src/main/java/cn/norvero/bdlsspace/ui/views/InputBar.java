/*
 * Builds and drives a chat input bar inside a given root view. The bar has a text field with send
 * and popup buttons, a push-to-talk voice recorder, and a paged grid of extra actions (picture,
 * video, location). The constructor turns each non-null listener into an isNeed flag before
 * building the views, so the flags decide which action tiles exist. Text edits pass through the
 * TextWatcher callbacks, which report additions, key-driven deletions and typed '@' characters to
 * every text listener. The voice and action panels share one StretchAnimation and the isOpen flag,
 * and recording runs as a background task that reports through sendFileHandler.
 */
package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatActionGridAdapter;
import cn.norvero.bdlsspace.modules.chat.adapters.ChatActionVpAdapter;
import cn.norvero.bdlsspace.modules.chat.views.ChatActionModel;
import cn.norvero.bdlsspace.utils.StretchAnimation;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.safetalk.media.AudioRecordTask;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MLog;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class implements every listener interface itself, so one instance receives clicks, touches,
 * text changes, focus, page changes, grid item clicks, animation ends and key events from the
 * views that initViews wires to it.
 */
@AnalystInstrumented
public class InputBar implements View.OnClickListener , View.OnTouchListener, TextWatcher, View.OnFocusChangeListener, ViewPager.OnPageChangeListener , AdapterView.OnItemClickListener, StretchAnimation.AnimationListener , View.OnKeyListener {

    public static final String TAG = InputBar.class.getSimpleName();

    /**
     * Restored to the popup button whenever the text field becomes empty;
     * setPopUpButtonDefaultVisibility changes it and applies it at once.
     */
    private int popUpButtonDefaultVisibility = View.VISIBLE;//消息输入框的拓展按钮的默认显隐状态
    /**
     * 需要设备语音记录处理的Handler
     */
    private Handler sendFileHandler = null;
    /**
     * 根界面
     */
    private View rootView;
    /**
     * 消息输入部分界面
     */
    private View inputBarView;
    /**
     * The switch area and the menu input are looked up inside frame_inputbar and hidden at start;
     * only btn_switch_menu swaps the menu input with the text input.
     */
    private ViewGroup rl_switch_menu;
    private ViewGroup vg_menu_input;
    private ViewGroup vg_text_input;
    private View rl_action_bottom;
    private ViewGroup rl_actions;
    private LinearLayout ll_points;

    private ImageButton btn_switch_menu;//切换菜单输入与文字输入的按钮
    private ViewPager grid_actions;
    /**
     * 发送语音按钮
     */
    private View btn_push_to_talk;
    private ViewGroup vg_push_to_talk_input;
    private View btn_voice_input;
    private View btn_send;
    private View btn_popup;
    private EditText et_input;

    private RelativeLayout rl_audio_recorder_container;
    private ImageView audio_recording;
    private ProgressBar pb_processing;
    private TextView tv_recording_status;

    /**
     * Holds the `after` count from the latest beforeTextChanged so that onTextChanged can tell
     * whether characters were inserted; a value of 1 means a single typed character, which
     * callAddAtPeople checks for '@'.
     */
    private int beforeAfterIndex;
    /**
     * One animation shared by the voice panel and the action panel; both open and close it on
     * vg_push_to_talk_input, and its end is reported to animationEnd.
     */
    private StretchAnimation action_stretchAnimation = null;

    /**
     * Non-null while a recording is pending; touch-down starts a new task only when this is null,
     * and the timer in stopAudioRecording clears it while holding the instance lock.
     */
    private AudioRecordTask mAudioRecordTask = null;//语音录制Task
    /**
     * Outside listener that receives the forwarded animationEnd calls, plus animationEnd(true)
     * when the text field gains focus.
     */
    private StretchAnimation.AnimationListener animationListener;//动画监听器

    /**
     * Set by onKey on every key event; callDeleteAtPeople reports a deletion only while this is
     * true and resets it, so text removed without a preceding Delete key event is not reported as
     * a deletion.
     */
    private boolean keyDel = false;
    private List<ChatActionModel> actionModels = new ArrayList<ChatActionModel>();//活动的Model列表
    /**
     * Index of the action page on screen; setPoints draws the selected dot at this position.
     */
    private int actionCurrentIndex = 0;//选项卡指示
    /**
     * With this many pages or fewer, the dot row under the pager is hidden.
     */
    private static final int NO_POINT_SIZE = 1;
    /**
     * Action tile clicks that come less than 1000 ms after the previous one are ignored.
     */
    private static final long MIN_CLICK_INTERVAL = 1000L;
    private long lastClickTime = 0L;
    /**
     * Tiles per page; initChatActionModels divides the tile count by it to get the number of grid
     * pages.
     */
    public static final int PAGE_COUNT = 8;
    /**
     * @Fields column_count : 3
     */
    private static final int COLUMN_COUNT = 3;
    /**
     * Set to true as soon as a panel show is requested, before the delayed runnable runs, and set
     * to false on close or hide.
     */
    private boolean isOpen = false;//是否弹出了活动界面

    /**
     * Listener maps keyed by getListenerId(), so a second listener with the same id replaces the
     * first; the constructor adds at most one listener of each kind.
     */
    private Map<String , TextInputListener> inputBarActionListeners = new HashMap<String, TextInputListener>();
    private Map<String , ImageInputListener> imageInputListeners = new HashMap<String, ImageInputListener>();
    private Map<String , VideoInputListener> videoInputListeners = new HashMap<String, VideoInputListener>();
    private Map<String , AudioInputListener> audioInputListeners = new HashMap<String, AudioInputListener>();
    private Map<String , LocationListener> locationListeners = new HashMap<String, LocationListener>();

    /**
     * Set by the constructor for each non-null listener; the image, video and location flags
     * decide which tiles addActionModels creates.
     */
    private boolean isNeedText = false;
    private boolean isNeedAudio = false;//是否需要语音输入
    private boolean isNeedImage = false;
    private boolean isNeedVideo = false;
    private boolean isNeedLocation = false;

    /**
     * @Fields viewList : 页面集合
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Created in initChatActionModels and attached to the pager in initViews, so it exists before
     * setAdapter is called.
     */
    private ChatActionVpAdapter chatActionVpAdapter;
    /**
     * Appends tiles in a fixed order (picture, video, location), each only when its flag is set.
     * It runs after actionModels is cleared and before pages are counted, and it reads the flags,
     * which the constructor has already set by then.
     */
    protected void addActionModels(){
        if(isNeedImage == true){
            addActionResource(R.string.chataction_picture, R.drawable.ic_share_picture);
        }
        if(isNeedVideo == true){
            addActionResource(R.string.chataction_video, R.drawable.ic_share_video);
        }
        if(isNeedLocation == true){
            addActionResource(R.string.chataction_local, R.drawable.ic_share_location);
        }
    }

    /**
     * Created on the constructing thread and used to delay showing a panel until the keyboard has
     * been hidden.
     */
    private Handler uiHandler = new Handler();

    /**
     * 350 ms is used twice: as the time argument of the stretch animation and as the delay between
     * hiding the keyboard and showing a panel.
     */
    private static final long SHOW_VOICE_INPUT_TIME = 350;//设置按下发送语音按钮，显示语音输入框的时间

    private boolean voiceInputEnabled = true;

    /**
     * Order matters here: the isNeed flags must be set before initViews, because initViews builds
     * the action pages from them. The audio listener is handled after initViews because it toggles
     * btn_voice_input, which only exists once initViews has looked it up. rootView must contain
     * every id that initViews dereferences.
     */
    public InputBar(View rootView, Handler sendFileHandler ,TextInputListener textInputListener ,ImageInputListener imageInputListener, VideoInputListener videoInputListener, AudioInputListener audioInputListener,LocationListener locationListener) {
        this.sendFileHandler = sendFileHandler;
        setRootView(rootView);
        if(textInputListener != null){
            addTextInputListener(textInputListener);
            isNeedText = true;
        }
        if(imageInputListener != null){
            addImageInputListener(imageInputListener);
            isNeedImage = true;
        }
        if(videoInputListener != null){
            addVideoInputListener(videoInputListener);
            isNeedVideo = true;
        }
        if(locationListener != null){
            addLocationListener(locationListener);
            isNeedLocation = true;
        }

        initViews(rootView);

        if(audioInputListener != null){
            addAudioInputListener(audioInputListener);
            isNeedAudio = true;
            ViewController.setVisible(true , btn_voice_input);
        }else ViewController.setVisible(false, btn_voice_input);


    }

    /**
     * Applies the new default at once, whatever the current text; the next text change resets the
     * send/popup pair through updateExtraInputButton.
     */
    public void setPopUpButtonDefaultVisibility(int defaultVisibility){
        popUpButtonDefaultVisibility = defaultVisibility;
        setBtnPopUpVisible(popUpButtonDefaultVisibility);
    }

    public void setTextInputEnabled(boolean isEnable){
        if(et_input!=null){
            et_input.setEnabled(isEnable);
        }
    }

    /**
     * setText fires the TextWatcher callbacks, so text listeners are notified and the send and
     * popup buttons update as if the user had typed.
     */
    public void setTextInput(String text){
        if(et_input!=null){
            et_input.setText(text);
        }
    }

    public void setTextInput(int resid){
        if(et_input!=null){
            et_input.setText(resid);
        }
    }

    /**
     * Shows or hides the voice button through updateVoiceInputButton; the visibility the
     * constructor set is overwritten by this call.
     */
    protected void setVoiceInputEnable(boolean value) {
        voiceInputEnabled = value;
        updateVoiceInputButton();
    }

    private void updateVoiceInputButton() {
        if (btn_voice_input != null) {
            if (voiceInputEnabled) {
                setBtnVoiceInputVisible(View.VISIBLE);
            } else {
                setBtnVoiceInputVisible(View.GONE);
            }
        }
    }

    /**
     * Shows send and hides popup when StringUtil.notNull accepts the text; otherwise hides send
     * and restores popup to its default. For example, typing "a" shows send, and clearing the
     * field brings the popup button back.
     */
    private void updateExtraInputButton(String inputText){
        if(btn_popup != null) {
            if (StringUtil.notNull(inputText)) {
                setBtnSendVisible(View.VISIBLE);
                setBtnPopUpVisible(View.GONE);
            } else {
                setBtnSendVisible(View.GONE);
                setBtnPopUpVisible(popUpButtonDefaultVisibility);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }


    /**
     * Affects only frame_inputbar; the action panel, dots and recorder container are separate
     * views found under rootView.
     */
    public void setInputBarVisible(int visibility){
        if(inputBarView!=null)inputBarView.setVisibility(visibility);
    }

    /**
     * A null listener is ignored; otherwise it is stored under its id, replacing any listener with
     * the same id.
     */
    private void addTextInputListener(TextInputListener inputBarActionListener){
        if(inputBarActionListener!=null) inputBarActionListeners.put(inputBarActionListener.getListenerId(), inputBarActionListener);
    }

    private void addImageInputListener(ImageInputListener inputBarActionListener){
        if(inputBarActionListener!=null) imageInputListeners.put(inputBarActionListener.getListenerId(), inputBarActionListener);
    }

    private void addVideoInputListener(VideoInputListener videoInputListener){
        if(videoInputListener!=null) videoInputListeners.put(videoInputListener.getListenerId(), videoInputListener);
    }

    private void addAudioInputListener(AudioInputListener audioInputListener){
        if(audioInputListener!=null) audioInputListeners.put(audioInputListener.getListenerId(), audioInputListener);
    }

    private void addLocationListener(LocationListener locationListener){
        if(locationListener!=null) locationListeners.put(locationListener.getListenerId(), locationListener);
    }


    /**
     * @param
     * @param rootView
     * @return void
     * @throws
     * @Title: initViews
     * @Description:初始化对应控件
     */
    private void initViews(View rootView) {
        // The action models and pager pages are built first, because that step creates
        // chatActionVpAdapter, which is set on the pager further down.
        Context context = rootView.getContext();
        initChatActionModels(context);
        // Registering this class as the animation listener routes the end of each open or close to
        // animationEnd, which hides the panels after a close.
        action_stretchAnimation = new StretchAnimation(GetResourceUtil.getDimenPx(context, R.dimen.push_to_talk_layout_height), 0, SHOW_VOICE_INPUT_TIME);
        action_stretchAnimation.setOnAnimationListener(this);
        action_stretchAnimation.setInterpolator(new AccelerateInterpolator());

        // The switch button and menu input are searched inside the bar frame; all other views are
        // searched across the whole rootView.
        inputBarView = rootView.findViewById(R.id.frame_inputbar);

        rl_switch_menu = (ViewGroup) inputBarView.findViewById(R.id.rl_switch_menu);
        btn_switch_menu = (ImageButton) rl_switch_menu.findViewById(R.id.btn_switch_menu);
        setGuestMenuSwitchVisibility(View.GONE);


        vg_menu_input = (ViewGroup) inputBarView.findViewById(R.id.vg_menu_input);
        setGuestMenuInputVisibility(View.GONE);

        vg_text_input = (ViewGroup) inputBarView.findViewById(R.id.vg_text_input);
        rl_action_bottom = rootView.findViewById(R.id.rl_action_bottom);
        ll_points = (LinearLayout) rootView.findViewById(R.id.ll_points);
        rl_actions = (ViewGroup) rootView.findViewById(R.id.rl_actions);
        grid_actions = (ViewPager) rootView.findViewById(R.id.vp_action);
        btn_voice_input = rootView.findViewById(R.id.btn_voice_input);
        btn_send = rootView.findViewById(R.id.btn_chat_send);
        btn_popup = rootView.findViewById(R.id.btn_chat_popup);
        et_input = (EditText) rootView.findViewById(R.id.et_chat_input);
        vg_push_to_talk_input = (ViewGroup) rootView.findViewById(R.id.vg_push_to_talk_input);
        btn_push_to_talk = vg_push_to_talk_input.findViewById(R.id.btn_push_to_talk);
        rl_audio_recorder_container = (RelativeLayout) rootView.findViewById(R.id.rl_audio_recorder_container);
        // The recorder container is optional; when it is absent, audio_recording, pb_processing
        // and tv_recording_status stay null.
        if (rl_audio_recorder_container != null) {
            audio_recording = (ImageView) rl_audio_recorder_container.findViewById(R.id.iv_audio_recording);
            pb_processing = (ProgressBar) rl_audio_recorder_container.findViewById(R.id.pb_processing);
            tv_recording_status = (TextView) rl_audio_recorder_container.findViewById(R.id.tv_recording_status);
            setRlAudioRecorderContainerVisible(View.GONE);
        }

        // These calls dereference the looked-up views directly, so each of these ids must exist in
        // the layout.
        btn_switch_menu.setOnClickListener(this);
        btn_voice_input.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_popup.setOnClickListener(this);
        btn_push_to_talk.setOnTouchListener(this);
        et_input.addTextChangedListener(this);
        et_input.setOnKeyListener(this);
        et_input.setOnFocusChangeListener(this);

        grid_actions.setAdapter(chatActionVpAdapter);
        grid_actions.setOnPageChangeListener(this);

        // Draws the page dots for the pages built in initChatActionModels.
        setPoints(context);

    }


    public EditText getInputEditTextView() {
        return et_input;
    }

    /**
     * Removes the characters from startIndex up to, but not including, endIndex, and tells every
     * text listener onLeftTextDelete(startIndex, endIndex - startIndex + 1) before the text is
     * replaced. Example: "abcdef" with (1, 3) becomes "adef", listeners receive (1, 3), and the
     * cursor goes to 1. Nothing happens unless both indices are below the text length.
     */
    public void deleteText(int startIndex , int endIndex){
        if(et_input!=null) {
            String oldValue = et_input.getText().toString();
            int subEndInex = oldValue.length();
            if (startIndex < subEndInex && endIndex < subEndInex && endIndex < subEndInex) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(oldValue.substring(0, startIndex));
                stringBuffer.append(oldValue.substring(endIndex, subEndInex));
                for (TextInputListener inputListener : inputBarActionListeners.values()) {
                    inputListener.onLeftTextDelete(startIndex, endIndex - startIndex + 1);
                }
                et_input.setText(stringBuffer);
                et_input.setSelection(startIndex);
            }
        }

    }

    /**
     * 显示页面数量
     * @param context
     */
    private void setPoints(Context context) {

            // The dots are rebuilt from scratch on each call, so the selected dot always matches
            // actionCurrentIndex.
            ll_points.removeAllViews();
            // Dots appear only when there is more than one page. Example: 3 tiles fit on 1 page,
            // so the row is hidden; 9 tiles make 2 pages, which gives two dots.
            if (viewList != null && viewList.size() > NO_POINT_SIZE) {
                setPointContainerVisible(View.VISIBLE);
                for (int i = 0; i < viewList.size(); i++) {
                    if (i == actionCurrentIndex) {
                        ll_points.addView(createImageView(context, R.drawable.shape_selected));
                    } else {
                        ll_points.addView(createImageView(context, R.drawable.shape_default));
                    }
                }
            } else {
                setPointContainerVisible(View.GONE);
            }
    }

    /**
     * The visibility is written only when it changes.
     */
    private void setPointContainerVisible(int visibility) {
        if (rl_action_bottom.getVisibility() != visibility) {
            rl_action_bottom.setVisibility(visibility);
        }
    }

    /**
     * @param context
     * @param pointSrc
     * @return
     * @throws
     * @Title: createImageView
     * @Description:创建一个imagview
     */
    private ImageView createImageView(Context context, int pointSrc) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        // The view keeps a reference to this params object, so margins set after setLayoutParams
        // still take effect at layout; each dot after the first gets a small left gap.
        lp.setMargins(GetResourceUtil.getDimenPx(context, R.dimen.small_spacing), 0, 0, 0);
        imageView.setBackgroundResource(pointSrc);
        return imageView;
    }

    /**
     * Every text listener receives the current text; the field is not cleared here.
     */
    private synchronized void sendText() {
        for (TextInputListener inputBarActionListener : inputBarActionListeners.values()) {
            inputBarActionListener.sendTextByInputBar(et_input.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is wrapped in EventTraceAnalyst enter and exit calls; the exit also runs for
        // ids the switch does not handle.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_switch_menu: {
                // 交换菜单输入与文字输入的显隐状态
                int menu_input_old_visibility = vg_text_input.getVisibility();
                int text_input_old_visibility = vg_menu_input.getVisibility();
                setGuestMenuInputVisibility(menu_input_old_visibility);
                setTextInputVisibility(text_input_old_visibility);
                if(menu_input_old_visibility == View.VISIBLE){
                    btn_switch_menu.setBackgroundResource(R.drawable.ic_text_input);
                }else {
                    btn_switch_menu.setBackgroundResource(R.drawable.ic_menu_input);
                }
            }
                break;
            case R.id.btn_voice_input: {
                // Toggles the voice panel: it closes when the push-to-talk button is showing and
                // opens otherwise.
                switchInputMethod();
            }
            break;
            case R.id.btn_chat_popup:
                switchActionMethod();
                break;
            case R.id.btn_chat_send:
                sendText();
                break;
            case R.id.et_chat_input:
                hideVoiceInput();
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.btn_push_to_talk: {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(mAudioRecordTask == null){
                        startAudioRecording();
                        XMPPServiceController.showLog("ACTION_DOWN");
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // performClick keeps the button's click behaviour, including accessibility
                    // click events, since this touch handler replaces plain clicks.
                    v.performClick();
                    stopAudioRecording();
                    XMPPServiceController.showLog("ACTION_UP");
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopAudioRecording();
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    private void switchInputMethod(){
        // The push-to-talk button's visibility tells whether the voice panel is open.
        if(btn_push_to_talk.getVisibility() == View.VISIBLE){
            closeSelectedView();
        }else{
            showVoiceInput();
        }
    }


    /**
     * @Title: setOpen
     * @Description:设置是否弹出了活动界面
     * @param isOpen
     * @return void
     * @throws
    */
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen(){
        return this.isOpen;
    }


    private void switchActionMethod() {
        // Clearing focus first means a later tap on the text field gains focus again, which makes
        // onFocusChange collapse the panels.
        et_input.clearFocus();
        //活动布局已显示时关闭，否则显示活动布局
        if(rl_actions.getVisibility() == View.VISIBLE){
            closeSelectedView();
        }else{
            showActionView();
        }
    }

    /**
     * The keyboard is hidden first, and the panel appears only after SHOW_VOICE_INPUT_TIME; isOpen
     * is set at once, before the panel is visible.
     */
    private void showActionView(){
        hideKeyboard();//隐藏软键盘
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVgPushToTalkInputVisible(View.VISIBLE);//显示拖动栏
                setRlActionsVisible(View.VISIBLE);//显示活动界面
                // The push-to-talk row is reused as the holder of the action grid, with the record
                // button hidden inside it.
                action_stretchAnimation.open(vg_push_to_talk_input);//打开初始化的动画
                setBtnPushToTalkVisible(View.GONE);//掩藏语音录制按钮
                btn_voice_input.setBackgroundResource(R.drawable.btnx_voice_input);//更改语音按钮的背景
            }
        }, SHOW_VOICE_INPUT_TIME);
        setOpen(true);
    }

    /**
     * This only starts the closing animation; the action grid and record button become GONE later
     * in animationEnd(false).
     */
    public void closeSelectedView(){
        action_stretchAnimation.close(vg_push_to_talk_input);//关闭初始化的动画
        setOpen(false);
    }

    /**
     * Hides the panels immediately without animating, unlike closeSelectedView.
     */
    private void hideVoiceInput(){

        setOpen(false);
        setVgPushToTalkInputVisible(View.GONE);//隐藏拖动栏
        setRlActionsVisible(View.GONE);//关闭活动界面
        setBtnPushToTalkVisible(View.GONE);//隐藏语音录制按钮
    }

    /**
     * Same delayed pattern as showActionView, but it shows the record button and hides the action
     * grid.
     */
    private void showVoiceInput(){
        hideKeyboard();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                action_stretchAnimation.open(vg_push_to_talk_input);//打开初始化的动画
                setVgPushToTalkInputVisible(View.VISIBLE);
                setBtnPushToTalkVisible(View.VISIBLE);//默认显示语音录制按钮
                setRlActionsVisible(View.GONE);//掩藏活动界面
            }
        }, SHOW_VOICE_INPUT_TIME);
        setOpen(true);
    }

    /**
     * Passing the field's window token closes the soft keyboard for that window; the call is
     * skipped before et_input has been looked up.
     */
    protected void hideKeyboard() {
        if (et_input != null) {
            ((InputMethodManager) et_input.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    et_input.getWindowToken(), 0);
        }
    }
    /**
     * @Title: startAudioRecording
     * @Description: 开始录制语音
     * @param
     * @return void
     * @throws
    */
    private void startAudioRecording() {
        // Without sendFileHandler nothing happens, so mAudioRecordTask stays null and each
        // touch-down tries again.
        if (sendFileHandler != null) {
            startAudioRecordAnimation();
            // The UI is switched to the recording state (animation, hint text, no spinner) and the
            // container is shown before the task starts.
            tv_recording_status.setText(R.string.hold_to_talk);
            pb_processing.setVisibility(View.GONE);
            audio_recording.setVisibility(View.VISIBLE);
            setRlAudioRecorderContainerVisible(View.VISIBLE);
            mAudioRecordTask = new AudioRecordTask(audio_recording.getContext(),
                    sendFileHandler, R.string.upload_fail);
            // The task's only argument is the current time formatted from year down to seconds.
            Time time = new Time();
            time.setToNow();
            AsyncTaskController.startTask(mAudioRecordTask, new Object[]{time.format("%Y%m%d%H%M%S")});
        }
    }

    public void setAudioRecorderVisibility(int visibility) {
        // The check passes for any value up to 8, which includes VISIBLE, INVISIBLE and GONE.
        if (rl_audio_recorder_container != null && (visibility == View.VISIBLE
                || visibility <= 8 || visibility <= 4)) {
            rl_audio_recorder_container.setVisibility(visibility);
        }
    }

    /**
     * @return void
     * @throws
     * @Title: stopAudioRecording
     * @Description:停止录制语音
     */
    private synchronized void stopAudioRecording() {
        // The animation stops in every branch, even when no recording is running.
        stopAudioRecordAnimation();
        // While recording, the UI changes to the spinner and "processing" text. One second later a
        // Timer thread marks the task as no longer recording and clears the field, locking on this
        // instance just as this synchronized method does.
        if (mAudioRecordTask != null && mAudioRecordTask.isRecording()) {
            audio_recording.setVisibility(View.GONE);
            pb_processing.setVisibility(View.VISIBLE);
            tv_recording_status.setText(R.string.processing_audio);
            // 一秒后结束录制
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    synchronized (InputBar.this) {
                        if (mAudioRecordTask != null) {
                            mAudioRecordTask.setIsRecording(false);
                            mAudioRecordTask = null;
                        }
                    }
                }
            }, new Date(System.currentTimeMillis() + 1000L));
        } else if (rl_audio_recorder_container.getVisibility() == View.VISIBLE) {
            setRlAudioRecorderContainerVisible(View.GONE);
            ToastUtil.showToastShort(audio_recording.getContext(), R.string.toast_recording_too_short);
        }
    }

    /**
     * @Title: startAudioRecordAnimation
     * @Description: 开始录制语音动画效果
     * @return void
     * @throws
    */
    private void startAudioRecordAnimation() {
        // The image's background must be an AnimationDrawable, or the cast throws.
        if (audio_recording != null) {
            ((AnimationDrawable) audio_recording.getBackground()).start();
        }
    }
    /**
     * @Title: stopAudioRecordAnimation
     * @Description: 停止录制语音动画效果
     * @return void
     * @throws
    */
    private void stopAudioRecordAnimation() {
        if (audio_recording != null) {
            ((AnimationDrawable) audio_recording.getBackground()).stop();
        }
    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the text field gains focus, the panels are hidden at once, the close animation also
        // runs, and the outside listener is told animationEnd(true).
        if(hasFocus && v.equals(et_input)){
            hideVoiceInput();
            closeSelectedView();
            if(animationListener != null){
                animationListener.animationEnd(true);
            }
        }
    }

    public void setAnimationListener(StretchAnimation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full current text decides whether send or popup is shown.
        updateExtraInputButton(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // `after` is saved for onTextChanged, which runs next for the same edit.
        beforeAfterIndex = after;

        // A pure deletion has count > 0 and after == 0. Example: a backspace at index 4 gives
        // start 4, count 1, after 0.
        if(count > 0 && after <= 0){//判断是否是删除操作
            callDeleteAtPeople(start, count);
        }
        // A pure insertion has after > 0 and count == 0. Example: typing one character at index 2
        // reports onTextAdd(2, 1); a replacement, where both are positive, reports neither.
        if(after > 0 && count <= 0){//判断是否是添加操作
            callAddByAtTopIndex(start, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if(s != null){
            String result = s.toString();
            // When the text becomes empty, the method returns before onTextAdded and the '@'
            // check.
            if(StringUtil.isNull(result)){//判断是不是空数据
                return;
            }
            //内容变化
            if(beforeAfterIndex > 0 && count > 0){
                for (TextInputListener textInputListener : inputBarActionListeners.values()) {
                    textInputListener.onTextAdded(start, count, s.toString());
                }
            }
            callAddAtPeople(beforeAfterIndex, start, result);
        }

    }

    /**
     * 删除控制里的一个或多个字符
     * @param startIndex
     * @param count
     */
    private void callDeleteAtPeople(int startIndex, int count) {
        // keyDel is consumed here, so one Delete key event lets through one deletion report. The
        // end index is inclusive: start 4 with count 2 sends onTextDelete(4, 5) and
        // onLeftTextDelete(4, 2).
        if(keyDel){
            keyDel = false;
            int deleteEndIndex = startIndex + count -1;
            for (TextInputListener textInputListener : inputBarActionListeners.values()) {
                textInputListener.onTextDelete(startIndex, deleteEndIndex);
                textInputListener.onLeftTextDelete(startIndex, count);
            }
        }
    }

    /**
     * 通知监听器添加了文字
     * @param startIndex
     * @param count
     */
    private void callAddByAtTopIndex(int startIndex, int count) {
        // Called from beforeTextChanged, so listeners hear of the insertion before the text
        // changes.
        for (TextInputListener textInputListener : inputBarActionListeners.values()) {
            textInputListener.onTextAdd(startIndex, count);
        }
    }

    /**
     *  判断按键是不是at操作
     * @param beforeAfterIndex
     * @param start
     * @param s
     */
    private void callAddAtPeople(int beforeAfterIndex, int start, String s) {
        // Only single-character insertions are checked, so pasting "@bob" (after == 4) never
        // triggers onInputAt.
        if(beforeAfterIndex == 1){
            if(start == 0){
                try {
                    String inputString = s.substring(start);
                } catch (Exception e) {
                    MLog.e(TAG, e);
                    return;
                }
            }
            // Reads the inserted character at start. Example: typing '@' after "hi" gives start 2
            // and text "hi@", so listeners receive onInputAt(2).
            String beforeString = s.substring(start , start+1);
            if("@".equals(beforeString)){
                for (TextInputListener textInputListener : inputBarActionListeners.values()) {
                    textInputListener.onInputAt(start);
                }
            }
        }
    }

    private void addActionResource(int actionName, int actionRes) {
        // The tile's label resource id also serves as its action key in onItemClick.
        actionModels.add(new ChatActionModel(actionName, actionRes));
    }

    /**
     * @param context
     * @return void
     * @throws
     * @Title: initChatActionModels
     * @Description:初始化相关View
     */
    private void initChatActionModels(Context context) {
        // The models are cleared, but viewList is only appended to; the constructor runs this
        // once.
        actionModels.clear();
        addActionModels();
        // Pages are rounded up: 3 tiles /8 gives 1 page, 9 tiles give 2, and no tiles gives 0
        // pages and an empty pager.
        int pageSize = (int) Math.ceil(actionModels.size() / (double) PAGE_COUNT);
        for (int i = 0; i < pageSize; i++) {
            GridView gv = new GridView(context);
            // Each page's adapter gets the full model list and its page index.
            gv.setAdapter(new ChatActionGridAdapter(actionModels, i));//为每一页设置一个适配器
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(COLUMN_COUNT);
            gv.setPadding(0, GetResourceUtil.getDimenPx(context, R.dimen.very_small_spacing), 0, 0);
            gv.setBackgroundColor(GetResourceUtil.getColor(context, R.color.bg_chat));
            gv.setHorizontalSpacing(GetResourceUtil.getDimenPx(context, R.dimen.chatitem_line_height));
            gv.setVerticalSpacing(GetResourceUtil.getDimenPx(context, R.dimen.chatitem_line_height));
            // Every page reports tile taps to onItemClick on this instance.
            gv.setOnItemClickListener(this);
            viewList.add(gv);
        }
        chatActionVpAdapter = new ChatActionVpAdapter(viewList);
    }



    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected page becomes actionCurrentIndex, and the dots are redrawn from the root
        // view's context.
        EventTraceAnalyst.onPageSelectedEnter(position, this);
        actionCurrentIndex = position;
        View rootView = getRootView();
        if (rootView != null) {
            setPoints(rootView.getContext());
        }
        EventTraceAnalyst.onPageSelectedExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventTraceAnalyst.onItemClickEnter(view, position, this);
        long time = SystemClock.elapsedRealtime();
        // lastClickTime is updated even for an ignored click, so taps keep being ignored until a
        // full second passes between two of them.
        if (time - lastClickTime < MIN_CLICK_INTERVAL) {
            lastClickTime = time;
            EventTraceAnalyst.onItemClickExit();
        } else {
            lastClickTime = time;
            try {
                // The tile is found from the view holder stored in the view's tag; every listener
                // of the matching kind is called, and any exception, such as an unexpected tag, is
                // swallowed.
                switch (((ChatActionGridAdapter.ChatActionViewHolder) view.getTag()).chatActionModel.getActionName()) {
                    case R.string.chataction_picture:
                        for (ImageInputListener imageInputListener : imageInputListeners.values()) {
                            imageInputListener.sendImage();
                        }
                        break;
                    case R.string.chataction_video:
                        for (VideoInputListener videoInputListener : videoInputListeners.values()) {
                            videoInputListener.sendVideo();
                        }
                        break;
                    case R.string.chataction_local:
                        for (LocationListener locationListener : locationListeners.values()) {
                            locationListener.selectLocation();
                        }
                        break;
                }
            } catch (Exception e) {
                // Do nothing
            }
            EventTraceAnalyst.onItemClickExit();
        }
    }

    private void setGuestMenuSwitchVisibility(int visibility){
        // These two setters and the one below go through ViewController, while the later setters
        // check for null and skip unchanged values themselves.
        ViewController.setVisibility(rl_switch_menu, visibility);
    }

    private void setGuestMenuInputVisibility(int visibility){
        ViewController.setVisibility(vg_menu_input, visibility);
    }

    private void setTextInputVisibility(int visibility){
        ViewController.setVisibility(vg_text_input, visibility);
    }


    /**
     * Skips null views and unchanged values, like the setters that follow.
     */
    private void setRlActionsVisible(int visibility) {
        if (rl_actions != null && rl_actions.getVisibility() != visibility) {
            rl_actions.setVisibility(visibility);
        }
    }

    private void setBtnPushToTalkVisible(int visibility) {
        if (btn_push_to_talk != null && btn_push_to_talk.getVisibility() != visibility ) {
            btn_push_to_talk.setVisibility(visibility);
        }
    }

    private void setBtnVoiceInputVisible(int visibility){
        if(btn_voice_input != null && btn_voice_input.getVisibility() != visibility) {
            btn_voice_input.setVisibility(visibility);
        }
    }

    private void setBtnSendVisible(int visibility){
        if(btn_send != null && btn_send.getVisibility() != visibility) {
            btn_send.setVisibility(visibility);
        }
    }

    private void setBtnPopUpVisible(int visibility){
        if(btn_popup != null && btn_popup.getVisibility() != visibility) {
            btn_popup.setVisibility(visibility);
        }
    }

    private void setRlAudioRecorderContainerVisible(int visibility){
        if (rl_audio_recorder_container != null && rl_audio_recorder_container.getVisibility() != visibility){
            rl_audio_recorder_container.setVisibility(visibility);
        }
    }

    private void setVgPushToTalkInputVisible(int visibility){
        if (vg_push_to_talk_input != null && vg_push_to_talk_input.getVisibility() != visibility){
            vg_push_to_talk_input.setVisibility(visibility);
        }
    }


    @Override
    public void animationEnd(boolean open) {
        // When a close finishes, the action grid and record button are hidden;
        // vg_push_to_talk_input itself is left as it is here.
        if(!open){
            setRlActionsVisible(View.GONE);
            setBtnPushToTalkVisible(View.GONE);
        }
        // The event is always forwarded, whether it is an open or a close.
        if(animationListener != null){
            animationListener.animationEnd(open);
        }
    }



    public void setSendBtnEnabled(boolean enabled){
        if(btn_send != null){
            btn_send.setEnabled(enabled);
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key event overwrites keyDel, and returning false lets the key still reach the text
        // field.
        keyDel = keyCode == KeyEvent.KEYCODE_DEL;
        return false;
    }

    /**
     * Contract for text listeners; the bar calls these from its TextWatcher, from deleteText and
     * from the send button.
     */
    public interface TextInputListener {
        /**
         * 添加文字时调用
         * @param start
         * @param after
         */
        public void onTextAdd(int start , int after);

        /**
         * 添加内容后，进行多于字符的添加
         * @param start
         * @param after
         * @param s
         */
        public void onTextAdded(int start , int after , String s);

        /**
         * @param start 删除的起始位置
         * @param end 删除的结束位置
         */
        public void onTextDelete(int start , int end);

        /**
         * 删除一个字符,用于@人时删除某个@对应的人时才传递
         * @param start
         * @param count
         */
        public void onLeftTextDelete(int start , int count);
        /**
         * Receives the field's text when send is tapped; the bar does not clear the field itself.
         */
        public void sendTextByInputBar(String text);
        /**
         * Receives the index of a single typed '@'.
         */
        public void onInputAt(int index);
        /**
         * Map key; a listener with the same id replaces an earlier one.
         */
        public String getListenerId();
    }

    /**
     * sendImage is called when the picture tile is tapped.
     */
    public interface ImageInputListener {
        public void sendImage();
        public String getListenerId();
    }
    /**
     * sendVideo is called when the video tile is tapped.
     */
    public interface VideoInputListener {
        public void sendVideo();
        public String getListenerId();
    }
    /**
     * Passing one to the constructor makes btn_voice_input visible.
     */
    public interface AudioInputListener {
        public void sendAudio();
        public String getListenerId();
    }
    /**
     * selectLocation is called when the location tile is tapped.
     */
    public interface LocationListener {
        public void selectLocation();
        public String getListenerId();
    }

}
