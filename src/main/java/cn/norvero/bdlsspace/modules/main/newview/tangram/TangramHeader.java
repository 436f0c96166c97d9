package cn.norvero.bdlsspace.modules.main.newview.tangram;

/**
 * tangram 布局Header
 */
public class TangramHeader extends TangramItem {

}
