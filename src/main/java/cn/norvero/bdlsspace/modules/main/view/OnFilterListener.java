/*
 * Callback that FilterViewSelectDialog uses to report a filter result model together with a
 * boolean flag.
 */
package cn.norvero.bdlsspace.modules.main.view;

import cn.norvero.bdlsspace.modules.main.model.FilterResultModel;

public interface OnFilterListener {
    void onFilterResult(FilterResultModel filterResultModel, boolean isRightNowFilter);
}
