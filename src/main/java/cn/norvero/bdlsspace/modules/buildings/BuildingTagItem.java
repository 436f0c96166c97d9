/*
 * A building tag entry view that receives an icon URL and a name.
 */
package cn.norvero.bdlsspace.modules.buildings;

public interface BuildingTagItem {

    void updateIcon(String url);

    void updateName(String name);
}
