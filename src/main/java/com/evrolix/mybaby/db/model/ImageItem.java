/*
 * Row of the ImageItem table, holding an image's path, hash string and time score. DBManager
 * creates the table from the @Column fields and fills itemId after an insert.
 */
package com.evrolix.mybaby.db.model;

import com.evrolix.mybaby.db.utils.Column;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.db.utils.Table;

/**
 * A gallery image in which a face was found on the device.
 */
@Table(name = "ImageItem")
public class ImageItem extends Model {

    @Column(name = "itemId", pk = true, type = Column.DataType.INTEGER)
    private Integer itemId;

    @Column(name = "imagePath", type = Column.DataType.TEXT)
    private String imagePath;

    @Column(name = "idHashcode", type = Column.DataType.TEXT)
    private String idHashcode;

    /**
     * Stored as BIGINT, so DBManager writes and reads it as a Long.
     */
    @Column(name = "timeScore", type = Column.DataType.BIGINT)
    private Long timeScore;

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

    @Override
    public String idColumnName() {
        return "itemId";
    }

    @Override
    public Integer getId() {
        return itemId;
    }
}
