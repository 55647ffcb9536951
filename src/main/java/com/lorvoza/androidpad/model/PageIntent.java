/*
 * Describes a page to open: a key, a group, a label and an integer kind, plus optional string
 * extras. Pages branch on key or kind, and some add extras before building their panes.
 */
package com.lorvoza.androidpad.model;

import android.os.Bundle;

public final class PageIntent {

	  public Bundle extras;

	  public String label;
	  public String key;
	  public String group;
	  public int kind;

	  /**
	   * Argument order is key, kind, group, label, so the label comes last.
	   */
	  public PageIntent(String s, int i, String s1, String s2)
	  {
	    label = s2;
	    key = s;
	    group = s1;
	    kind = i;
	  }

	  /**
	   * Defaults to empty strings and kind -1, with extras still null.
	   */
	  public PageIntent()
	  {
	    label = "";
	    key = "";
	    group = "";
	    kind = -1;
	  }

	  public final void putExtra(String s, String s1)
	  {
	    // The Bundle is created on the first put, so extras stays null until one value is added; a
	    // repeated key replaces the earlier value.
	    if(extras == null)
	      extras = new Bundle();
	    extras.putString(s, s1);
	  }
	}
