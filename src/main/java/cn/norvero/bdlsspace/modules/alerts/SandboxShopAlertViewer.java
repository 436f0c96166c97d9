/*
 * Alert view contract that also accepts a list of shop products to display.
 */
package cn.norvero.bdlsspace.modules.alerts;

import cn.norvero.bdlsspace.modules.shop.models.ShopProduct;

import java.util.List;

public interface SandboxShopAlertViewer extends SandboxAlertViewer {


        void setProductList(List<ShopProduct> products);

}
