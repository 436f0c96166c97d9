/*
 * Subclass of MainActivity that adds nothing and inherits all behaviour.
 */
package cn.norvero.bdlsspace.modules.main.activities;

public class NewMainActivity extends MainActivity {


}
