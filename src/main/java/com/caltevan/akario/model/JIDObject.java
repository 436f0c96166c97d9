/*
 * Wraps a jaxmpp JID with the data a chat contact shows: display name, title, avatar, REST user
 * id, item actions and a growth id. The JID accessors derive full, bare, local, domain and
 * resource parts and return an empty string, or null for getBareJID, when no JID is set, so
 * callers can skip null checks. Avatars exist in two forms: a base64 image stored on the object,
 * shrunk to at most 150 pixels by setRosterModelPicture, and server URLs built from
 * InstanceModel's image domain. Identity for equals and hashCode follows the bare JID, while
 * equalsJIDObject compares the displayed fields as well.
 */
package com.caltevan.akario.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.caltevan.akario.xmpp.custompackets.ItemActions;
import com.caltevan.common.CurrentSessionController;
import com.caltevan.utils.BitmapUtils;
import com.caltevan.utils.StringUtil;

import java.io.Serializable;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;

public class JIDObject implements Serializable {

    private static final long serialVersionUID = -1786225119326780158L;

    private JID jid;
    private Integer restUserId;

    private String photoHash = "";
    private String name;
    private String title;
    private String base64Avatar = null;
    private ItemActions itemActions;
    /**
     * Appended to avatar URLs as the time query parameter; 0 until set.
     */
    private long getAvatarTimeStamp = 0;

    private Integer sinceGrowthId;

    public JIDObject() {
    }

    public JIDObject(JID jid, String name) {
        setJID(jid);
        this.name = name;
    }

    public JIDObject(JID jid, ItemActions itemActions) {
        setJID(jid);
        setItemActions(itemActions);
    }

    public JIDObject(JID jid, String name, Integer sinceGrowthId) {
        this(jid, name);
        this.setSinceGrowthId(sinceGrowthId);
    }

    public JIDObject(JID jid, String name, String pic) {
        this(jid, name);
        setBase64Avatar(pic);
    }

    /**
     * Inputs that StringUtil.notNull rejects leave the JID null and the avatar at its default
     * instead of being parsed.
     */
    public JIDObject(String jidString, String name, String pic) {
        this(null, name);
        if (StringUtil.notNull(jidString)) {
            this.setJID(JID.jidInstance(jidString));
        }
        if (StringUtil.notNull(pic))
            this.base64Avatar = pic;

    }

    /**
     * Field-by-field check of JID string, name, title and base64 avatar, where two nulls count as
     * equal. It ignores REST id, photo hash, item actions, growth id and avatar timestamp, and is
     * stricter than equals, which looks only at the bare JID.
     */
    public boolean equalsJIDObject(JIDObject model) {
        if (model == null)
            return false;

        // getJIDString returns an empty string rather than null, so only the mismatch test below
        // can fail for the JID.
        String tString = model.getJIDString();
        String thisString = this.getJIDString();
        if (tString == null && thisString != null)
            return false;
        if (tString != null && !tString.equals(thisString))
            return false;


        tString = model.getName();
        if (tString == null && this.name != null)
            return false;
        if (tString != null && !tString.equals(this.name))
            return false;


        tString = model.getTitle();
        if (tString == null && this.title != null)
            return false;
        if (tString != null && !tString.equals(this.title))
            return false;


        tString = model.getBase64Avatar();
        if (tString == null && this.base64Avatar != null)
            return false;
        if (tString != null && !tString.equals(this.base64Avatar))
            return false;

        return true;
    }


    public JID getJID() {
        return jid;
    }

    public String getJIDString() {
        JID jid = this.getJID();
        if (jid == null)
            return "";
        else
            return jid.toString();
    }

    public BareJID getBareJID() {
        JID jid = this.getJID();
        if (jid == null)
            return null;
        else
            return jid.getBareJid();
    }

    /**
     * Unlike getJIDString, drops the resource, so a JID with a resource gives a shorter string
     * here.
     */
    public String getBareJIDString() {
        BareJID jid = this.getBareJID();
        if (jid == null)
            return "";
        else
            return jid.toString();
    }

    public String getLocalPart() {
        BareJID jid = this.getBareJID();
        if (jid == null)
            return "";
        else
            return jid.getLocalpart();
    }

    /**
     * Reads the local part from the full JID, giving the same value as getLocalPart.
     */
    public String getUsername() {
        JID jid = this.getJID();
        if (jid == null)
            return "";
        return jid.getLocalpart();
    }

    public void setRestUserId(Integer restUserId) {
        this.restUserId = restUserId;
    }

    public Integer getRestUserId() {
        return restUserId;
    }

    public String getDomain() {
        JID jid = this.getJID();
        if (jid == null)
            return "";
        return jid.getDomain();
    }

    public String getResource() {
        JID jid = this.getJID();
        if (jid == null)
            return "";
        return jid.getResource();
    }

    /**
     * Goes through JID.jidInstance so the bare address becomes a full JID; a value that
     * StringUtil.isNull accepts clears the JID instead.
     */
    public void setJID(BareJID jid) {
        if (StringUtil.isNull(jid))
            this.setJID((JID) null);
        else
            this.setJID(JID.jidInstance(jid));
    }

    public void setJID(String jidstring) {
        if (StringUtil.isNull(jidstring))
            this.setJID((JID) null);
        else
            this.setJID(JID.jidInstance(jidstring));
    }

    public void setRecieverJID(String jidstring) {
        this.setJID(JID.jidInstance(jidstring));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //region Bitmap
    public Bitmap getRosterModelPicture() {
        if (StringUtil.isNull(this.base64Avatar))
            return null;
        return BitmapUtils.base64ToBitmap(this.base64Avatar);
    }

    /**
     * Returns false and keeps the current avatar when the bitmap is null or has a zero side.
     * Pictures larger than 150 on either side are thumbnailed so the longer side becomes 150: a
     * 300 high by 200 wide image gives width 200/300*150 = 100, so a 100 by 150 thumbnail, while a
     * 400 by 400 image takes neither branch and becomes 150 by 150. The result is squared by
     * BitmapUtils and stored as base64.
     */
    public boolean setRosterModelPicture(Bitmap rosterModelPicture) {
        if (rosterModelPicture != null && rosterModelPicture.getHeight() != 0
                && rosterModelPicture.getWidth() != 0) {
            float height_target = 150;
            float width_target = 150;
            float height = rosterModelPicture.getHeight();
            float width = rosterModelPicture.getWidth();

            if (height > height_target || width > width_target) {
                // scale the longer side down to 150, keeping the aspect ratio
                if (height > width) {
                    width_target = width / height * height_target;
                } else if (height < width) {
                    height_target = height / width * width_target;
                }
                Bitmap temp = ThumbnailUtils.extractThumbnail(rosterModelPicture, (int) width_target, (int) height_target);
                this.base64Avatar = BitmapUtils.bitmapToBase64(BitmapUtils.getSquaredBitmap(temp));
            } else {
                // Images within 150 on both sides are squared and encoded at their own size, with
                // no scaling.
                this.base64Avatar = BitmapUtils.bitmapToBase64(BitmapUtils.getSquaredBitmap(rosterModelPicture));
            }
            return true;
        }
        return false;
    }

    public void setRosterModelPictureFromByteArray(byte[] pictureBitmapByteArray) {
        if (pictureBitmapByteArray == null) {
            this.base64Avatar = null; // Setze Bild auf null
            return;
        }
        // Takes the bytes as already being base64 text and turns them into a String with the
        // platform default charset; it does not encode them.
        this.base64Avatar = new String(pictureBitmapByteArray);
    }

    public String getBase64Avatar() {
        return this.base64Avatar;
    }

    public void setBase64Avatar(String avatar) {
        this.base64Avatar = avatar;
    }
    //endregion

    public String getDisplayName() {
        // Falls back to the JID's local part when StringUtil.notNull rejects the name.
        if (StringUtil.notNull(name))
            return name;
        return this.getUsername();
    }

    public void setDisplayName(String name) {
        this.setName(name);
    }

    public String getPhotoHash() {
        return photoHash;
    }

    public void setPhotoHash(String photoHash) {
        this.photoHash = photoHash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String newTitle) {
        // A null title is stored as an empty string, so getTitle returns null only before any
        // setTitle call.
        if (StringUtil.isNull(newTitle))
            this.title = "";
        else
            this.title = newTitle;
    }

    /**
     * The local parts security and admin, matched ignoring case, get localized names from the
     * context; every other contact's display name goes through StringUtil.getUserName.
     */
    public String getNameForChats(Context context) {
        String name = this.getDisplayName();
        String jidName = this.getUsername();
        if ("security".equalsIgnoreCase(jidName)) {
            name = StringUtil.getSecurityName(context);
        } else if ("admin".equalsIgnoreCase(jidName)) {
            name = StringUtil.getAdminName(context);
        }
        else
            name = StringUtil.getUserName(name);
        return name;
    }

    public void setItemActions(ItemActions itemActions) {
        this.itemActions = itemActions;
    }

    public ItemActions getItemActions() {
        return this.itemActions;
    }



    @Override
    public boolean equals(Object o) {
        // Non-JIDObject arguments fall back to Object's identity comparison; otherwise the bare
        // JIDs of both sides are handed to CurrentSessionController.isOnePeople, which decides.
        if (!(o instanceof JIDObject))
            return super.equals(o);
        if (CurrentSessionController.isOnePeople(this.getBareJID(), ((JIDObject) o).getBareJID()))
            return true;
        return false;
    }

    /**
     * Agrees with equals: the bare JID's local part, or the whole bare JID when it has none.
     */
    @Override
    public int hashCode() {
        BareJID bareJID = this.getBareJID();
        if (bareJID == null)
            return super.hashCode();
        String localPart = bareJID.getLocalpart();
        return StringUtil.isNull(localPart) ? bareJID.toString().hashCode() : localPart.hashCode();
    }

    public void setJID(JID jid) {
        this.jid = jid;
    }

    public String getSmallAvatarUrl() {
        return this.getAvatarPath("small");
    }

    public String getMediumAvatarUrl() {
        return this.getAvatarPath("medium");
    }

    public String getLargeAvatarUrl() {
        return this.getAvatarPath("large");
    }

    /**
     * Builds imageDomain/type/userId/avatar_size.jpg?time=timestamp; with username u1 and
     * timestamp 0 the small URL ends in person/u1/avatar_small.jpg?time=0. Setting a new timestamp
     * yields a different URL for the same picture.
     */
    private String getAvatarPath(String size) {
        Uri.Builder builder = Uri.parse(InstanceModel.getImageDomain()).buildUpon();
        builder.appendPath(this.getAvatarType());
        builder.appendPath(this.getAvatarUserId());
        builder.appendPath("avatar_" + size + ".jpg");
        builder.appendQueryParameter("time", String.valueOf(this.getGetAvatarTimeStamp()));
        return builder.toString();
    }

    /**
     * Protected so a subclass can put its avatars under a path segment other than person;
     * getAvatarUserId likewise supplies the segment after it.
     */
    protected String getAvatarType() {
        return "person";
    }

    protected String getAvatarUserId() {
        return this.getUsername();
    }

    public void setGetAvatarTimeStamp(long getAvatarTimeStamp) {
        this.getAvatarTimeStamp = getAvatarTimeStamp;
    }

    public long getGetAvatarTimeStamp() {
        return getAvatarTimeStamp;
    }

    public Integer getSinceGrowthId() {
        return sinceGrowthId;
    }

    public void setSinceGrowthId(Integer sinceGrowthId) {
        this.sinceGrowthId = sinceGrowthId;
    }
}
