/*
 * Holds one pie slice's label, color and count, filled by updateView.
 */
package com.lorvotix.billsfree;

public class PieDetailsItem {
	public int color;
	public int count;
	public float percent;
	public String label;
}
