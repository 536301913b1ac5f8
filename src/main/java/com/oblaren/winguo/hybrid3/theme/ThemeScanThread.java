/*
 * Background scan that treats each entry in the theme folder as a candidate theme directory and
 * passes it to the manager with a trailing separator. It then loads installed theme packages and
 * finally signals onThemesReloaded. Plain files and folders without res.zip are rejected by
 * loadLocalTheme, and the reload signal fires even when the folder does not exist.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;

import java.io.File;

class ThemeScanThread extends Thread {

	final ThemeManager manager;
	final File themeDir;
	final String themeDirPath;
	final Context context;
	
	ThemeScanThread(ThemeManager manager, File themeDir, 
			String themeDirPath, Context context) {
		super();
		this.manager = manager;
		this.themeDir = themeDir;
		this.themeDirPath = themeDirPath;
		this.context = context;
	}
	
	@Override
	public void run() {

		if (this.themeDir.exists()) {

			String[] themes = this.themeDir.list();

			String fileDir = this.themeDirPath;

			// 如果目录不是以斜杠结尾，则添加斜杠
			if (!fileDir.endsWith(File.separator)) {
				fileDir = fileDir + File.separator;
			}

			if (themes != null && themes.length > 0) {
				for (String theme : themes) {
					String filePath = fileDir + theme + File.separator;
					this.manager.scanLocalTheme(filePath);
				}
			}
		}
		
		this.manager.loadPackageThemes(this.context);
		
		if (this.manager.localListener != null) {
			this.manager.localListener.onThemesReloaded();
		}

	}
	
}
