/*
 * Handles downloads started inside the BrowserView. APK responses go to the in-app download helper
 * under a name taken from Content-Disposition or the URL, and other types go to an external
 * viewer. Any exception is printed and dropped.
 */
package com.oblaren.CommonActivity.WebShell;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.oblaren.gfc.DownloadUtils.DownloadHelper;

class DownloadStartListener implements DownloadListener {
    final BrowserView browser;

    DownloadStartListener(BrowserView browserView) {
        browser = browserView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition,
            String mimetype, long contentLength) {
        try {
            if (mimetype.equals("application/vnd.android.package-archive")) {
                if (contentDisposition == null) contentDisposition = "";
                // For attachment; filename="a/b/app.apk" the text between the first and last quote
                // is "a/b/app.apk", which lastSegment reduces to "app.apk".
                int top = contentDisposition.indexOf("\"") + 1;
                int end = contentDisposition.lastIndexOf("\"");
                String name = null;
                if ((top != -1) && (end != -1) && (end > top)) {
                    name = lastSegment(contentDisposition.substring(top, end));
                }
                // An empty, "." or ".." name falls back to the URL's last segment, so a URL ending
                // in /files/tool.apk gives "tool.apk".
                if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
                    name = lastSegment(url);
                }
                DownloadHelper.startAppDownload(browser, "com.oblaren.winguo.hybrid3.download.key.app", name, url, name, browser.getPackageName(), null);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                browser.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String lastSegment(String path) {
        // Uses whichever separator comes last, slash or backslash. With neither present idx is -1,
        // and the whole string is returned.
        int idx = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(idx + 1);
    }

}
