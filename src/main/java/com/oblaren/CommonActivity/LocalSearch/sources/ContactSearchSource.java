/*
 * Searches contacts through the contacts provider's search-suggestion URI and turns rows into
 * ContactResult objects. doSearch skips duplicate or nameless ids and maps the provider's dial and
 * create-contact suggestions to the -1 and -2 pseudo contacts when the query parses as a number.
 * It fills the phone action from the row or through queryPhoneNumber, and returns -1 at the first
 * isNotCancelled check that sees a cancel. onDeleteRequested aims the shared ResultObserver at the
 * contact being deleted, so the result is removed once the contact is gone.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactSearchSource extends SearchSource{
	
	/**
	 * One observer reused across delete requests; it reads and clears current.
	 */
	private final ResultObserver observer = new ResultObserver(this, new Handler());
	/**
	 * Contact whose deletion is being watched; package-private so ResultObserver can remove it and
	 * reset it to null.
	 */
	ContactResult current = null;
	private final List sources = new ArrayList();
	
	public ContactSearchSource(Context context, List results, SearchListener listener)
	{
		super(context, results, listener);
		sources.add(new ContactNameSource(context));
		sources.add(new LabelProvider(context));
		sources.add(new ContactDataSource(context));
	}
	
	/**
	 * Adds a phone action for a contact whose row had no number. It selects the contact's phone
	 * rows from the Data table ordered by type, reads only the first, with columns in the order
	 * type, number, label, and tags the number via LabelProvider.labelFor. No phone rows means no
	 * action.
	 */
	private void queryPhoneNumber(String[] columns, ContactResult result, String id)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(Phone.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'" + " AND " + Phone.CONTACT_ID + "='" + id + "'");
		sb.append(")");
		Cursor phoneCursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns, sb.toString(), null, Phone.TYPE);
		if(phoneCursor != null)
		{
			if(phoneCursor.getCount() > 0)
			{
				if(phoneCursor.moveToNext())
				{
					int t = phoneCursor.getInt(0);
					String pinyin = phoneCursor.getString(1);
					String tag = LabelProvider.labelFor(t, phoneCursor.getString(2));
					result.addAction(pinyin, tag, false);
				}
			}
			if(phoneCursor != null && !phoneCursor.isClosed())
			{
				phoneCursor.close();
			}
		}
	}
	
	@Override
	public int doSearch(String str) {
		int ret;
		Pattern regex = Pattern.compile("[`~!@#$^&*()=|{}':;',\\[\\].<>/?~]" );
        Matcher m = regex.matcher("" + str.charAt(0));
        if (m.matches())  //matches
        {
        	return -2;
        }
		StringBuffer uriString = new StringBuffer();
		// The query text goes into the path URI-encoded, and the provider is asked for at most 50
		// rows.
		uriString.append("content://com.android.contacts/search_suggest_query/").append(Uri.encode(str)).append("?limit=50");
		String[] columns = new String[] {
				Phone.TYPE, Phone.NUMBER, Phone.LABEL
		};
		Uri uri = Uri.parse(uriString.toString());
		Map map = new HashMap();
		if(isNotCancelled())
		{
			Cursor cursor = null;
			Cursor cursorAll = null;
			cursor = getContext().getContentResolver().query(uri, null, null, null, "display_name,mimetype");
			
			if(cursor != null || cursorAll != null)
			{
				Cursor[] cursors = new Cursor[] {cursor, cursorAll};
				int cursorCount = cursors.length;
				
				for(int index = 0; index < cursorCount; ++index)
				{
					Cursor cr = cursors[index];
					if(cr != null && cr.getCount() != 0)
					{
						
						try
						{
							cr.moveToFirst();
							if(!isNotCancelled())
							{
								return -1;
							}
							for(int i = 0, last = cr.getCount(); i < last; ++i, cr.moveToNext())
							{
								String id = null;
								// Column 0 is read as the id, 1 as the display name and 2 as the
								// number, and column 5 is checked by its name for the suggestion
								// intent action.
								id = cr.getString(0);
								if(id == null || id.length() <= 0 || map.containsKey(id))
								{
									continue;
								}
								
								String displayName = cr.getString(1);
								if(displayName == null || displayName.length() <= 0)
								{
									continue;
								}
								String phoneNumber = cr.getString(2);
								String action = null;
								if(phoneNumber != null)
								{
									action = new String(phoneNumber);
								}
								
								String action2 = cr.getString(5);
								
								// Such rows are provider suggestions rather than stored contacts.
								// They are kept only when the whole query parses as a long:
								// "5551234" passes, while "55a" throws and the row is skipped.
								if(phoneNumber != null && action2 != null && cr.getColumnName(5).equals("suggest_intent_action"))
								{
									boolean isPhoneNumber = false;
									try
									{
										Long.parseLong(str);
										isPhoneNumber = true;
									}
									catch(Exception exception)
									{
										isPhoneNumber = false;
									}
									
									if(!isPhoneNumber)
									{
										continue;
									}
									// The dial suggestion becomes pseudo contact -1, calling the
									// typed text. The create suggestion becomes -2 with the
									// trimmed text, and other actions are skipped.
									if(action2.equals("android.provider.Contacts.SEARCH_SUGGESTION_DIAL_NUMBER_CLICKED"))
									{
										displayName = getContext().getString(R.string.localsearch_search_phone);
										id = "-1";
										action = str;
										phoneNumber = str;
									} else
									if(action2.equals("android.provider.Contacts.SEARCH_SUGGESTION_CREATE_CONTACT_CLICKED"))
									{
										id = "-2";
										phoneNumber = str.trim();
										displayName = getContext().getString(R.string.localsearch_search_new_contact);
										action = (new StringBuilder()).append(phoneNumber).
												append(" ").append(getContext().getString(R.string.localsearch_search_new_contact_)).toString();
									}
									else{
										continue;
									}
								}
							
								if(!isNotCancelled())
								{
									return -1;
								}
								
								map.put(id, Integer.valueOf(1));
								ContactResult result = new ContactResult(this, getContext(), id, displayName, phoneNumber);
								if(!isNotCancelled())
								{
									return -1;
								}
								
								// A row with a number uses it as the action text. A row without
								// one looks it up; if that lookup fails, the error is printed and
								// the result is still added.
								if(result != null && phoneNumber != null)
								{
									if(id.startsWith("-"))
									{
										result.addAction(action, "", false);
									}
									else
									{
										getContext().getResources().getString(2131428972);
										result.addAction(action, "", false);
									}
								}
								else if(phoneNumber == null)
								{
									try
									{
										queryPhoneNumber(columns, result, id);								
									}catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
								
								addResult(result);
								if(!isNotCancelled())
								{
									return -1;
								}
							}
						}finally
						{
							if(cr != null && !cr.isClosed())
							{
								try
								{
									cr.close();
								}catch(Exception exception1)
								{
									;
								}
							}
						}
						continue;
					} else
					if(cr != null && !cr.isClosed())
					{
						try
						{
							cr.close();
						}catch(Exception exception3)
						{
							;
						}
					}
				}
				
			}
			ret = 0; 
		}
		else
		{
			ret = -1;
		}
		return ret;
	}

	/**
	 * Reached through SearchResult.delete before the contact is deleted. Unregistering first keeps
	 * the observer on one contact only, and registering with descendants lets the provider's
	 * delete notification reach ResultObserver.onChange.
	 */
	@Override
	public void onDeleteRequested(SearchResult result)
	{
		current = (ContactResult)result;
		getContext().getContentResolver().unregisterContentObserver(observer);
		getContext().getContentResolver().registerContentObserver(current.getContactUri(), true, observer);
	}
	
	public void trash()
	{
		getContext().getContentResolver().unregisterContentObserver(observer);
	}
}
