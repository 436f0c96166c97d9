package cn.norvero.bdlsspace.modules.main.newview.tangram;

/**
 * tangram 布局Body
 */
public class TangramBody extends TangramItem {

}
