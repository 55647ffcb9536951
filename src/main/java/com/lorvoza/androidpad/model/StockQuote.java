/*
 * Holds one quoted value with its threshold, label and unit as strings, and picks a display color
 * by comparing the value with the threshold. Most constructors feed setValues, but the (String,
 * int) constructor pins a color that colorFor then returns unchanged.
 */
package com.lorvoza.androidpad.model;

public final class StockQuote {
    public int color;
    /**
     * Set only by the (String, int) constructor; when true, colorFor skips every comparison.
     */
    private boolean fixedColor = false;
    public String label;
    public String threshold;
    public String unit;
    public String value;

    public StockQuote(String paramString)
    {
      setValues(paramString, null, null, null);
    }

    public StockQuote(String paramString, int paramInt)
    {
      this.value = paramString;
      this.color = paramInt;
      this.fixedColor = true;
    }

    public StockQuote(String paramString1, String paramString2)
    {
      setValues(paramString1, paramString2, null, null);
    }

    public StockQuote(String paramString1, String paramString2, String paramString3)
    {
      setValues(paramString1, paramString2, paramString3, null);
    }

    public StockQuote(String paramString1, String paramString2, String paramString3, String paramString4)
    {
      setValues(paramString1, paramString2, paramString3, paramString4);
    }

    private void setValues(String paramString1, String paramString2, String paramString3, String paramString4)
    {
      this.value = paramString1;
      this.threshold = paramString2;
      this.label = paramString3;
      this.unit = paramString4;
    }

    // Color for the value compared with the threshold; "hk" swaps the rise and fall colors.
    public final int colorFor(String paramString)
    {
      // i starts as the below-threshold color and j becomes the above-threshold color: outside
      // "hk" they are -16711936 and -65536, and under "hk" they swap.
      int i = -16711936;
      if (this.fixedColor)
        i = this.color;
      else
      {
        int j;
        if ("hk".equals(paramString))
        {
          j = -16711936;
          i = -65536;
        }
        else
          j = -65536;
    	    // A missing value or threshold, a "--" value, an empty threshold, a parse failure and
    	    // an exact tie all give -4473925.
    	    if (this.threshold == null || this.value == null)
    	      i = -4473925;
    	    else if(!"--".equals(this.value) && !"".equals(this.threshold))
	      {
	    	// A trailing percent sign is dropped, so "5.2%" parses as 5.2; against threshold "3"
	    	// the compare is positive and the result is j, which is -65536 outside "hk".
	    	String tmpStr = this.value;
	    	if(tmpStr != null && tmpStr.endsWith("%"))
	    	{
	    		tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
	    	}
	        try {
					float f1 = Float.valueOf(tmpStr);
					float f2 = Float.valueOf(this.threshold);
					// A value below the threshold keeps i, the color set at the start.
					int flag = Float.compare(f1, f2 );
					if(flag > 0)
						i = j;
					else if(flag == 0)
						i = -4473925;
				}catch (Exception e) {
					i = -4473925;
				}
		  }
    	    else
    	      i = -4473925;
    	  }
    return	i;
	}
}
