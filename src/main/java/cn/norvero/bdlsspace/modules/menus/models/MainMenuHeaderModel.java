/*
 * Data behind the main menu header: the user's name, avatar, description, company, balance, VIP
 * flag, account authentication status and festival styling strings. It extends SandboxMenu, so it
 * can be passed wherever a SandboxMenu is expected, such as MainMenuHeaderViewModel, which
 * compares headers by the inherited id.
 */
package cn.norvero.bdlsspace.modules.menus.models;

import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;

import java.io.Serializable;

/**
 * Serializing this object also writes the SandboxMenu fields, and succeeds only if the
 * authentication status value and any inherited item list are serializable too.
 */
public class MainMenuHeaderModel extends SandboxMenu implements Serializable{
    /**
     * Set only through its setter; the constructor leaves it null, so readers must handle a
     * missing status.
     */
    private MemberCardModel.AccountAuthenticationStatus accountAuthenticationStatus;

    private String name;
    private String avatarUrl;
    private String description;
    private String company;
    /**
     * Kept as a string, so any formatting is done before it is stored and no arithmetic happens
     * here.
     */
    private String balance;
    private boolean isVIP;
    private String festivalBackgroundUrl;
    private String festivalHeadBgBottomUrl;
    private String festivalHeadDecorateUrl;
    private String backGroundColor;
    private String qrIconUrl;

    /**
     * Sets only the six profile fields; the inherited id stays 0 and type and menu items stay
     * null, and the festival, colour and QR fields stay null until their setters run.
     */
    public MainMenuHeaderModel(String name, String avatarUrl, String description, String company, String balance, boolean isVIP) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.description = description;
        this.company = company;
        this.balance = balance;
        this.isVIP = isVIP;
    }

    public MemberCardModel.AccountAuthenticationStatus getAccountAuthenticationStatus() {
        return accountAuthenticationStatus;
    }

    public void setAccountAuthenticationStatus(MemberCardModel.AccountAuthenticationStatus accountAuthenticationStatus) {
        this.accountAuthenticationStatus = accountAuthenticationStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getcompany() {
        return company;
    }

    public void setcompany(String company) {
        this.company = company;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setIsVIP(boolean isVIP) {
        this.isVIP = isVIP;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFestivalBackgroundUrl() {
        return festivalBackgroundUrl;
    }

    public void setFestivalBackgroundUrl(String festivalBackgroundUrl) {
        this.festivalBackgroundUrl = festivalBackgroundUrl;
    }

    public String getFestivalHeadBgBottomUrl() {
        return festivalHeadBgBottomUrl;
    }

    public void setFestivalHeadBgBottomUrl(String festivalHeadBgBottomUrl) {
        this.festivalHeadBgBottomUrl = festivalHeadBgBottomUrl;
    }

    public String getFestivalHeadDecorateUrl() {
        return festivalHeadDecorateUrl;
    }

    public void setFestivalHeadDecorateUrl(String festivalHeadDecorateUrl) {
        this.festivalHeadDecorateUrl = festivalHeadDecorateUrl;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    /**
     * Colour kept as a string in whatever format the caller supplies; it is not parsed here.
     */
    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public String getQrIconUrl() {
        return qrIconUrl;
    }

    public void setQrIconUrl(String qrIconUrl) {
        this.qrIconUrl = qrIconUrl;
    }
}
