/*
 * Application subclass that publishes the application context in a static field on start, then
 * calls the init methods of TableManager, PrefsStore and ImageStorage in that order; the static
 * main-looper Handler exists from the moment the class loads.
 */
package com.example.textart.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

import app.timer.AppHost;
import app.cache.table.TableManager;
import app.storage.ImageStorage;
import app.storage.PrefsStore;

/**
 * BaseApplication类用于应用的全局上下文和初始化操作
 * 提供了应用运行时的全局对象，例如上下文和主线程Handler
 */
public class BaseApplication extends MultiDexApplication {
    // 定义应用的全局Context（上下文），用于资源访问和应用级别的操作
    public static Context appContext;
    // 定义主线程的Handler，用于在主线程中进行操作
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppHost appConfig;

    /**
     * onCreate方法在应用启动时调用，进行全局初始化
     */
    @Override
    public void onCreate() {
        // appContext stays null until this method runs, so static code must not read it before the
        // application is created.
        super.onCreate();
        // 获取应用的全局上下文，后续可用于全局资源访问
        appContext = getApplicationContext();

        // 初始化表管理器
        TableManager.init(getApplicationContext());

        // 初始化偏好设置存储
        PrefsStore.init(this);

        // 初始化图片存储
        ImageStorage.init(this);
    }
}
