/*
 * Static helpers for views and resources: shared layout parameter objects, a fade-and-slide layout
 * animation, lazy loading of an SMS text asset and two string resources. The resource getters read
 * a static Resources set by the constructor, so an AppHelper must be constructed before
 * getUpdatePath or getSysVersion is called.
 */
package com.lorvoza.androidpad.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import com.lorvoza.androidpad.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AppHelper {
	/**
	 * One shared instance each, so changing its fields changes them for every user.
	 */
	public static final ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	protected static Resources resources;
	public static final ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * An empty string means not loaded yet; loadSmsContent fills it.
	 */
	public static String smsContent = "";

	public AppHelper(final Context context) {
		resources = context.getResources();
	}

	/**
	 * Each child fades in over 50 ms. Mode 0 also slides down from one own height above, and mode
	 * 1 slides right from one own width to the left. Each child starts half the set's duration
	 * after the previous one.
	 */
	public static final LayoutAnimationController createLayoutAnimation(final int modeIndex) {
		final AnimationSet localAnimationSet = new AnimationSet(true);
		Animation localAnimation = new AlphaAnimation(0.0F, 1.0F);
		localAnimation.setDuration(50L);
		localAnimationSet.addAnimation(localAnimation);
		switch (modeIndex) {
		// For any other mode, localAnimation is still the fade, so its duration becomes 100 ms and
		// it is added to the set a second time.
		default:
			break;
		case 0:
			localAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
			break;
		case 1:
			localAnimation = new TranslateAnimation(1, -1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
			break;
		}
		localAnimation.setDuration(100L);
		localAnimationSet.addAnimation(localAnimation);
		return new LayoutAnimationController(localAnimationSet, 0.5F);
	}

	public static String getUpdatePath()
	{
	  return resources.getString(R.string.update_path);
	}

	public static String loadSmsContent(Context ctx)
	{
	  // Reads only while the cache is empty; an empty file leaves it empty, so the asset is opened
	  // again on the next call.
	  if ("".equals(smsContent))
	    try 
	    {
	      InputStream localInputStream = ctx.getResources().getAssets().open("smscontent.txt");
	      InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream);
	      BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
	      try
	      {
	        while (true)
	        {
	          String str = localBufferedReader.readLine();
	          if (str == null)
	            break;
	          // Lines are joined without separators, so "ab" and "cd" become "abcd".
	          smsContent = smsContent + str;
	        }
	      }
	      finally
	      {
	        localBufferedReader.close();
	      }
	    }
	    catch (Exception localException)
	    {
	      // A failure is only printed: the method returns whatever was read, and if that is not
	      // empty it stays cached.
	      localException.printStackTrace();
	    }
	  return smsContent;
	}

	public static final String getSysVersion() {
		return resources.getString(R.string.sys_ver);
	}
}
