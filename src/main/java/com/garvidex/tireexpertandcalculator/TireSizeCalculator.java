package com.garvidex.tireexpertandcalculator;

/**
 * Utility class which calculates the radius, diameter, and circumference of the spinning tyre
 */
public class TireSizeCalculator {

    /**
     * PI is rounded to five decimals, so results differ slightly from Math.PI.
     */
    static double PI = 3.14159;
    static double MM_PER_INCH = 25.4;

    private int width;

    private int aspectRatio;

    private int rimDiameter;

    private double sidewallHeight;

    private double radius;

    private double diameter;

    private double circumference;

    public TireSizeCalculator(int width, int aspectRatio, int rimDiameter) {
        this.width = width;
        this.aspectRatio = aspectRatio;
        this.rimDiameter = rimDiameter;
         }

    // calculates the tire sidewall height, radius, diameter, and circumference
    private void updateDimensions() {
        // Width is in millimetres, ratio a percent and rim in inches, and results are in
        // millimetres. Dividing by 100.0 keeps the fraction, where integer division would turn
        // 45/100 into zero.
        sidewallHeight = width * (aspectRatio / 100.0);
        radius = sidewallHeight + ((rimDiameter * MM_PER_INCH) / 2);
        diameter = radius * 2;
        // For example, 225/45R17 gives a sidewall of 101.25, a radius of 101.25 + 215.9 = 317.15,
        // a diameter of 634.3 and a circumference of about 1992.7 mm.
        circumference = 2 * PI * radius;
    }

    // gets the tire radius
    public double getRadius() {
        // Each getter recomputes, so values changed through setters take effect on the next read.
        updateDimensions();
        return radius;
    }

    // sets the tire width
    public void setWidth(int width) {
        this.width = width;
    }

    // gets the tire diameter
    public double getDiameter() {
        updateDimensions();
        return diameter;
    }

    // sets the tire's aspect ratio
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    // gets the tire's sidewall height
    public double getSidewallHeight() {
        updateDimensions();
        return sidewallHeight;
    }

    // sets the tire's rim diameter
    public void setRimDiameter(int rimDiameter) {
        this.rimDiameter = rimDiameter;
    }

    // gets the tire's circumference
    public double getCircumference() {
        updateDimensions();
        return circumference;
    }

}
