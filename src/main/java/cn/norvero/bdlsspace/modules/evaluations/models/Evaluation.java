/*
 * Holds one evaluation as a serializable bean: its three star scores, comment, author and building
 * references, order link, picture attachments, creation time and visibility, plus flat display
 * strings for a building and for a room. EvaluationParser fills every field from one JSON object,
 * and EvaluationItemViewHolder reads the type to decide whether the building strings or the room
 * strings fill its tag. Setters only assign, with no checks, so values are stored exactly as
 * given.
 */
package cn.norvero.bdlsspace.modules.evaluations.models;

import com.caltevan.models.AttachmentModel;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.UserAccountModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable lets a whole evaluation be written out at once; that only succeeds if every
 * referenced model type held in a field is serializable too.
 */
public class Evaluation implements Serializable {
    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    private int id;
    /**
     * Selects the display strings for the item card: "building" pairs with buildingName,
     * buildingCity and buildingAttachment, while "order" pairs with roomName, roomType and
     * roomAttachment.
     */
    private String type;
    /**
     * The item card casts this to float for its rating bar and shows NaN or negative values as
     * zero stars.
     */
    private double totalStar;
    private double serviceStar;
    private double environmentStar;
    private String comment;
    /**
     * Kept beside the nested user, and filled from its own JSON key, so the two are not forced to
     * agree.
     */
    private int userId;
    private UserAccountModel user;
    /**
     * The item card opens building detail using this id alone, not the nested building object.
     */
    private int buildingId;
    private BuildingModel building;
    private int productOrderId;
    private String roomType;
    private String roomName;
    private String buildingName;
    private String buildingCity;
    /**
     * A single image string used as a thumbnail URL, unlike evaluationAttachments, which is a list
     * of models.
     */
    private String buildingAttachment;
    private String roomAttachment;
    /**
     * Loaded in a web view when the tag of an "order" evaluation is tapped.
     */
    private String orderDetailUrl;
    /**
     * Stored as ArrayList while the getter exposes List; the item card writes each element's index
     * into the element itself.
     */
    private ArrayList<AttachmentModel> evaluationAttachments;
    /**
     * Kept as text and parsed as ISO 8601 by the item card each time it binds.
     */
    private String creationDate;
    private boolean visible;

    public String getBuildingAttachment() {
        return buildingAttachment;
    }

    public void setBuildingAttachment(String buildingAttachment) {
        this.buildingAttachment = buildingAttachment;
    }

    public String getBuildingCity() {
        return buildingCity;
    }

    public void setBuildingCity(String buildingCity) {
        this.buildingCity = buildingCity;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getRoomAttachment() {
        return roomAttachment;
    }

    public void setRoomAttachment(String roomAttachment) {
        this.roomAttachment = roomAttachment;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 综合评分
     */
    public double getTotalStar() {
        return totalStar;
    }

    public void setTotalStar(double totalStar) {
        this.totalStar = totalStar;
    }

    /**
     * 服务评分
     */
    public double getServiceStar() {
        return serviceStar;
    }

    public void setServiceStar(double serviceStar) {
        this.serviceStar = serviceStar;
    }

    /**
     * 环境评分
     */
    public double getEnvironmentStar() {
        return environmentStar;
    }

    public void setEnvironmentStar(double environmentStar) {
        this.environmentStar = environmentStar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public UserAccountModel getUser() {
        return user;
    }

    public void setUser(UserAccountModel user) {
        this.user = user;
    }

    public int getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(int buildingId) {
        this.buildingId = buildingId;
    }

    public BuildingModel getBuilding() {
        return building;
    }

    public void setBuilding(BuildingModel building) {
        this.building = building;
    }

    public int getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(int productOrderId) {
        this.productOrderId = productOrderId;
    }

    /**
     * Returns the stored list itself, so callers that change it or its elements change this
     * evaluation.
     */
    public List<AttachmentModel> getEvaluationAttachments() {
        return evaluationAttachments;
    }

    public void setEvaluationAttachments(ArrayList<AttachmentModel> evaluationAttachments) {
        this.evaluationAttachments = evaluationAttachments;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
