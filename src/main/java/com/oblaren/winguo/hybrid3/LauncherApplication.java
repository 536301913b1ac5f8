/*
 * Sets up process-wide services for the app. The constructor builds the crash handler and the
 * input-engine task listener. onCreate installs the handler for all threads, initialises the mall
 * client, preferences, theme listener, screen metrics, location client, download manager and
 * notifications, and clears stored app profiles. It then hands the input-engine listener to a
 * TaskRunner. onTerminate releases most of these, though Android calls it only in emulated process
 * environments.
 */
package com.oblaren.winguo.hybrid3;

import android.app.Application;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gfc.DownloadUtils.AppDownloadListener;
import com.oblaren.gfc.DownloadUtils.AppProfileProviderHelper;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBLocation.GBLocationClient;
import com.oblaren.gfc.GBMall.GBMallClient;
import com.oblaren.gfc.WGTheme2.PkgThemeListener;
import com.oblaren.gfc.task.TaskListener;
import com.oblaren.gfc.task.TaskRunner;
import com.oblaren.winguo.hybrid3.utils.Preferences;
import com.oblaren.winguo.hybrid3.utils.ScreenUtils;

public final class LauncherApplication extends Application {

    public LauncherApplication(){
        active = true;
        imeListener = new InputEngineInitializer(this);
        crashHandler = new CrashHandler(this);
    }

    private 
    final 
    boolean active;
    
    private 
    final 
    Thread.UncaughtExceptionHandler crashHandler;
    
    /**
     * Created in onCreate; onTerminate calls onDestroy on it, so it relies on onCreate having run.
     */
    private 
    AppDownloadListener downloadListener = null;
    
    private
    final
    TaskListener imeListener;

    
    
    public static boolean isScreenLarge(){
        return ScreenUtils.isScreenLarge();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // 初始化商城基础信息类
        GBMallClient.init(this);
        
        // 设置异常处理类
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        Preferences.createInstance(this);
        
        // 初始化主题包监听
        PkgThemeListener.createInstance(this);

        // 屏幕尺寸相关变量
        ScreenUtils.init(this);

        // 初始化地址定位器
        GBLocationClient.createInstance(this).start();

        // 清除应用资料
        AppProfileProviderHelper.clear(this);
        
        // 初始化下载器
        GBHttpFileDownloadManagerSingleton.createInstance(this);
        
        // 初始化下载提示和下载反馈
        DownloadNotification.createInstance(this);
        downloadListener = new AppDownloadListener(this);

        // 提交并执行 IME 任务
        final TaskRunner task = TaskRunner.with(this);
        // imeListener is registered under the name IME, and execute starts it.
        task.addTask("IME", 0, imeListener, null);
        task.execute();
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        
        // 主题包监听退出
        PkgThemeListener.getInstance().onDestroy();

        // 销毁定位器
        GBLocationClient.destroyInstance();

        // 释放商城资源
        GBMallClient.term();

        // 销毁下载反馈
        downloadListener.onDestroy();
        
        // 销毁下载提示
        DownloadNotification.getInstance().onDestroy();

        // 销毁下载器
        GBHttpFileDownloadManagerSingleton.getInstance().stop();
    }
}
