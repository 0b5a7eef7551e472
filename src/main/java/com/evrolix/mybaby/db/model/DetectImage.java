/*
 * Row of the DetectImage table, built by DBManager from the @Column fields. The two INTEGER flag
 * columns record detection progress for one image, and itemId is filled by DBManager after an
 * insert or when a row is read.
 */
package com.evrolix.mybaby.db.model;

import com.evrolix.mybaby.db.utils.Column;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.db.utils.Table;

/**
 * A gallery image found by the scan, with how far face detection has got with it.
 */
@Table(name = "DetectImage")
public class DetectImage extends Model {

    @Column(name = "itemId", pk = true, type = Column.DataType.INTEGER)
    private Integer itemId;

    @Column(name = "imagePath", type = Column.DataType.TEXT)
    private String imagePath;

    @Column(name = "idHashcode", type = Column.DataType.TEXT)
    private String idHashcode;

    /**
     * Named itemTimeScore here, unlike timeScore in the other image tables, so a column lookup by
     * name must use this spelling.
     */
    @Column(name = "itemTimeScore", type = Column.DataType.BIGINT)
    private Long itemTimeScore;

    /** 1 once the device's detector has looked at the image */
    @Column(name = "hasLocalDetect", type = Column.DataType.INTEGER)
    private Integer hasLocalDetect;

    /** 1 while the image waits for the cloud face API */
    @Column(name = "needOnlineDetect", type = Column.DataType.INTEGER)
    private Integer needOnlineDetect;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getIdHashcode() {
        return idHashcode;
    }

    public void setIdHashcode(String idHashcode) {
        this.idHashcode = idHashcode;
    }

    public Long getItemTimeScore() {
        return itemTimeScore;
    }

    public void setItemTimeScore(Long itemTimeScore) {
        this.itemTimeScore = itemTimeScore;
    }

    /**
     * Returns null when the row's column was NULL, even though the setter only accepts an int.
     */
    public Integer getHasLocalDetect() {
        return hasLocalDetect;
    }

    public void setHasLocalDetect(int hasLocalDetect) {
        this.hasLocalDetect = hasLocalDetect;
    }

    public Integer getNeedOnlineDetect() {
        return needOnlineDetect;
    }

    public void setNeedOnlineDetect(int needOnlineDetect) {
        this.needOnlineDetect = needOnlineDetect;
    }

    @Override
    public String idColumnName() {
        return "itemId";
    }

    @Override
    public Integer getId() {
        return itemId;
    }
}
