/*
 * Holds one company's profile on top of the shared fields in BaseProfileModel. It adds contact
 * details, a creator id, lists of portfolios, industries and members, a building, and two flags
 * plus a ban status string. Both constructors pass the common fields to the superclass and store
 * the given lists by reference, so later changes made through the getters or deletePortfolio reach
 * the same list objects the caller supplied. The ban fields stay false or null unless their
 * setters are called.
 */
package com.caltevan.models;

import java.util.List;

public class CompaniesModel extends BaseProfileModel {
	private String description;
	private String address;
	private String fax;
	private String website;
	private String creator_id;
	private List<PortfolioModel> portfolioModelList;
	private List<BasicInfoModel> industiresList;
	private List<MemberModel> memebersList;
	private BuildingModel buildingModel;
	/**
	 * Only the second constructor or setIsSelected sets this; otherwise it is false.
	 */
	private boolean isSelected;
	private boolean isBanned;
	private String ban_status;

	public CompaniesModel() {}

	public CompaniesModel(int id, String name, String description,
			String address, String phone, String fax, String email,
			String website, String sina_weibo, String tencent_weibo,
			String facebook, String linkedIn, String creator_id,
			String creation_date, String modification_date,
			List<PortfolioModel> portfolioModelList,
			List<BasicInfoModel> industiresList,
			List<MemberModel> memebersList, BuildingModel buildingModel) {
		// The superclass receives email before phone, the reverse of this constructor's parameter
		// order, so callers must pass phone as the fifth argument and email as the seventh.
		super(id, name, email, phone, sina_weibo, tencent_weibo, facebook, linkedIn,
				creation_date, modification_date);
		this.description = description;
		this.address = address;
		this.fax = fax;
		this.website = website;
		this.creator_id = creator_id;
		this.portfolioModelList = portfolioModelList;
		this.industiresList = industiresList;
		this.memebersList = memebersList;
		this.buildingModel = buildingModel;
	}
	/**
	 * Same as the constructor above plus the selection flag; the first constructor leaves
	 * isSelected at its default of false.
	 */
	public CompaniesModel(int id, String name, String description,
			String address, String phone, String fax, String email,
			String website, String sina_weibo, String tencent_weibo,
			String facebook, String linkedIn, String creator_id,
			String creation_date, String modification_date,
			List<PortfolioModel> portfolioModelList,
			List<BasicInfoModel> industiresList,
			List<MemberModel> memebersList, BuildingModel buildingModel,
			boolean isSelected) {
		super(id, name, email, phone, sina_weibo, tencent_weibo, facebook, linkedIn,
				creation_date, modification_date);
		this.description = description;
		this.address = address;
		this.fax = fax;
		this.website = website;
		this.creator_id = creator_id;
		this.portfolioModelList = portfolioModelList;
		this.industiresList = industiresList;
		this.memebersList = memebersList;
		this.buildingModel = buildingModel;
		this.isSelected = isSelected;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}
	public List<PortfolioModel> getPortfolioModelList() {
		return portfolioModelList;
	}

	/**
	 * Removes only the first portfolio whose id equals portfolioId and does nothing if none
	 * matches. Returning right after remove stops the enhanced for loop before its iterator is
	 * asked for another element of the changed list. The list must already be set, because the
	 * loop dereferences it without a null check, unlike UserProfileModel.removePortfolios.
	 */
	public void deletePortfolio(int portfolioId) {
		for (PortfolioModel item : portfolioModelList) {
			if (item.getId() == portfolioId) {
				portfolioModelList.remove(item);
				return;
			}
		}
	}

	public void setPortfolioModelList(List<PortfolioModel> portfolioModelList) {
		this.portfolioModelList = portfolioModelList;
	}

	public List<BasicInfoModel> getIndustiresList() {
		return industiresList;
	}

	public void setIndustiresList(List<BasicInfoModel> industiresList) {
		this.industiresList = industiresList;
	}

	public List<MemberModel> getMemebersList() {
		return memebersList;
	}

	public void setMemebersList(List<MemberModel> memebersList) {
		this.memebersList = memebersList;
	}

	public BuildingModel getBuildingModel() {
		return buildingModel;
	}
	public void setBuildingModel(BuildingModel buildingModel) {
		this.buildingModel = buildingModel;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isBanned() {
		return isBanned;
	}

	public void setIsBanned(boolean isBanned) {
		this.isBanned = isBanned;
	}

	public String getBan_status() {
		return ban_status;
	}

	public void setBan_status(String ban_status) {
		this.ban_status = ban_status;
	}
}
