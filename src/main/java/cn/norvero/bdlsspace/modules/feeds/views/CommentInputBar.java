/*
 * Input bar for comments: it passes null for the four optional constructor arguments, hides the
 * popup button, turns off voice input and adds no action models.
 */
package cn.norvero.bdlsspace.modules.feeds.views;

import android.os.Handler;
import android.view.View;

import cn.norvero.bdlsspace.ui.views.InputBar;

public class CommentInputBar extends InputBar {

    public CommentInputBar(View rootView,
                           Handler sendFileHandler,
                           TextInputListener textInputListener) {
        super(rootView, sendFileHandler, textInputListener,
                null,
                null,
                null,
                null);

        setPopUpButtonDefaultVisibility(View.GONE);
        setVoiceInputEnable(false);

    }

    /**
     * Left empty on purpose, so the bar has no action models.
     */
    @Override
    protected void addActionModels() {
        // here we do not add action models as not needed
    }
}
