package cn.norvero.bdlsspace.modules.main.newview.tangram;

import java.io.Serializable;

/**
 * A part (header, body entry or footer) of a discovery card: its style and content.
 */
public class TangramItem implements Serializable {

    private String style;
    private TangramContent content;

    public String getStyle() {
        return style;
    }

    public TangramContent getContent() {
        return content;
    }
}
