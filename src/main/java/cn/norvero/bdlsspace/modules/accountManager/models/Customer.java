/*
 * Holds the user's payment customer. Its fields are filled only through setters, and its saved
 * cards nest inside a CustomerSource, so the whole object graph must stay Serializable.
 */
package cn.norvero.bdlsspace.modules.accountManager.models;

import java.io.Serializable;

/**
 * The payment customer of the user, with its saved sources.
 */
public class Customer implements Serializable {

    private String id;
    private String object;
    private long created;
    /**
     * Defaults to false when never set.
     */
    private boolean liveMode;
    private String app;
    private String name;
    private String email;
    private String currency;
    private String description;
    private String metadata;
    /**
     * The card list itself sits one level down, in CustomerSource's data field.
     */
    private CustomerSource sources;
    /**
     * The snake_case name is kept as it stands, like has_more in CustomerSource.
     */
    private String default_source;

    public void setId(String id) {
        this.id = id;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setSources(CustomerSource sources) {
        this.sources = sources;
    }

    public void setDefault_source(String default_source) {
        this.default_source = default_source;
    }
}
