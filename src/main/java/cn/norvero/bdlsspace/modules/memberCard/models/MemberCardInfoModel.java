package cn.norvero.bdlsspace.modules.memberCard.models;

import com.caltevan.models.BuildingModel;
import java.io.Serializable;
import java.util.List;

/**
 * A member card of the user: the card, its buildings and the end date of its order.
 */
public class MemberCardInfoModel implements Serializable {

    private int id;
    private String cardName;
    private String cardImage;
    private String endDate;
    private List<BuildingModel> buildingModelList;
    private String description;
    private String instructions;
    private String phone;
    private String orderUrl;
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<BuildingModel> getBuildingModelList() {
        return buildingModelList;
    }

    public void setBuildingModelList(List<BuildingModel> buildingModelList) {
        this.buildingModelList = buildingModelList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
