/*
 * Holds a user's profile on top of the shared fields in BaseProfileModel: account and personal
 * details, lists of experiences, educations, portfolios and hobbies, a building and a company. The
 * long constructor passes the common fields to the superclass and stores the lists by reference.
 * Two members do more than plain storage: getBuilding creates a building on first read, and
 * removePortfolios deletes by id while holding a lock on the portfolio list.
 */
package com.caltevan.models;

import java.util.List;

public class UserProfileModel extends BaseProfileModel{
	private int user_id;
	private String job_title;
	private String gender;
	private String jid;
	private String date_of_birth;
	private String about_me;
	private String skills;
	private List<ProfileInfoDetailModel> experiencesList;
	private List<ProfileInfoDetailModel> educationsList;
	private List<PortfolioModel> portfoliosList;
	private List<BasicInfoModel> hobbiesList;
	private BuildingModel building;
	private CompaniesModel company;
	/**
	 * Defaults to 0 whether the object comes from the no-argument constructor or from the long
	 * one, which does not set it; as an Integer it can still be set to null.
	 */
	private Integer buddy_id = 0;


	public UserProfileModel() {
		this.buddy_id = 0;
	}
	public UserProfileModel(int id, int user_id, String name, String email, String phone, String sina_weibo, String tencent_weibo, String facebook, 
			String linkedIn, String creation_date, String modification_date, String job_title, String gender,
			String jid, String date_of_birth, String about_me, String skills, List<ProfileInfoDetailModel> experiencesList,
			List<ProfileInfoDetailModel> educationsList, List<PortfolioModel> portfoliosList, List<BasicInfoModel> hobbiesList,
			BuildingModel building, CompaniesModel company) {
		super(id, name, email, phone, sina_weibo, tencent_weibo, facebook, linkedIn,
				creation_date, modification_date);
		this.user_id = user_id;
		this.job_title = job_title;
		this.gender = gender;
		this.jid = jid;
		this.date_of_birth = date_of_birth;
		this.about_me = about_me;
		this.skills = skills;
		this.experiencesList = experiencesList;
		this.educationsList = educationsList;
		this.portfoliosList = portfoliosList;
		this.hobbiesList = hobbiesList;
		this.building = building;
		this.company = company;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getJob_title() {
		return job_title;
	}
	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getDate_of_birth() {
		return date_of_birth;
	}

	public void setDate_of_birth(String date_of_birth) {
		this.date_of_birth = date_of_birth;
	}
	public String getAbout_me() {
		return about_me;
	}
	public void setAbout_me(String about_me) {
		this.about_me = about_me;
	}
	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public List<ProfileInfoDetailModel> getExperiencesList() {
		return experiencesList;
	}

	public void setExperiencesList(List<ProfileInfoDetailModel> experiencesList) {
		this.experiencesList = experiencesList;
	}

	public List<ProfileInfoDetailModel> getEducationsList() {
		return educationsList;
	}

	public void setEducationsList(List<ProfileInfoDetailModel> educationsList) {
		this.educationsList = educationsList;
	}

	public List<PortfolioModel> getPortfoliosList() {
		return portfoliosList;
	}

	/**
	 * Removes the first portfolio with the given id, or nothing if the list is null or has no
	 * match. The lock is taken on the list object itself, so it only orders this removal against
	 * other code that synchronizes on that same list; getPortfoliosList hands the list out without
	 * locking. Returning right after remove stops the for-each loop before its iterator moves over
	 * the changed list.
	 */
	public void removePortfolios(int id) {
		if(this.portfoliosList!=null) {
			synchronized (this.portfoliosList) {
				for (PortfolioModel portfolioModel : portfoliosList) {
					if(portfolioModel.getId() == id){
						this.portfoliosList.remove(portfolioModel);
						return;
					}
				}
			}
		}
	}

	public void setPortfoliosList(List<PortfolioModel> portfoliosList) {
		this.portfoliosList = portfoliosList;
	}

	public List<BasicInfoModel> getHobbiesList() {
		return hobbiesList;
	}

	public void setHobbiesList(List<BasicInfoModel> hobbiesList) {
		this.hobbiesList = hobbiesList;
	}

	/**
	 * Never returns null: the first read with no building stores a new empty BuildingModel, and
	 * later reads return that same instance until setBuilding replaces it.
	 */
	public BuildingModel getBuilding() {
		if(building==null) building = new BuildingModel();
		return building;
	}
	public void setBuilding(BuildingModel building) {
		this.building = building;
	}

	public Integer getBuddy_id() {
		return buddy_id;
	}

	public void setBuddy_id(Integer buddy_id) {
		this.buddy_id = buddy_id;
	}

	public CompaniesModel getCompany() {
		return company;
	}

	public void setCompany(CompaniesModel company) {
		this.company=company;
	}
}
