/*
 * Listens for package-removal broadcasts so that an application whose uninstall was started from
 * the list leaves it only once the system reports the removal. It compares the removed package
 * with the adapter's pendingAppResult, which is set in onResultActivated.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.CommonActivity.LocalSearch.sources.ActivityResult;

class PackageRemovedReceiver extends BroadcastReceiver
{
	final SearchResultAdapter owner;
	
	PackageRemovedReceiver( SearchResultAdapter owner )
	{
		this.owner = owner;
	}
	
    public void onReceive(Context context, Intent intent) {
        // Data strings arrive as "package:<name>", so stripping the prefix yields the bare name.
        String pkgName = intent.getDataString().replace("package:", "");

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
            && owner.pendingAppResult != null
            && pkgName.equals(((ActivityResult)owner.pendingAppResult).getPackageName()))
        {
            owner.removeResult(owner.pendingAppResult);
        }
    }
}
