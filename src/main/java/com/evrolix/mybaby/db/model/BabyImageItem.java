/*
 * Row of the BabyImageItem table, which DBManager creates from the @Column fields. itemId has no
 * setter: DBManager fills it after an insert and when a row is read back.
 */
package com.evrolix.mybaby.db.model;

import com.evrolix.mybaby.db.utils.Column;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.db.utils.Table;

/**
 * A gallery image in which the cloud face API found a child's face; shown in the baby album.
 */
@Table(name = "BabyImageItem")
public class BabyImageItem extends Model {

    @Column(name = "itemId", pk = true, type = Column.DataType.INTEGER)
    private Integer itemId;

    @Column(name = "imagePath", type = Column.DataType.TEXT)
    private String imagePath;

    @Column(name = "idHashcode", type = Column.DataType.TEXT)
    private String idHashcode;

    /**
     * BabyTimeComparator sorts on this value newest first and treats null as 0.
     */
    @Column(name = "timeScore", type = Column.DataType.BIGINT)
    private Long timeScore;

    @Column(name = "smileScore", type = Column.DataType.REAL)
    private Double smileScore;

    /** the cloud API's reply for this image */
    @Column(name = "faceInfos", type = Column.DataType.TEXT)
    private String faceInfos;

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

    public Long getTimeScore() {
        return timeScore;
    }

    public void setTimeScore(Long timeScore) {
        this.timeScore = timeScore;
    }

    public Double getSmileScore() {
        return smileScore;
    }

    /**
     * Takes a primitive double, so this setter cannot put null back into the field.
     */
    public void setSmileScore(double smileScore) {
        this.smileScore = smileScore;
    }

    public String getFaceInfos() {
        return faceInfos;
    }

    public void setFaceInfos(String faceInfos) {
        this.faceInfos = faceInfos;
    }

    /**
     * Must equal the pk column's name, because DBManager uses it in the WHERE clause of update and
     * delete and to drop an unset key before insert.
     */
    @Override
    public String idColumnName() {
        return "itemId";
    }

    @Override
    public Integer getId() {
        return itemId;
    }
}
