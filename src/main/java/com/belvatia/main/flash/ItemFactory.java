/*
 * Maps BaseFlashModel.type to a row provider. createProvider builds a new provider on every call,
 * set up with the application context from GPApplication and the given model and handler, and
 * records it in the field for its kind. createView and bindViewHolder pick from those fields by
 * type, and isAvailable checks that a type lies in the constant range.
 */
package com.belvatia.main.flash;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belvatia.GPUtils.GPApplication;
import com.belvatia.main.flash.impl.ClassNameItem;
import com.belvatia.main.flash.impl.SubjectItem;
import com.belvatia.main.flash.impl.UnitItem;
import com.belvatia.main.flash.impl.UnitNameItem;
import com.belvatia.main.flash.impl.WebItem;

/**
 * 创建view
 *
 */
public class ItemFactory {
	
	private static ItemFactory sInstance;
	
	/**
	 * Type codes are not in declaration order: 0 subject, 1 web, 2 unit, 3 lecture, 4 unit name, 5
	 * class name.
	 */
	public static final int TYPE_SUJECT = 0;
	public static final int TYPE_LECTURE = 3;
	public static final int TYPE_WEB = 1;
	public static final int TYPE_UNIT = 2;
	public static final int TYPE_UNITNAME = 4;
	public static final int TYPE_CLASS_NAME = 5;
	
	public static final int TYPE_MAX = 5;
	
	private SubjectItem mSubjectProvider;
	private WebItem mWebProvider;
	private UnitItem mUnitProvider;
	private UnitNameItem mUnitNameProvider;
	private ClassNameItem mClassNameProvider;

	public static ItemFactory getInstance() {
		// Each call makes a new factory and overwrites sInstance, so provider fields do not carry
		// over from one call's factory to the next.
		sInstance = new ItemFactory();
		return sInstance;
	}
	
	private ItemFactory() {

	}
	
	public View createView(BaseFlashModel data) {
		View view = null;
		IItemInterface provider = null;
		
		switch (data.type)
		{
		case TYPE_SUJECT:
			provider = mSubjectProvider;
			break;
		case TYPE_WEB:
			provider = mWebProvider;
			break;
		case TYPE_UNIT:
			provider = mUnitProvider;
			break;
		case TYPE_UNITNAME:
			provider = mUnitNameProvider;
			break;
		case TYPE_CLASS_NAME:
			provider = mClassNameProvider;
			break;
		default:
			break;
		}

		return view;
	}

	
	/**
	 * 创建ItemInterface的子类
	 * @param data
	 * @param mhandler
	 * @return
	 */
	public IItemInterface createProvider(BaseFlashModel data,Handler mhandler){
		IItemInterface provider = null;
		
		switch (data.type)
		{
		// Subject, lecture and unit codes all yield a SubjectItem, web a WebItem, and the two name
		// codes their own items; any other code returns null.
		case TYPE_SUJECT:
			mSubjectProvider = new SubjectItem(GPApplication.getContext());
			mSubjectProvider.getInformation(data,mhandler);
			provider = mSubjectProvider;
			break;
		case TYPE_LECTURE:
			mSubjectProvider = new SubjectItem(GPApplication.getContext());
			mSubjectProvider.getInformation(data,mhandler);
			provider = mSubjectProvider;
			break;
		case TYPE_WEB:
			mWebProvider = new WebItem(GPApplication.getContext());
			mWebProvider.getInformation(data,mhandler);
			provider = mWebProvider;
			break;
		case TYPE_UNIT:
			mSubjectProvider = new SubjectItem(GPApplication.getContext());
			mSubjectProvider.getInformation(data,mhandler);
			provider = mSubjectProvider;
			break;
		case TYPE_UNITNAME:
			mUnitNameProvider = new UnitNameItem(GPApplication.getContext());
			mUnitNameProvider.getInformation(data,mhandler);
			provider = mUnitNameProvider;
			break;
		case TYPE_CLASS_NAME:
			mClassNameProvider = new ClassNameItem(GPApplication.getContext());
			mClassNameProvider.getInformation(data,mhandler);
			provider = mClassNameProvider;
			break;
		default:
			break;
		}
		
		return provider;
	}
	
	/**
	 * 按类型选出对应的provider
	 * @param convertView
	 * @param activity
	 * @param data
	 * @param handler
	 * @param pos
	 */
	@SuppressWarnings("unused")
	public void bindViewHolder(View convertView, Context activity,
			BaseFlashModel data,Handler handler,int pos){
		IItemInterface provider = null;
		switch (data.type)
		{
		case TYPE_SUJECT:
			provider = mSubjectProvider;
			break;
		case TYPE_WEB:
			provider = mWebProvider;
			break;
		default:
			break;	
		}
	}
	
	/**
	 * Example: 3 and 5 pass, 6 and -1 fail; the range includes TYPE_MAX, which equals
	 * TYPE_CLASS_NAME.
	 */
	public static boolean isAvailable(int type) {
		return type >= 0 && type <= TYPE_MAX;
	}

}
