/*
 * Display forms a menu section can take, such as list, icons or banner.
 */
package cn.norvero.bdlsspace.modules.menus.enums;

public enum SandboxMenuType {
    list, icons, bannerCarousel, banner, main_topup, profile_topup
}
