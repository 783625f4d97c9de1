/*
 * Launch follow-up that sets up animation resources and runs an update check without toasts.
 */
package com.taltevo.android.core;

/**
 * 启动应用后执行的其他任务
 */
public class PostStartupTask {

    public PostStartupTask() {
    }

    public void start(){
        AnimResourceManager.getInstance();

        AppUpdater.getInstance(false).checkUpdate();
    }
}
