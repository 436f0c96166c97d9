/*
 * Callbacks a menu host provides so menu views can open items, the profile, the QR code or login.
 */
package cn.norvero.bdlsspace.modules.menus.main;

import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

public interface MainMenu {
    void openSandboxMenuItem(SandboxMenuItem sandboxMenuItem);

    void openUserProfile();

    void openUserQRCode();

    void openLogin();


}
