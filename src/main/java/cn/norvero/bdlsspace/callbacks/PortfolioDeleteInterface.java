/*
 * Portfolio callbacks: a flag for adding a new entry, and the PortfolioModel to delete.
 */
package cn.norvero.bdlsspace.callbacks;

import com.caltevan.models.PortfolioModel;

public interface PortfolioDeleteInterface {
    public void onAddNewPortfolio(boolean isAddNew);
    public void onDeletePortfolio(PortfolioModel portfolio);
}
