/*
 * Models one XMPP roster contact on top of JIDObject, holding the presences received for each of
 * its resources plus profile details such as phone, email, department, work-address regions,
 * coordinates, gender and free-text fields. addPresence and removePresence maintain a map keyed by
 * full JID string, and getPresence picks one available entry from it for display.
 * equalsRosterModel compares the profile fields before deferring to equalsJIDObject. isVCardLoaded
 * treats any filled picture or contact field as a sign that profile data has arrived.
 */
package com.caltevan.akario.model;

import android.graphics.Bitmap;

import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.contentdata.GenderType;
import com.caltevan.akario.model.contentdata.RoleType;
import com.caltevan.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

/**
 * Data model about XMPP roster item
 */
public class RosterModel extends JIDObject {

	private static final long serialVersionUID = -5753596184241276823L;

	/**
	 * Presences are keyed by the sender's full JID string, so each resource keeps only its latest
	 * presence and a new one from the same resource replaces the old.
	 */
	private Map<String, Presence> mPresence = new HashMap<String, Presence>();
	private boolean isLDAPUser = false;

	/**
	 * Along with department, only the no-argument constructor and the setters turn these into
	 * empty strings. The other constructors leave them null unless a setter runs, and
	 * equalsRosterModel treats null as different from "".
	 */
	protected String mobilePhone, email;
	private String department;
	/**
	 * Region objects whose name is read by the getWorkAddress getters and whose key is read by the
	 * matching code getters for country, province, district and locality.
	 */
	protected RegionModel workAddressCtry;
	protected RegionModel workAddressProvince;
	protected RegionModel workAddressDistrict;
	protected RegionModel workAddressLocality;

	/**
	 * Coordinates default to 0 until set, and equalsRosterModel compares them with exact float
	 * equality.
	 */
	private float lc_lat;
	private float lc_lon;

	private RoleType roleType;

	protected String aboutMe;
	protected String locationLanguage;
	protected String hobbies;
	protected String skills;
	private GenderType gender;


	public RosterModel() {
		mobilePhone = "";
		email = "";
		department = "";
		setTitle("");
	}
	
	/**
	 * Presence and picture may be null here; addPresence ignores a null presence.
	 */
	public RosterModel(String fullJID, String displayName, Presence presence,
			Bitmap rosterModelPicture) {
		setJID(fullJID);
		setDisplayName(displayName);
		addPresence(presence);
		setRosterModelPicture(rosterModelPicture);
	}

	public RosterModel(JID JID, String displayName, Presence presence,
			Bitmap rosterModelPicture) {
		setJID(JID);
		setDisplayName(displayName);
		addPresence(presence);
		setRosterModelPicture(rosterModelPicture);
	}

	public RosterModel(JID JID, String displayName, String base64Avatar){
		super(JID, displayName, base64Avatar);
	}
	
	public RosterModel(String fullJID) {
		setJID(fullJID);
	}

	public RosterModel(JID JID) {
		setJID(JID);
	}

	public RosterModel(String fullJID, String displayName) {
		setJID(fullJID);
		setDisplayName(displayName);
	}

	public RosterModel(JID JID, String displayName) {
		setJID(JID);
		setDisplayName(displayName);
	}

	/**
	 * Email and phone go through their setters, so null or empty values become "", while
	 * department stays null.
	 */
	public RosterModel(String fullJID, String name, String email, String mobilePhone){
		setJID(fullJID);
		setName(name);
		setEmail(email);
		setMobilePhone(mobilePhone);
	}

	/**
	 * Checks phone, email, department, coordinates, gender, the four region names and the LDAP
	 * flag in that order, returns false on the first mismatch, and only then defers to
	 * equalsJIDObject. Region names are compared, not keys, so two regions with equal names but
	 * different keys still match. Role, about-me, hobbies, skills, language and presences are not
	 * compared. Null equals null, but null and "" differ.
	 */
	public boolean equalsRosterModel(RosterModel rosterModel){
		if (rosterModel == null){
			return false;
		}
		String mobilePhone = rosterModel.getMobilePhone();
		if ((mobilePhone == null && this.mobilePhone == null)
				|| (mobilePhone != null && mobilePhone.equals(this.mobilePhone))){
			String email = rosterModel.getEmail();
			if ((email == null && this.email == null)
					|| (email != null && email.equals(this.email))){
				String department = rosterModel.getDepartment();
				if ((department == null && this.department == null)
						|| (department != null && department.equals(this.department))){
					if (lc_lat == rosterModel.getLc_lat() && lc_lon == rosterModel.getLc_lon()) {
						GenderType gender = rosterModel.getGender();
						if ((gender == null && this.gender == null)
								|| (gender != null && gender.equals(this.gender))){
							String workAddressCtry = rosterModel.getWorkAddressCtry();
							if ((workAddressCtry == null && getWorkAddressCtry() == null)
									|| (workAddressCtry != null && workAddressCtry.equals(getWorkAddressCtry()))){
								String workAddressLocality = rosterModel.getWorkAddressLocality();
								if ((workAddressLocality == null && getWorkAddressLocality() == null)
										|| (workAddressLocality != null && workAddressLocality.equals(getWorkAddressLocality()))){
									String workAddressDistrict = rosterModel.getWorkAddressDistrict();
									if ((workAddressDistrict == null && getWorkAddressDistrict() == null)
											|| (workAddressDistrict != null && workAddressDistrict.equals(getWorkAddressDistrict()))){
										String workAddressProvince = rosterModel.getWorkAddressProvince();
										if ((workAddressProvince == null && getWorkAddressProvince() == null)
												|| (workAddressProvince != null && workAddressProvince.equals(getWorkAddressProvince()))){
											if (isLDAPUser == rosterModel.isLDAPUser){
												return equalsJIDObject(rosterModel);
											}
										}

									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when a picture exists or when any of department, email, mobile phone or title
	 * passes StringUtil.notNull. A model whose fields are all empty counts as not loaded.
	 */
	public boolean isVCardLoaded(){
		if (
				getRosterModelPicture() != null
						|| StringUtil.notNull(department)
						|| StringUtil.notNull(email)
						|| StringUtil.notNull(mobilePhone)
				){
			return true;
		}
		if (StringUtil.notNull(getTitle())){
			return true;
		}
		return false;
	}

	public void setLDAPUser(boolean isLDAPUser){
		this.isLDAPUser = isLDAPUser;
	}

	public boolean isLDAPUser() {
		return isLDAPUser;
	}

	/**
	 * Re-encodes the current picture as PNG on every call; PNG is lossless, so the quality
	 * argument 0 does not lower quality. Returns null when there is no picture.
	 */
	public byte[] getRosterModelPictureByteArray(){
		Bitmap userImage = getRosterModelPicture();
		if (userImage == null){
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		userImage.compress(Bitmap.CompressFormat.PNG, 0, bos);
		return bos.toByteArray();
	}

	/**
	 * @return Presence object if user available on any resource
	 */
	public Presence getPresence() {
		Presence lastPresence;
		// The first pass works on a copy of the map values and prefers an available presence whose
		// sender JID carries a non-empty resource. The order follows HashMap iteration, so when
		// several entries qualify, which one wins is not defined.
		List<Presence> pres = new ArrayList<Presence>(
				mPresence.values());
		Iterator<Presence> iterator = pres.iterator();
		while (iterator.hasNext()) {
			lastPresence = iterator.next();
			try {
				if (! lastPresence.isAvailable()) {
					continue;
				}
				if (! StringUtil.notNull(lastPresence.getFrom().getResource())){
					continue;
				}
				return lastPresence;
			} catch (XMLException e) {
                // An XMLException while reading the sender skips that entry and the search
                // continues.
                XMPPServiceController.printStackTrace(e);
			}
		}
		// The second pass falls back to any available presence, even one without a resource; null
		// means no presence is available.
		iterator = pres.iterator();
		while (iterator.hasNext()) {
			lastPresence = iterator.next();
			if (! lastPresence.isAvailable()) {
				continue;
			}
			return lastPresence;
		}
        return null;
	}

	/**
	 * Add presence to roster item
	 * 
	 * @param presence
	 */
	public void addPresence(Presence presence) {
		// Null presences are ignored, and a presence whose sender cannot be read is logged and not
		// stored.
		if (null != presence) {
			try {
				mPresence.put(presence.getFrom().toString(), presence);
			} catch (XMLException e) {
                XMPPServiceController.printStackTrace(e);
			}
		}
	}

	/**
	 * @param JID
	 *            remove user presence for this resource
	 */
	public void removePresence(JID JID) {
		// The key must match the full JID string that addPresence stored, so the JID passed here
		// needs the same resource part to remove anything.
		if (StringUtil.notNull(JID)){
			mPresence.remove(JID.toString());
		}
	}

	/**
	 * Drops every stored presence, after which getPresence returns null until addPresence runs
	 * again.
	 */
	public void cleanPresence(){
		mPresence.clear();
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public float getLc_lat() {
		return lc_lat;
	}

	public void setLc_lat(float lc_lat) {
		this.lc_lat = lc_lat;
	}

	public float getLc_lon() {
		return lc_lon;
	}

	public void setLc_lon(float lc_lon) {
		this.lc_lon = lc_lon;
	}


	/**
	 * Converts the text through GenderType.getType and stores whatever that lookup returns.
	 */
	public void setGender(String gender) {
		this.gender = GenderType.getType(gender);
	}
	public GenderType getGender() {
		return gender;
	}

	/**
	 * Null or empty input, as judged by StringUtil.isNull, is stored as "", so the getter returns
	 * an empty string rather than null after this setter.
	 */
	public void setMobilePhone(String mobilePhone) {
		if (StringUtil.isNull(mobilePhone)){
			this.mobilePhone = "";
		} else {
			this.mobilePhone = mobilePhone;
		}
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Same empty-to-"" rule as setMobilePhone.
	 */
	public void setEmail(String email) {
		if (StringUtil.isNull(email)){
			this.email = "";
		} else {
			this.email = email;
		}
	}

	public String getWorkAddressCtry() {
		// Returns the region's display name, or null when no region is set; getCountryCode returns
		// the region's key instead.
		return workAddressCtry == null ? null : workAddressCtry.getRegionName();
	}

	public String getCountryCode(){
		return workAddressCtry == null ? null : workAddressCtry.getKey();
	}

	public void setWorkAddressCtry(RegionModel workAddressCtry) {
		this.workAddressCtry = workAddressCtry;
	}

	public String getWorkAddressLocality() {
		return workAddressLocality == null ? null : workAddressLocality.getRegionName();
	}

	public String getCityCode(){
		return workAddressLocality == null ? null : workAddressLocality.getKey();
	}

	public void setWorkAddressLocality(RegionModel workAddressLocality) {
		this.workAddressLocality = workAddressLocality;
	}

	public String getWorkAddressDistrict() {
		return workAddressDistrict == null ? null : workAddressDistrict.getRegionName();
	}

	public String getDistrictCode(){
		return workAddressDistrict == null ? null : workAddressDistrict.getKey();
	}

	public void setWorkAddressDistrict(RegionModel workAddressDistrict) {
		this.workAddressDistrict = workAddressDistrict;
	}

	public String getDepartment() {
		return department;
	}


	public String getWorkAddressProvince() {
		return workAddressProvince == null ? null : workAddressProvince.getRegionName();
	}

	public String getProvinceCode(){
		return workAddressProvince == null ? null : workAddressProvince.getKey();
	}

	public void setWorkAddressProvince(RegionModel workAddressProvince) {
		this.workAddressProvince = workAddressProvince;
	}

	/**
	 * Same empty-to-"" rule as the phone and email setters.
	 */
	public void setDepartment(String department) {
		if (StringUtil.isNull(department)){
			this.department = "";
		} else {
			this.department = department;
		}
	}
	
	/**
	 * Copies only the display name and the other model's chosen presence, and leaves the profile
	 * fields as they are. If the other model has no available presence, getPresence yields null
	 * and addPresence ignores it. The argument must not be null.
	 */
	public void updateRosterModel(RosterModel rosterModel){
		setDisplayName(rosterModel.getDisplayName());
		addPresence(rosterModel.getPresence());
	}

	public RoleType getRoleType() {
		return roleType;
	}

	public void setLocationLanguage(String locationLanguage) {
		this.locationLanguage = locationLanguage;
	}

	public String getLocationLanguage() {
		return locationLanguage;
	}

	public void setRoleType(RoleType roleType) {
		this.roleType = roleType;
	}

	public String getAboutMe() {
		return aboutMe;
	}

	public void setAboutMe(String aboutMe) {
		this.aboutMe = aboutMe;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

}
