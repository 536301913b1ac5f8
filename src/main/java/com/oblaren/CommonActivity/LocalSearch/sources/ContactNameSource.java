/*
 * Records the contacts display-name column from ContactsContract as its only keyword, in a list
 * private to this class.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactNameSource extends BaseSource {

	public ContactNameSource(Context context) {
		super(context);
		keywords.add(ContactsContract.Contacts.DISPLAY_NAME);
	}

	private List keywords = new ArrayList();
}
