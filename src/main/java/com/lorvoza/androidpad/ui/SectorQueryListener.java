/*
 * Callback through which the sector picker hands over the confirmed query parameters.
 */
package com.lorvoza.androidpad.ui;

public abstract interface SectorQueryListener
{
  public abstract void query(String sectorParam, String sectorCode, String sectorName, int direction, int queryType);
}
