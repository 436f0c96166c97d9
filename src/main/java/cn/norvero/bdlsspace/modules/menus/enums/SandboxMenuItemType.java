/*
 * Item kinds a menu entry can be tagged with, including an unknown value.
 */
package cn.norvero.bdlsspace.modules.menus.enums;

public enum SandboxMenuItemType {
    unknown,
    app,
    web,
    items,
}
