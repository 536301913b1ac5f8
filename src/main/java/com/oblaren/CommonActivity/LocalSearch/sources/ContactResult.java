/*
 * Represents one contact hit and turns it into an icon, intents and click handling. Ids "-1" and
 * "-2" are not stored contacts: they mark the dial-this-number and create-contact suggestions
 * built by ContactSearchSource, and getIntent and onClick branch on them. The photo and intent are
 * computed on first request and cached in fields.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.oblaren.CommonActivity.LocalSearch.SearchResultAdapter;
import com.oblaren.CommonActivity.LocalSearch.SearchType;
import com.oblaren.CommonActivity.LocalSearch.TypeChoiceDialog;
import com.oblaren.gfc.theme.WeakDrawableResource;

import java.util.List;

public class ContactResult extends SearchResult{
	private final String contactId;
	private String displayName;
	/**
	 * Built by the first getIntent call and reused afterwards.
	 */
	private Intent intent;
	private Drawable photo;
	/**
	 * Number carried by the dial and create suggestions; may be null for a stored contact.
	 */
	private String phoneNumber;
	
	public ContactResult(ResultListener owner, Context context, String contactId, String displayName, String phoneNumber)
	{
		super(owner, context);
		this.contactId = contactId;
		this.displayName = displayName != null ? new String(displayName) : null;
		intent = null;
		photo = null;
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Reads the contact's photo row from the Data table, where the picture bytes are in column
	 * data15, and decodes the first row. If there is no row, no blob, or the bytes do not decode,
	 * it falls back to the themed contacts icon.
	 */
	public static Drawable loadPhoto(Context context, String contactId)
	{
		ContentResolver resolver;
		String query;
		Uri uri;
		Cursor cursor;
		Drawable result = null;
		resolver = context.getContentResolver();
		query = "mimetype='vnd.android.cursor.item/photo' AND contact_id=" + contactId;
		uri = ContactsContract.Data.CONTENT_URI;
		
		cursor = resolver.query(uri, new String[] {
				"data15"
		}, query, null, null);
		if(cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			byte[] photoBlob = cursor.getBlob(0);
			if(photoBlob != null)
			{
				Bitmap bitmap = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
				if(bitmap != null)
					result = new BitmapDrawable(bitmap);
			}
		}
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		if(result == null)
		{
			WeakDrawableResource iconRes = new WeakDrawableResource(context, "localsearch_result_icon_contacts_theme");
			result = iconRes.getDrawable();
		}
		return result;
	}
	
	public static final Uri contactUri(String contactId)
	{
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
	}
	
	public static Intent getIntent(String id)
	{
		return new Intent("android.intent.action.VIEW", contactUri(id));
	}
	
	/**
	 * Branches on how many phone entries queryContactPhones returns for this contact's key. With
	 * none it opens the contact, switching to EDIT for a stored id while keeping the call or
	 * insert intent for -1 and -2. With exactly one it calls that entry's title as a tel: number.
	 * With two or more it shows a TypeChoiceDialog.
	 */
	@Override
	public void onClick() {
		
		List list = SearchResultAdapter.queryContactPhones(getContext(), getKey());
		if(list.size() == 0)
		{
			Intent intent = getIntent();
			if(!"-1".equals(contactId) && !"-2".equals(contactId))
				intent.setAction("android.intent.action.EDIT");
			getContext().startActivity(intent);
		} 
		else if(list.size() == 1)
		{
			Intent i = new Intent();
			i.setAction("android.intent.action.CALL");
			i.setData(Uri.parse((new StringBuilder()).append("tel:").append(((com.oblaren.CommonActivity.LocalSearch.SearchResult)list.get(0)).title).toString()));
			getContext().startActivity(i);			
		}
		else
		{
			(new TypeChoiceDialog(getContext(), list)).show();
		}
	}
	
	/**
	 * super.delete makes the owner register its observer on this contact before the provider row
	 * is removed, so the observer sees the deletion.
	 */
	@Override
	public final void delete()
	{
		super.delete();
		Uri uri = contactUri(contactId);
		getContext().getContentResolver().delete(uri, null, null);
	}

	@Override
	public Drawable getIcon() {
		if(photo == null)
			photo = loadPhoto(getContext(), contactId);
		assert photo != null;
		return photo;
	}
	
	@Override
	public SearchType getType() {
		return SearchType.CONTACT;
	}
	
	@Override
	public String getDisplayName() {
		return displayName;
	}

	public final Uri getContactUri()
	{
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
	}
	
	@Override
	public String getKey() {
		return getContactId();
	}

	public String getContactId() {
		return contactId;
	}

	/**
	 * True while the Data table still has a row for this contact id; ResultObserver drops the
	 * entry when this turns false.
	 */
	@Override
	public final boolean exists() {
		Cursor cursor = getContext().getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null, "contact_id=" + contactId, null, null);
		boolean ok = cursor.getCount() > 0;
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		return ok;
	}

	/**
	 * For -1 this is a CALL to tel:phoneNumber. For -2 it is an INSERT into the contacts provider
	 * with the number in the "phone" extra. Any other id gets the VIEW intent from the static
	 * getIntent.
	 */
	@Override
	public Intent getIntent() {
		if(intent == null)
		{
			if(contactId.equals("-1"))
				intent = new Intent("android.intent.action.CALL",Uri.parse((new StringBuilder()).append("tel:").append(phoneNumber).toString()));
			else
			if(contactId.equals("-2"))
			{
				Uri uri = Uri.parse((new StringBuilder().append("content://").append("com.android.contacts").toString()));
				uri = Uri.withAppendedPath(uri, "contacts");
				intent = new Intent("android.intent.action.INSERT", uri);
				intent.putExtra("phone", phoneNumber);
			}
			else
				intent = ContactResult.getIntent(contactId);
		}
		return intent;
	}
}
