package com.evrolix.mybaby.db.model;

import com.evrolix.mybaby.db.utils.Column;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.db.utils.Table;

@Table(name = "FaceImageItem")
public class FaceImageItem extends Model {

    private String splitString = "-";

    @Column(name = "itemId", pk = true, type = Column.DataType.INTEGER)
    private Integer itemId;

    @Column(name = "personId", type = Column.DataType.INTEGER)
    private Integer personId;

    @Column(name = "imagePath", type = Column.DataType.TEXT)
    private String imagePath;

    @Column(name = "idHashcode", type = Column.DataType.TEXT)
    private String idHashcode;

    @Column(name = "timeScore", type = Column.DataType.BIGINT)
    private Long timeScore;

    @Column(name = "xPoints", type = Column.DataType.TEXT)
    private String xPoints;

    @Column(name = "yPoints", type = Column.DataType.TEXT)
    private String yPoints;

    private int[] x_points;
    private int[] y_points;

    /**
     * @return the xPoints
     */
    public String getxPoints() {
        return xPoints;
    }

    /**
     * @param xPoints the xPoints to set
     */
    public void setxPoints(String xPoints) {
        this.xPoints = xPoints;
    }

    /**
     * @return the x_points
     */
    public int[] getX_points() {
        // Fixed size of 11: a stored string with more than 11 parts throws
        // ArrayIndexOutOfBoundsException, and fewer leaves the remaining slots at 0. For example,
        // "3-7" gives [3, 7, 0, ...].
        x_points = new int[11];
        // Throws NullPointerException if xPoints was never set. Because '-' is also the split
        // separator, a negative value such as "-5" yields an empty part, and parseInt then fails
        // on it.
        String[] temp = this.xPoints.split(this.splitString);
        for (int i = 0; i < temp.length; i++) {
            x_points[i] = Integer.parseInt(temp[i]);
        }
        return x_points;
    }

    /**
     * @param x_points the x_points to set
     */
    public void setX_points(int[] x_points) {
        // Keeps the array and its "-" joined string in step. For example, [3, 7, 12] is stored as
        // "3-7-12". An empty array throws on the index -1 read below.
        this.x_points = x_points;
        String xPoi = "";
        for (int i = 0; i < x_points.length - 1; i++)
            xPoi += x_points[i] + this.splitString;
        // The last element is appended without a trailing separator, unlike VideoItem's id list.
        xPoi += x_points[x_points.length - 1];
        setxPoints(xPoi);
    }

    /**
     * @return the yPoints
     */
    public String getyPoints() {
        return yPoints;
    }

    /**
     * @param yPoints the yPoints to set
     */
    public void setyPoints(String yPoints) {
        this.yPoints = yPoints;
    }

    /**
     * @return the y_points
     */
    public int[] getY_points() {
        // Same fixed size of 11 and the same parsing limits as getX_points.
        y_points = new int[11];
        String[] temp = this.yPoints.split(this.splitString);
        for (int i = 0; i < temp.length; i++) {
            y_points[i] = Integer.parseInt(temp[i]);
        }
        return y_points;
    }

    /**
     * @param y_points the y_points to set
     */
    public void setY_points(int[] y_points) {
        // Same encoding as setX_points. An empty array throws on the last-element read.
        this.y_points = y_points;
        String yPoi = "";
        for (int i = 0; i < y_points.length - 1; i++)
            yPoi += y_points[i] + this.splitString;
        yPoi += y_points[y_points.length - 1];
        setyPoints(yPoi);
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
     * @return the imagePath
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * @param imagePath the imagePath to set
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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
