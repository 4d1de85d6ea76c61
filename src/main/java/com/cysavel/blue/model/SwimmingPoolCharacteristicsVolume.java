/*
 * Holds a pool's size as Gson reads it from JSON: each field maps to the snake_case key in its
 * annotation and stays null when that key is absent. Shape is a free string, and no method checks
 * which dimensions go with it or derives capacity or area from them, so callers must test each
 * value for null before using it.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Size of a pool. Which dimensions are set depends on shape.
 */
public class SwimmingPoolCharacteristicsVolume {

    /**
     * BigDecimal keeps the decimal digits of the JSON number exactly; compare values with
     * compareTo, since equals also compares scale, so 2.0 and 2.00 are not equal.
     */
    @SerializedName("capacity")
    private BigDecimal capacity = null;

    @SerializedName("shape")
    private String shape = null;

    @SerializedName("length")
    private BigDecimal length = null;

    @SerializedName("width")
    private BigDecimal width = null;

    @SerializedName("depth")
    private BigDecimal depth = null;

    /**
     * Held apart from depth; nothing here orders the two depths or relates one to the other.
     */
    @SerializedName("depth2")
    private BigDecimal depth2 = null;

    @SerializedName("diameter")
    private BigDecimal diameter = null;

    @SerializedName("area")
    private BigDecimal area = null;

    public BigDecimal getCapacity() {
        return capacity;
    }

    public void setCapacity(BigDecimal capacity) {
        this.capacity = capacity;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public BigDecimal getLength() {
        return length;
    }

    public void setLength(BigDecimal length) {
        this.length = length;
    }

    public BigDecimal getWidth() {
        return width;
    }

    public void setWidth(BigDecimal width) {
        this.width = width;
    }

    public BigDecimal getDepth() {
        return depth;
    }

    public void setDepth(BigDecimal depth) {
        this.depth = depth;
    }

    public BigDecimal getDepth2() {
        return depth2;
    }

    public void setDepth2(BigDecimal depth2) {
        this.depth2 = depth2;
    }

    public BigDecimal getDiameter() {
        return diameter;
    }

    public void setDiameter(BigDecimal diameter) {
        this.diameter = diameter;
    }

    public BigDecimal getArea() {
        return area;
    }

    public void setArea(BigDecimal area) {
        this.area = area;
    }
}
