// Stand-in for com.viethoa.models.AlphabetItem (RecyclerView-FastScroller): one index letter and the first list position it jumps to.
package com.viethoa.models;

public class AlphabetItem {

    public int position;
    public String word;
    public boolean isActive;

    public AlphabetItem(int position, String word, boolean isActive) {
        this.position = position;
        this.word = word;
        this.isActive = isActive;
    }
}
