/*
 * Extends the menu model with the account data the header shows and the menu items it links to,
 * all as plain fields set and read through accessors. Nothing here fetches, checks or formats
 * these values. Each stays as its setter left it, and the object fields stay null until set.
 */
package cn.norvero.bdlsspace.modules.user.models;

import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;

/**
 * The header of the "mine" menu: the user's name, e-mail, avatar, balance, beans and real-name
 * status, and the two menu items the header opens (my profile, top-up).
 */
public class MainProfileAccountHeadModel extends SandboxMenu {

    private String name;
    private String email;
    private String avatarUrl;
    /**
     * The balance is kept as text, so no number format or currency is applied here.
     */
    private String balance;
    /**
     * A whole count of beans, 0 until set.
     */
    private int beans;
    /**
     * One of the member card model's status values, or null until set.
     */
    private MemberCardModel.AccountAuthenticationStatus accountAuthenticationStatus;
    /**
     * The two menu items are kept apart from the header's own fields. Either can be null when it
     * was never set, so callers opening them should check.
     */
    private SandboxMenuItem myProfileItem;
    private SandboxMenuItem rechargeMenuItem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public MemberCardModel.AccountAuthenticationStatus getAccountAuthenticationStatus() {
        return accountAuthenticationStatus;
    }

    public void setAccountAuthenticationStatus(MemberCardModel.AccountAuthenticationStatus accountAuthenticationStatus) {
        this.accountAuthenticationStatus = accountAuthenticationStatus;
    }

    public SandboxMenuItem getMyProfileItem() {
        return myProfileItem;
    }

    public void setMyProfileItem(SandboxMenuItem myProfileItem) {
        this.myProfileItem = myProfileItem;
    }

    public SandboxMenuItem getRechargeMenuItem() {
        return rechargeMenuItem;
    }

    public void setRechargeMenuItem(SandboxMenuItem rechargeMenuItem) {
        this.rechargeMenuItem = rechargeMenuItem;
    }
}
