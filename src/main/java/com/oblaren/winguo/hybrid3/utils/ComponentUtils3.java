/*
 * Resolves launchable components for the default dialer, SMS and contacts apps, for the app's own
 * classes, or for installed launcher activities matched by substring, and turns them into
 * flattened strings. Results go into static caches: the launcher activity list and the three
 * default components are filled on first use and then reused. The isDial/isSMS/isContact checks
 * compare only against these caches, so they return false until the matching getter has resolved a
 * component. term() empties the list fields, and the static initializers do not run again to
 * refill them.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ComponentUtils3 {

    /**
     * Launcher activity list cached by getApps; null until the first query and again after term.
     */
    private static List sApps = null;
    /**
     * Component caches for the three default apps; a null result is not kept, so the next getter
     * call resolves again.
     */
    private static ComponentName sDialComponentName = null;
    private static ComponentName sSMSComponentName = null;
    private static ComponentName sContactComponentName = null;

    /**
     * When null or empty, getBrowserIntent falls back to a plain MAIN launch.
     */
    private static String sBrowserDefaultHomePage = null;

    /**
     * Fallback package fragments used by resolveUri; each failed lookup removes one, so every
     * fragment is tried at most once.
     */
    private static final LinkedList sBackupLocalAppPkgNameList = new LinkedList();

    static {
        // 备用的本地应用包名。
        sBackupLocalAppPkgNameList.add("settings");
        sBackupLocalAppPkgNameList.add("album");
        sBackupLocalAppPkgNameList.add("gallery");
    }

    /**
     * Exact package names checked by isBrowserComponent in addition to its "browser" substring
     * test.
     */
    private static final HashSet sBrowserPkgSet = new HashSet();

    static {
        // 常见的浏览器包名。
        sBrowserPkgSet.add("com.android.browser"); // 自带浏览器
        sBrowserPkgSet.add("com.android.chrome"); // 谷歌浏览器
        sBrowserPkgSet.add("com.tencent.mtt"); // QQ 浏览器
        sBrowserPkgSet.add("com.oupeng.mini.android"); // 欧朋浏览器
        sBrowserPkgSet.add("com.UCMobile"); // UC 浏览器
        sBrowserPkgSet.add("com.baidu.browser.apps"); // 百度浏览器
        sBrowserPkgSet.add("com.baidu.hao123"); // 百度浏览器
        sBrowserPkgSet.add("sogou.mobile.explorer"); // 搜狗浏览器
        sBrowserPkgSet.add("com.dolphin.browser"); // 海豚浏览器
        sBrowserPkgSet.add("com.mx.browser"); // 遨游浏览器
        sBrowserPkgSet.add("org.mozilla.firefox"); // 火狐
    }

    /**
     * Only "dial", "sms" and "contact" map to a default component; any other name, or null, yields
     * null.
     */
    static private ComponentName findComponentFromAppEntry(Context context,
            String appName) {
        if (appName != null) {
            if (appName.equals("dial")) {
                return getDialComponent(context);
            } else if (appName.equals("sms")) {
                return getSMSComponent(context);
            } else if (appName.equals("contact")) {
                return getContactComponent(context);
            }
        }
        return null;
    }

    /**
     * The first launcher activity in query order whose package name contains pkgName, or whose
     * class name contains clsName, wins. For example, "album" matches a package such as
     * "com.example.album".
     */
    static private ComponentName findComponentFromApps(Context context,
            String pkgName, String clsName) {
        // 如果包名和类名都为空，则取不到组件。
        if (pkgName == null && clsName == null) {
            return null;
        }

        // 获取本地应用列表。
        getApps(context);

        // 未获取到本地应用列表，取不到组件。
        if (sApps == null || sApps.isEmpty()) {
            return null;
        }

        // 从本地应用中匹配包名或类名。
        for (Iterator it = sApps.iterator(); it.hasNext();) {
            ResolveInfo ri = (ResolveInfo) it.next();
            String p = ri.activityInfo.applicationInfo.packageName;
            String c = ri.activityInfo.name;
            boolean pkgMatched = false;
            boolean clsMatched = false;
            // The class test runs only when the package test fails, but either match gives the
            // same result.
            if (pkgName != null && p != null && p.contains(pkgName)) {
                pkgMatched = true;
            } else if (clsName != null && c != null && c.contains(clsName)) {
                clsMatched = true;
            }
            if (pkgMatched || clsMatched) {
                return new ComponentName(ri.activityInfo.applicationInfo.packageName,
                        ri.activityInfo.name);
            }
        }

        return null;
    }

    /**
     * Queries MAIN/LAUNCHER activities once. Later calls return the cached list even if apps were
     * installed or removed since then.
     */
    public static List getApps(Context context) {
        if (sApps == null) {
            final PackageManager packageManager = context.getPackageManager();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            sApps = packageManager.queryIntentActivities(mainIntent, 0);
        }
        return sApps;
    }

    /**
     * 取浏览器缺省主页。
     */
    public final static String getBrowserDefaultHomePage() {
        return sBrowserDefaultHomePage;
    }

    /**
     * 取浏览器的 Intent。
     */
    public final static Intent getBrowserIntent(Context context,
            ComponentName cn) {
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (sBrowserDefaultHomePage != null
                && sBrowserDefaultHomePage.length() > 0) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(sBrowserDefaultHomePage));
        } else {
            intent.setAction(Intent.ACTION_MAIN);
        }
        return intent;
    }

    /**
     * If resolution lands on the system chooser activity, which happens when several handlers
     * exist and none is the default, the first non-null entry from queryIntentActivities replaces
     * it. With an empty list the chooser name is returned, and an unresolved intent returns null.
     */
    public static ComponentName getComponentName(PackageManager pm, Intent i) {
        ComponentName name = i.resolveActivity(pm);
        if (name != null
                && name
                        .getClassName()
                        .equals("com.android.internal.app.ResolverActivity")) {
            List list = pm.queryIntentActivities(i, 0);
            for (Iterator it = list.iterator(); it.hasNext();) {
                ResolveInfo info = (ResolveInfo) it.next();
                if (info != null) {
                    name = new ComponentName(
                            info.activityInfo.applicationInfo.packageName,
                            info.activityInfo.name);
                    break;
                }
            }
        }
        return name;
    }

    /**
     * 取联系人缺省组件。
     */
    public final static ComponentName getContactComponent(Context context) {
        if (sContactComponentName == null) {
            Intent i = getContactIntent();
            // CATEGORY_DEFAULT is added only to this lookup copy; getContactIntent builds a new
            // intent on every call.
            i.addCategory(Intent.CATEGORY_DEFAULT);
            sContactComponentName = getComponentName(
                    context.getPackageManager(), i);
        }
        return sContactComponentName;
    }

    /**
     * 取联系人缺省 Intent。
     */
    public final static Intent getContactIntent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(ContactsContract.Contacts.CONTENT_URI);
        return i;
    }

    /**
     * 取联系人缺省 uri。
     */
    public final static String getContactUri(Context context) {
        String uri = null;
        ComponentName cn = getContactComponent(context);
        if (cn != null) {
            // flattenToString gives the "package/class" form, and a null component yields a null
            // string.
            uri = cn.flattenToString();
        }
        return uri;
    }

    /**
     * 取拨号缺省组件。
     */
    public final static ComponentName getDialComponent(Context context) {
        if (sDialComponentName == null) {
            Intent i = getDialIntent();
            i.addCategory(Intent.CATEGORY_DEFAULT);
            sDialComponentName = getComponentName(context.getPackageManager(),
                    i);
        }
        return sDialComponentName;
    }

    /**
     * 取拨号缺省 Intent。
     */
    public final static Intent getDialIntent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_DIAL);
        return i;
    }

    /**
     * 取拨号缺省 uri。
     */
    public final static String getDialUri(Context context) {
        String uri = null;
        ComponentName cn = getDialComponent(context);
        if (cn != null) {
            uri = cn.flattenToString();
        }
        return uri;
    }

    /**
     * 取短信缺省组件。
     */
    public final static ComponentName getSMSComponent(Context context) {
        if (sSMSComponentName == null) {
            Intent i = getSMSIntent();
            i.addCategory(Intent.CATEGORY_DEFAULT);
            sSMSComponentName = getComponentName(context.getPackageManager(), i);
        }
        return sSMSComponentName;
    }

    /**
     * 取短信缺省 Intent。
     */
    public final static Intent getSMSIntent() {
        // The SMS intent is identified by the mms-sms directory MIME type rather than by a data
        // URI.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setType("vnd.android-dir/mms-sms");
        return i;
    }

    /**
     * 取短信缺省 uri。
     */
    public final static String getSMSUri(Context context) {
        String uri = null;
        ComponentName cn = getSMSComponent(context);
        if (cn != null) {
            uri = cn.flattenToString();
        }
        return uri;
    }

    /**
     * 是否为浏览器组件。
     */
    public final static boolean isBrowserComponent(ComponentName componentName) {
        String packageName = componentName.getPackageName();
        // True when "browser" appears anywhere in the package name, or when the name is in
        // sBrowserPkgSet. After term only the substring test can still match.
        return packageName.contains("browser")
                || sBrowserPkgSet.contains(packageName);
    }

    /**
     * 是否为联系人组件。
     */
    public final static boolean isContactComponent(ComponentName componentName) {
        // Compares only against the cache, so this is false until getContactComponent has resolved
        // a non-null component.
        return (sContactComponentName != null && sContactComponentName
                .equals(componentName));
    }

    /**
     * 是否为拨号组件。
     */
    public final static boolean isDialComponent(ComponentName componentName) {
        return (sDialComponentName != null && sDialComponentName
                .equals(componentName));
    }

    /**
     * 是否为短信组件。
     */
    public final static boolean isSMSComponent(ComponentName componentName) {
        return (sSMSComponentName != null && sSMSComponentName
                .equals(componentName));
    }

    /**
     * Lookup order: first the named default app, then the app's own package when pkgName is
     * "this", then a substring search over launcher activities.
     */
    static public ComponentName resolveComponent(Context context,
            String appName, String pkgName, String clsName) {
        // 如果应用名称不为空，则先从默认应用中查找组件。
        if (appName != null) {
            ComponentName n = findComponentFromAppEntry(context, appName);
            if (n != null) {
                return n;
            }
        }

        // 如果包名为“this”，并且类名不为空，则表明该组件为自己的组件。
        if (pkgName != null && pkgName.equals("this") && clsName != null) {
            return new ComponentName(context.getPackageName(), clsName);
        }

        // 否则从本地应用中查找组件。
        return findComponentFromApps(context, pkgName, clsName);
    }

    static public String resolveUri(Context context, String appName,
            String pkgName, String clsName) {
        // 如果应用名称不为空，则先从默认应用中查找组件。
        if (appName != null) {
            ComponentName n = findComponentFromAppEntry(context, appName);
            if (n != null) {
                return n.flattenToString();
            }
        }

        // 如果包名为“this”，并且类名不为空，则表明该组件为自己的应用。
        if (pkgName != null && pkgName.equals("this") && clsName != null) {
            return new ComponentName(context.getPackageName(), clsName)
                    .flattenToString();
        }

        // 否则从本地应用中查找组件。
        ComponentName cn = findComponentFromApps(context, pkgName, clsName);
        // 如果未找到组件，并且备用包名列表有包名，则从本地应用中使用该包名再次查找组件。
        if (cn == null && !sBackupLocalAppPkgNameList.isEmpty()) {
            String p = (String) sBackupLocalAppPkgNameList.removeFirst();
            cn = findComponentFromApps(context, p, clsName);
        }
        if (cn != null) {
            return cn.flattenToString();
        }
        return null;
    }

    /**
     * 设置浏览器缺省主页。
     */
    public final static void setBrowserDefaultHomePage(String homePage) {
        sBrowserDefaultHomePage = homePage;
    }

    /**
     * Clears the launcher cache, the backup list and the browser set. The three component caches
     * and the home page keep their values.
     */
    public final static void term() {
        sBackupLocalAppPkgNameList.clear();
        sBrowserPkgSet.clear();
        if (sApps != null) {
            sApps.clear();
        }
        sApps = null;
    }
}
