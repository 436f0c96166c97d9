package cn.norvero.bdlsspace.widget.tag;

/**
 * A tag adapter tells which tags start selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
