package cn.norvero.bdlsspace.modules.main.newview.tangram;

import java.io.Serializable;
import java.util.Map;

/**
 * A discovery card as the server describes it: an optional header and its body entries keyed by
 * their order ("0", "1", ...).
 */
public class TangramCard implements Serializable {

    private TangramHeader header;
    private Map<Integer, TangramBody> body;

    public TangramHeader getHeader() {
        return header;
    }

    public Map<Integer, TangramBody> getBody() {
        return body;
    }
}
