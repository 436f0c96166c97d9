/*
 * Serializable model of one member card, filled by MemberCardParser from a JSON object. The card
 * status and the account authentication status each have a String setter that maps server text to
 * an enum, and an enum setter for direct assignment. Text that does not map ends as unauthed.
 */
package cn.norvero.bdlsspace.modules.memberCard.models;

import android.text.TextUtils;

import java.io.Serializable;

public class MemberCardModel implements Serializable {
    private MemberCardStatus status;

    private String card_no;

    private String card_url;

    private String card_background_url;

    private String card_number_color;

    private AccountAuthenticationStatus accountAuthenticationStatus;


    public AccountAuthenticationStatus getAccountAuthenticationStatus() {
        return accountAuthenticationStatus;
    }

    public void setAccountAuthenticationStatus(AccountAuthenticationStatus accountAuthenticationStatus) {
        this.accountAuthenticationStatus = accountAuthenticationStatus;
    }

    /**
     * Null, empty or unknown text ends as unauthed, because valueOf throws and the catch sets it.
     * The match is case sensitive, so "Authed" also becomes unauthed.
     */
    public void setAccountAuthenticationStatus(String accountAuthenticationStatus) {
        if (TextUtils.isEmpty(accountAuthenticationStatus)) {
            this.accountAuthenticationStatus = AccountAuthenticationStatus.unauthed;
        }
        try {
            this.accountAuthenticationStatus = AccountAuthenticationStatus.valueOf(accountAuthenticationStatus);
        } catch (Exception e) {
            this.accountAuthenticationStatus = AccountAuthenticationStatus.unauthed;
        }
    }

    /**
     * Works like the account status setter: valueOf must match an enum name exactly, and a null,
     * empty or unknown value falls back to unauthed through the catch.
     */
    public void setStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            this.status = MemberCardStatus.unauthed;
        }
        try {
            this.status = MemberCardStatus.valueOf(status);
        } catch (Exception e) {
            this.status = MemberCardStatus.unauthed;
        }
    }

    public void setStatus(MemberCardStatus status) {
        this.status = status;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public MemberCardStatus getStatus() {
        return status;
    }

    public String getCard_url() {
        return card_url;
    }

    public void setCard_url(String card_url) {
        this.card_url = card_url;
    }

    public String getCard_background_url() {
        return card_background_url;
    }

    public void setCard_background_url(String card_background_url) {
        this.card_background_url = card_background_url;
    }

    public String getCard_number_color() {
        return card_number_color;
    }

    public void setCard_number_color(String card_number_color) {
        this.card_number_color = card_number_color;
    }

    /**
     * The constant names are the exact strings the server must send, because the String setter
     * looks them up with valueOf.
     */
    public enum MemberCardStatus {
        authed, lossed, unauthed, pending
    }


    public enum AccountAuthenticationStatus {
        authed, unauthed, pending
    }
}
