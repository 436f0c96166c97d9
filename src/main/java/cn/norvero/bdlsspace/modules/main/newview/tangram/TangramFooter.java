package cn.norvero.bdlsspace.modules.main.newview.tangram;

/**
 * tangram 布局Footer
 */
public class TangramFooter extends TangramItem {

}
