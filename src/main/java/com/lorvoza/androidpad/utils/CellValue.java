/*
 * Plain mutable holder of a count, a weight and a label, with no behaviour.
 */
package com.lorvoza.androidpad.utils;

public final class CellValue {
    public int count;
    public float weight;
    public String label;
}
