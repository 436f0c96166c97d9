/*
 * Ways a bean task opens; the task view holder shows web ones as a web page.
 */
package cn.norvero.bdlsspace.modules.redBeans.model;

public enum BeansOpenKey {
    app("app"),
    web("web"),

    none("none");

    private String value;

    public String getValue() {
        return value;
    }

    BeansOpenKey(String value) {
        this.value = value;
    }
}
