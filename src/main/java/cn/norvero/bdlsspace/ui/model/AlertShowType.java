/*
 * Enumerates five alert kinds as plain constants with no fields or methods.
 */
package cn.norvero.bdlsspace.ui.model;

public enum AlertShowType {
    show_alert_login, show_alert_register, show_alert_share, show_alert_order, show_alert_guest;
}
