/*
 * Static formulas that turn measures and an average depth into a volume in the same unit as the
 * inputs; bean, circle and oval scale the box volume by a fixed coefficient.
 */
package com.cysavel.blue.swimming_pool.VolumeCalculator;

public class PoolVolumeCalculatorUtils {
	public static final double calculateBeanVolume(double length, double width, double averageDepth) {
		double volume = length * width * averageDepth * 0.85;
		return volume;
	}

	/**
	 * For example, diameter 4 and depth 1.5 give 4 × 4 × 1.5 × 0.78 = 18.72.
	 */
	public static final double calculateCircleVolume(double diameter, double averageDepth) {
		double volume = diameter * diameter * averageDepth * 0.78;
		return volume;
	}

	public static final double calculateDepthAverage(double deepest, double shallowest) {
		return (deepest + shallowest) / 2;
	}

	public static final double calculateFreeFormVolume(double area, double averageDepth) {
		return area * averageDepth;
	}

	public static final double calculateOvalVolume(double length, double width, double averageDepth) {
		double volume = length * width * averageDepth * 0.89;
		return volume;
	}

	public static final double calculateRectangleVolume(double length, double width, double averageDepth) {
		return length * width * averageDepth;
	}
}
