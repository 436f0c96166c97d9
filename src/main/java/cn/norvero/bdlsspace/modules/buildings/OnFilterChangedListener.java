package cn.norvero.bdlsspace.modules.buildings;

/**
 * Filters' Changed Listener.
 */
public interface OnFilterChangedListener {

    /**
     * The call carries no data, so the listener must read the current filters itself.
     */
    void onFilterChanged();
}
