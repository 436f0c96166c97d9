/*
 * Alert view contract extended with setters for order time and type.
 */
package cn.norvero.bdlsspace.modules.alerts;

public interface SandboxOrderAlertViewer extends SandboxAlertViewer {


        void setTime(String time);
        void setType(String type);

}
