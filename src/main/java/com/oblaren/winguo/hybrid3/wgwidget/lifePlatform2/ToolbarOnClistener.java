/*
 * Click handler for toolbar icons. An image tagged -101 opens the edit screen through showPopMenu,
 * other image tags go to the loader's startActivity as tool ids, and clicks on views that are not
 * images are ignored.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2;

import android.view.View;
import android.widget.ImageView;

class ToolbarOnClistener implements View.OnClickListener
{
	final Toolbar toolbar;

	ToolbarOnClistener(Toolbar toolbar)
	{
		super();
		this.toolbar = toolbar;
	}

	@Override
	public void onClick(View view)
	{
		if (view instanceof ImageView)
		{
			int id = (Integer) view.getTag();
			
			// -101 is the tag of the "more" button
			if (id == -101)
			{
				toolbar.showPopMenu(view,id);
			}
			else
			{
				toolbar.mLoader.startActivity(id);
			}
		}
	}
}
