/*
 * App-wide static state: a mutable selection limit starting at 9 and a shared activity list.
 */
package com.belvatia.publishimg.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	/**当前最多可选择图片的数量*/
	public static int num = 9;
	
	public static List<Activity> activityList = new ArrayList<Activity>();

}
