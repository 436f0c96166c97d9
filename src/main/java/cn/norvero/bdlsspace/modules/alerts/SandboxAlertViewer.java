/*
 * Setter contract that a sandbox alert view implements to receive its icon address and texts.
 */
package cn.norvero.bdlsspace.modules.alerts;

public interface SandboxAlertViewer {


        void setIcon(String imgUrl);

        void setTitle(String title);

        void setMessage(String message);

        void setRenew(String renew);

        void setDetail(String detail);


}
