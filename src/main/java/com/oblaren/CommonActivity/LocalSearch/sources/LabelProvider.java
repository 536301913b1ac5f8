/*
 * Maps phone type codes to localized label strings for search results. labelFor is static and
 * reads a static Resources field that only the constructor sets, so a LabelProvider must be
 * constructed before labelFor is called. ContactSearchSource's constructor does this before any
 * search runs.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class LabelProvider extends BaseSource
{
	private List columns = new ArrayList();
	/**
	 * Shared by all instances; each construction overwrites it with the latest context's
	 * resources.
	 */
	private static Resources resources;
	
	public LabelProvider(Context context)
	{
		super(context);
		columns.add(Phone.TYPE);
		columns.add(Phone.NUMBER);
		columns.add(Phone.LABEL);
		
		resources = getContext().getResources();
	}
	
	/**
	 * Returns the localized tag for a matched type code and the caller's own label for
	 * TYPE_CUSTOM. It returns null for a code no case matches, or for a custom type with a null
	 * label. For example, TYPE_MOBILE returns the mobile tag and ignores name.
	 */
	public static String labelFor(int type, String name)
	{
		String result = null;
		switch(type)
		{
		case Phone.TYPE_HOME:
			result = resources.getString(R.string.localsearch_tag_home);
			break;
		case Phone.TYPE_WORK:
			result = resources.getString(R.string.localsearch_tag_work);
			break;
		case Phone.TYPE_FAX_HOME:
			result = resources.getString(R.string.localsearch_tag_fax_home);
			break;
		case Phone.TYPE_FAX_WORK:
			result = resources.getString(R.string.localsearch_tag_fax_work);
			break;
		case Phone.TYPE_OTHER_FAX:
			result = resources.getString(R.string.localsearch_tag_fax_other);
			break;
		case Phone.TYPE_MOBILE:
			result = resources.getString(R.string.localsearch_tag_mobile);
			break;
		case Phone.TYPE_PAGER:
			result = resources.getString(R.string.localsearch_tag_pager);
			break;
		case Phone.TYPE_COMPANY_MAIN:
			result = resources.getString(R.string.localsearch_tag_company);
			break;
		case Phone.TYPE_ASSISTANT:
			result = resources.getString(R.string.localsearch_tag_assistant);
			break;
		case Phone.TYPE_CALLBACK:
			result = resources.getString(R.string.localsearch_tag_call);
			break;
		case Phone.TYPE_CAR:
			result = resources.getString(R.string.localsearch_tag_car);
			break;
		case Phone.TYPE_RADIO:
			result = resources.getString(R.string.localsearch_tag_radio);
			break;
		case Phone.TYPE_ISDN:
			result = resources.getString(R.string.localsearch_tag_isdn);
			break;
		case Phone.TYPE_MAIN:
			result = resources.getString(R.string.localsearch_tag_main);
			break;
		case Phone.TYPE_TELEX:
			result = resources.getString(R.string.localsearch_tag_telex);
			break;
		case Phone.TYPE_TTY_TDD:
			result = resources.getString(R.string.localsearch_tag_tdd);
			break;
		case Phone.TYPE_WORK_MOBILE:
			result = resources.getString(R.string.localsearch_tag_work_mobile);
			break;
		case Phone.TYPE_WORK_PAGER:
			result = resources.getString(R.string.localsearch_tag_work_pager);
			break;
		case Phone.TYPE_MMS:
			result = resources.getString(R.string.localsearch_tag_mms);
			break;
		case Phone.TYPE_OTHER:
			result = resources.getString(2131429018);
			break;
		case Phone.TYPE_CUSTOM:
			if(name != null)
				result = name;
			else
				result = null;
			break;
		}
		return result;
	}
}
