/*
 * Holds one red-bean record as plain fields filled by setters, with the record type kept as an
 * enum. setBeansRecordType turns the type text into a constant by its exact name and falls back to
 * unknown. Readers of getBeansRecordType therefore only meet the three constants, or null if that
 * setter was never called.
 */
package cn.norvero.bdlsspace.modules.redBeans.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One change of the user's red beans: earned (add) or spent (consume).
 */
public class BeansRecordModel implements Serializable {

    private int id;
    private int userId;
    private BeansRecordType beansRecordType;
    /**
     * The change amount and the balance are kept as text as given; they are not parsed into
     * numbers here.
     */
    private String changeAmount;
    private String balance;
    private String source;
    private String tradeId;
    /**
     * Kept as text; no date format is parsed or checked here.
     */
    private String creationDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public BeansRecordType getBeansRecordType() {
        return beansRecordType;
    }

    /**
     * The server's type string; empty or unknown values give unknown.
     */
    public void setBeansRecordType(String beansRecordType) {
        // This check comes first because valueOf throws NullPointerException on null, which the
        // catch below does not take.
        if (TextUtils.isEmpty(beansRecordType)) {
            this.beansRecordType = BeansRecordType.unknown;
            return;
        }
        try {
            // valueOf matches names exactly and case-sensitively, so "add" maps to add while "Add"
            // or "ADD" fall through to unknown.
            this.beansRecordType = BeansRecordType.valueOf(beansRecordType);
        } catch (IllegalArgumentException e) {
            this.beansRecordType = BeansRecordType.unknown;
        }
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Constant names are the server's type strings.
     */
    public enum BeansRecordType {
        /**
         * unknown is also the fallback of setBeansRecordType, so a record typed "unknown" cannot
         * be told apart from a bad type.
         */
        add, consume, unknown
    }
}
