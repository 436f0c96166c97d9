/*
 * Marks a JID mention as an inclusive index range from startIndex to endIndex inside text, with
 * helpers to test overlap against an edited range and to shift the range when text before it grows
 * or shrinks.
 */
package com.caltevan.akario.model;

import java.io.Serializable;

public class PointModel extends JIDObject implements Serializable {

    private static final long serialVersionUID = -4884242673557861042L;

    private int startIndex, endIndex;

    public PointModel(String jid, int start, int end) {
        this.setJID(jid);
        this.startIndex = start;
        this.endIndex = end;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Counts both ends: start 5 and end 9 give 5.
     */
    public int getLenghth(){
        return this.endIndex - this.startIndex + 1;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * True when the inclusive ranges share any index; against 5..9, the range 8..12 overlaps,
     * while 10..12 fails every test and returns false.
     */
    public boolean isIn(int start, int end) {
        if (start == this.startIndex || end == this.endIndex)
            return true;
        if ((this.startIndex >= start && this.startIndex <= end) ||
                (end >= this.endIndex && start <= this.endIndex) ||
                (this.startIndex <= end && this.endIndex >= end))
            return true;
        return false;
    }

    public boolean isAlignLeft(int start) {
        return this.startIndex >= start;
    }

    /**
     * Differs from isAlignLeft only at equality: a point starting exactly at start is aligned but
     * not deleted-left.
     */
    public boolean isDeleteLeft(int start) {
        return this.startIndex > start;
    }

    public void offsetRight(int index) {
        this.startIndex += index;
        this.endIndex += index;
    }

    public void deleteSetRight(int index) {
        this.startIndex -= index;
        this.endIndex -= index;
    }
}
