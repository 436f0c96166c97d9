/*
 * Inherits everything from bdlsactivites LoginActivity; analytics hooks report this class's own
 * name.
 */
package cn.norvero.bdlsspace.modules.login.activities;

public class LoginV3Activity extends cn.norvero.bdlsspace.modules.login.bdlsactivites.LoginActivity {
}
