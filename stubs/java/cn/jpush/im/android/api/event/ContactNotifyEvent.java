// Stands in for the JMessage SDK (cn.jpush.im): a friend-request notice of JMessage's own contacts.
package cn.jpush.im.android.api.event;

/** The app keeps its friends on its own server, so this client posts no such event. */
public class ContactNotifyEvent {
}
