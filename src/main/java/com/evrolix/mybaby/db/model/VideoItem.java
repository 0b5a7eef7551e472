package com.evrolix.mybaby.db.model;

import com.evrolix.mybaby.db.utils.Column;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.db.utils.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "VideoItem")
public class VideoItem extends Model {

    private String splitString = "-";

    @Column(name = "itemId", pk = true, type = Column.DataType.INTEGER)
    private Integer itemId;

    @Column(name = "personId", type = Column.DataType.INTEGER)
    private Integer personId;

    @Column(name = "faceImageItemIds", type = Column.DataType.TEXT)
    private String faceImageItemIds;

    @Column(name = "imagePath", type = Column.DataType.TEXT)
    private String imagePath;

    @Column(name = "idHashcode", type = Column.DataType.TEXT)
    private String idHashcode;

    @Column(name = "timeScore", type = Column.DataType.BIGINT)
    private Long timeScore;

    private List<Integer> faceItemIds;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * @return the faceItemIds
     */
    public List<Integer> getFaceItemIds() {
        faceItemIds = new ArrayList<>();
        // A missing or empty column yields an empty list instead of a parse of "". split drops the
        // trailing empty part left by the final separator, so "4-9-" gives [4, 9].
        if (!this.getFaceImageItemIds().equals("")) {
            String[] temp = this.getFaceImageItemIds().split(this.splitString);
            for (int i = 0; i < temp.length; i++) {
                // A null id would be stored as "null" and make parseInt throw here. Negative ids
                // clash with the "-" separator.
                faceItemIds.add(Integer.parseInt(temp[i]));
            }
        }
        return faceItemIds;
    }

    /**
     * @param faceItemIds the faceImageItemIds to set
     */
    public void setFaceItemIds(List<Integer> faceItemIds) {
        // The list is kept by reference, so later changes to it are not reflected in the stored
        // string. An empty list stores "".
        this.faceItemIds = faceItemIds;
        String itemIds = "";
        // every id is followed by the separator, including the last one
        for (int i = 0; i < faceItemIds.size(); i++)
            itemIds += faceItemIds.get(i) + this.splitString;
        setFaceImageItemIds(itemIds);
    }

    /**
     * @return the faceImageItemIds
     */
    public String getFaceImageItemIds() {
        // Maps null to "" so callers can call equals and split without a null check.
        return faceImageItemIds == null ? "" : faceImageItemIds;
    }

    /**
     * @param faceImageItemIds the faceImageItemIds to set
     */
    public void setFaceImageItemIds(String faceImageItemIds) {
        this.faceImageItemIds = faceImageItemIds;
    }

    /**
     * @return the idHashcode
     */
    public String getIdHashcode() {
        return idHashcode;
    }

    /**
     * @param idHashcode the idHashcode to set
     */
    public void setIdHashcode(String idHashcode) {
        this.idHashcode = idHashcode;
    }

    /**
     * @return the timeScore
     */
    public Long getTimeScore() {
        return timeScore;
    }

    /**
     * @param timeScore the timeScore to set
     */
    public void setTimeScore(Long timeScore) {
        this.timeScore = timeScore;
    }

    @Override
    public String idColumnName() {
        return "itemId";
    }

    @Override
    public Integer getId() {
        return itemId;
    }

    /**
     * @return the itemId
     */
    public Integer getItemId() {
        return itemId;
    }

    /**
     * @param itemId the itemId to set
     */
    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    /**
     * @return the personId
     */
    public Integer getPersonId() {
        return personId;
    }

    /**
     * @param personId the personId to set
     */
    public void setPersonId(Integer personId) {
        this.personId = personId;
    }
}
