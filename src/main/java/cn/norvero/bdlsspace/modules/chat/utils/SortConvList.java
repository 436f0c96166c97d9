/*
 * Compares conversations by the date of their latest message, so sorting with it puts the newest
 * conversation first.
 */
package cn.norvero.bdlsspace.modules.chat.utils;

import java.util.Comparator;

import cn.jpush.im.android.api.model.Conversation;

/**
 * Orders conversations by their latest message, newest first.
 */
public class SortConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation first, Conversation second) {
        long firstDate = first.getLastMsgDate();
        long secondDate = second.getLastMsgDate();
        // A later date returns -1 so it comes first, e.g. 2000 against 1000 gives -1; equal dates
        // give 0.
        if (firstDate > secondDate) {
            return -1;
        } else if (firstDate < secondDate) {
            return 1;
        }
        return 0;
    }
}
