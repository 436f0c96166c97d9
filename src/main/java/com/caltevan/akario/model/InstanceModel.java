/*
 * Process-wide settings for the server instance the app talks to, held only in static fields so
 * every caller reads the same values without passing an object around. defineInstanceModel fills
 * most of them in one call, and code such as JIDObject's avatar URL builder reads them back
 * through the static getters, so that call should come before any URL is built. The BOSH file path
 * and port are not touched by it and keep their defaults unless set on their own.
 */
package com.caltevan.akario.model;

public class InstanceModel {

    private static String instanceDomain = "";
    private static int instancePort = 0;
    private static String boshFilePath = "";
    /**
     * Default BOSH port; defineInstanceModel never changes it, only setBoshPort does.
     */
    private static int boshPort = 7070;
    private static String fileServerUrl = "";
    private static String restApiURL = "";
    private static boolean isBosh = false, isBoshSecure = false, isHashedLogin = false;
    private static String imageDomain = "";
    private static String mobileWeb = "";
    private static String crm = "";
    private static String mUlr = "";

    /**
     * Set to the fixed local name "service" whenever defineInstanceModel runs, overwriting any
     * earlier setServiceXmppJid value.
     */
    private static String serviceXmppJid = "";

    /**
     * Copies each argument into its static field, replacing whatever an earlier call stored, so
     * calling it again switches the whole process to the new instance.
     */
    public static void defineInstanceModel(String domain, int port, String fileServerUrl, String restApiURL,
    boolean isHashedLogin, String imageDomain, String mobileWeb, String crm, boolean isBosh, boolean isBoshSecure,
                                           String murl) {

        setBoshSecure(isBoshSecure);
        setBosh(isBosh);
        setInstanceDomain(domain);
        setInstancePort(port);
        setFileServerUrl(fileServerUrl);
        setRestApiURL(restApiURL);
        setHashedLogin(isHashedLogin);
        setInstanceDomain(domain);
        setImageDomain(imageDomain);
        setCrm(crm);
        setMobileWeb(mobileWeb);
        setmUlr(murl);
        setServiceXmppJid("service");
    }

    public static String getServiceXmppJid() {
        return serviceXmppJid;
    }

    public static void setServiceXmppJid(String serviceXmppJid) {
        InstanceModel.serviceXmppJid = serviceXmppJid;
    }

    public static String getmUlr() {
        return mUlr;
    }

    public static void setmUlr(String mUlr) {
        InstanceModel.mUlr = mUlr;
    }

    public static void setImageDomain(String imageDomain) {
        InstanceModel.imageDomain = imageDomain;
    }

    /**
     * Base URL that JIDObject parses to build avatar links.
     */
    public static String getImageDomain() {
        return imageDomain;
    }

    public static String getInstanceDomain() {
        return instanceDomain;
    }

    public static void setInstanceDomain(String instanceDomain) {
        InstanceModel.instanceDomain = instanceDomain;
    }

    public static int getInstancePort() {
        return instancePort;
    }

    public static void setInstancePort(int instancePort) {
        InstanceModel.instancePort = instancePort;
    }

    public static String getFileServerUrl() {
        return fileServerUrl;
    }

    public static void setFileServerUrl(String fileServerUrl) {
        InstanceModel.fileServerUrl = fileServerUrl;
    }

    public static String getRESTApiUrl() {
        return restApiURL;
    }

    /**
     * Sets the same field that getRESTApiUrl returns, despite the different spelling of the two
     * names.
     */
    public static void setRestApiURL(String uri) {
        restApiURL = uri;
    }

    public static boolean isBosh() {
        return isBosh;
    }

    public static void setBosh(boolean bosh) {
        InstanceModel.isBosh = bosh;
    }

    public static boolean isBoshSecure() {
        return isBoshSecure;
    }

    public static void setBoshSecure(boolean boshSecure) {
        InstanceModel.isBoshSecure = boshSecure;
    }

    public static String getBoshFilePath() {
        return boshFilePath;
    }

    /**
     * Only set here; defineInstanceModel leaves the BOSH file path at its initial value.
     */
    public static void setBoshFilePath(String boshFilePath) {
        InstanceModel.boshFilePath = boshFilePath;
    }

    public static int getBoshPort() {
        return boshPort;
    }

    public static void setBoshPort(int boshPort) {
        InstanceModel.boshPort = boshPort;
    }

    public static boolean isHashedLogin() {
        return isHashedLogin;
    }

    public static void setHashedLogin(boolean isHashed) {
        InstanceModel.isHashedLogin = isHashed;
    }

    public static String getMobileWeb() {
        return mobileWeb;
    }

    public static void setMobileWeb(String mobileWeb) {
        InstanceModel.mobileWeb = mobileWeb;
    }

    public static String getCrm() {
        return crm;
    }

    public static void setCrm(String crm) {
        InstanceModel.crm = crm;
    }
}
