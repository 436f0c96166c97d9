/*
 * A building service entry view that receives an icon URL and a name.
 */
package cn.norvero.bdlsspace.modules.buildings;

public interface BuildingServiceItem {

    void updateIcon(String url);

    void updateName(String name);
}
