/*
 * Holds one tire's identity and specification as plain values. The constructor fixes brand, model
 * and the three size numbers, and it derives a display name and a size label from them. Most other
 * fields start at a default (zero, an empty string, sort order 99, status 1, not a favorite) and
 * can be filled in later through setters. The getters return stored values and do no calculation.
 */
package com.garvidex.tireexpertandcalculator;

public class Tire {
    private String brand;                 // tire brand
    private String model;                 // tire model
    private String displayName;           // display name
    /**
     * A whole number used in the size label; the measured width is kept separately in
     * sectionWidth.
     */
    private int width;                    // section width
    private int ratio;                    // sidewall ratio (percent)
    private int wheelDiameter;            // wheel diameter
    private String sizeLabel;             // size label (width/ratioRdiameter)
    private String type;                  // tire type
    private String siteUrl;               // url to tire site
    private double weight;                // tire weight
    /**
     * Stays zero until setSectionWidth is called; it is distinct from width, the nominal size
     * number.
     */
    private double sectionWidth;          // actual section width
    private double diameter;              // tire diameter
    private String rimWidth;              // rim width info
    private String imageUrl;              // url to tire image
    private String imageFile;             // file name of tire image
    private int sortOrder;                // sort order
    private int status;                   // tire status
    private int favorite;                 // 1 = Favorite, 0 = no

    public Tire(String brand, String model, int width, int ratio, int wheelDiameter) {
        this.brand = brand;
        this.model = model;
        this.width = width;
        this.ratio = ratio;
        this.wheelDiameter = wheelDiameter;
        // The measured fields start at zero and rimWidth at an empty string, so before the setters
        // run the getters give 0 or "" rather than null.
        diameter = 0;
        sectionWidth = 0;
        weight = 0;
        rimWidth = "";
        // The display name starts as the model and changes only through setDisplayName.
        displayName = this.model;
        String strWidth = Integer.toString(this.width);
        String strRatio = Integer.toString(this.ratio);
        String strWheelDiam = Integer.toString(this.wheelDiameter);
        // For example, 225, 45 and 17 give "225/45R17". No setter changes width, ratio or
        // wheel diameter, so the label can only diverge from them through setSizeLabel.
        sizeLabel = strWidth + "/" + strRatio + "R" + strWheelDiam;
        // The text fields default to empty strings rather than null, so callers can concatenate or
        // compare them before they are set.
        type = "";
        siteUrl = "";
        imageUrl = "";
        imageFile = "";
        sortOrder = 99;
        // A new tire's status starts at 1.
        status = 1;
        // 0 means not a favorite. setFavorite stores whatever int it is given and does not check
        // that it is 0 or 1.
        favorite = 0;
    }

    public String getBrand() {
        return brand;
    }

    public void setDiameter(double diameter) {
        this.diameter = diameter;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRimWidth(String rimWidth) {
        this.rimWidth = rimWidth;
    }

    public String getModel() {
        return model;
    }

    public void setSectionWidth(double sectionWidth) {
        this.sectionWidth = sectionWidth;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    /**
     * Replaces the model-based name set by the constructor; sizeLabel is left as it is.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getWidth() {
        return width;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setSizeLabel(String sizeLabel) {
        this.sizeLabel = sizeLabel;
    }

    public int getRatio() {
        return ratio;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWheelDiameter() {
        return wheelDiameter;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Returns 0 unless setDiameter was called; this class never computes a diameter from width,
     * ratio and wheel size.
     */
    public double getDiameter() {
        return diameter;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getSectionWidth() {
        return sectionWidth;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public double getWeight() {
        return weight;
    }

    public String getRimWidth() {
        return rimWidth;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public String getType() {
        return type;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageFile() {
        return imageFile;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the value setFavorite last stored, or 0 by default.
     */
    public int getFavorite() {
        return favorite;
    }

}
