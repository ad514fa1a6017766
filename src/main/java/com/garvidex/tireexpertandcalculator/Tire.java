package com.garvidex.tireexpertandcalculator;

/**
 * Tire record. Only brand, model and size are set at construction; every other field starts at a
 * default and is filled through setters.
 */
public class Tire {
    private String brand;                 // tire brand
    private String model;                 // tire model
    private String displayName;           // display name
    private int width;                    // section width
    private int ratio;                    // sidewall ratio (percent)
    private int wheelDiameter;            // wheel diameter
    private String sizeLabel;             // size label (width/ratioRdiameter)
    private String speedRating;           // speed rating
    private String category;              // tire category/type
    private double cost;                  // tire cost
    private double rating;                // tire user rating
    private double weight;                // tire weight
    private String note;                  // tire note
    private String imageUrl;              // url to tire image
    private String notes;                 // tire notes
    private int sortOrder;                // sort order
    private int favorite;                  // 1 = Favorite, 0 = no
    private int count;                    // count

    public Tire(String brand, String model, int width, int ratio, int wheelDiameter) {
        this.brand = brand;
        this.model = model;
        this.width = width;
        this.ratio = ratio;
        this.wheelDiameter = wheelDiameter;
        weight = 0;
        rating = 0;
        cost = 0;
        note = "";
        // The display name defaults to the model until setDisplayName replaces it.
        displayName = this.model;
        String strWidth = Integer.toString(this.width);
        String strRatio = Integer.toString(this.ratio);
        String strWheelDiam = Integer.toString(this.wheelDiameter);
        // For example, 225, 45 and 17 give "225/45R17". No setter changes width, ratio or
        // diameter, so the label can only diverge from them through setSizeLabel.
        sizeLabel = strWidth + "/" + strRatio + "R" + strWheelDiam;
        speedRating = "";
        category = "";
        imageUrl = "";
        notes = "";
        sortOrder = 99;
        // A new tire starts as a favourite (1); setFavorite(0) clears it.
        favorite = 1;
        count = 0;
    }

    public String getBrand() {
        return brand;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getModel() {
        return model;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getWidth() {
        return width;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setSizeLabel(String sizeLabel) {
        this.sizeLabel = sizeLabel;
    }

    public int getRatio() {
        return ratio;
    }

    public void setSpeedRating(String speedRating) {
        this.speedRating = speedRating;
    }

    public int getWheelDiameter() {
        return wheelDiameter;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getWeight() {
        return weight;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getRating() {
        return rating;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getCost() {
        return cost;
    }

    public String getNote() {
        return note;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }

    public String getSpeedRating() {
        return speedRating;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNotes() {
        return notes;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getCount() {
        return count;
    }

}
