/*
 * Holds six public int arrays of fixed values, grouped under separate names, with no logic of its
 * own. Together the arrays cover one contiguous run from 2130771968 to 2130772019 without overlap,
 * in the order item, badge, tab, panel, button, toolbar.
 */
package com.lorvoza.androidpad;

public final class ResourceIds {
   public static final int[] tabAttrs = {
      2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997
   };
   public static final int[] buttonAttrs = {
      2130772011, 2130772012, 2130772013, 2130772014, 2130772015
   };
   public static final int[] itemAttrs = {
      2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 
      2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986
   };
   public static final int[] toolbarAttrs = {
      2130772016, 2130772017, 2130772018, 2130772019
   };
   public static final int[] panelAttrs = {
      2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 
      2130772008, 2130772009, 2130772010
   };
   public static final int[] badgeAttrs = {
      2130771987, 2130771988, 2130771989, 2130771990
   };
}
