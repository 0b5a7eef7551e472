package com.evrolix.mybaby.db.model;

import com.evrolix.mybaby.db.utils.Model;

/**
 * A face in a cloud API reply; has no table, so it only works as an in-memory holder.
 */
public class FaceInfo extends Model {

    private String fid;
    /**
     * Primitive, so an unset score reads 0, unlike the nullable smileScore of BabyImageItem.
     */
    private double smileScore;
    /** the whole reply the face came in */
    private String infos;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public double getSmileScore() {
        return smileScore;
    }

    public void setSmileScore(double smileScore) {
        this.smileScore = smileScore;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    @Override
    public String idColumnName() {
        return null;
    }

    @Override
    public Integer getId() {
        return null;
    }
}
