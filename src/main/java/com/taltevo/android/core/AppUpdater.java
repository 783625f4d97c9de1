/*
 * Checks the server for a newer build and walks the user through downloading and installing it.
 * checkUpdate compares the server versionCode with the installed one and marks the update forced
 * when the installed build is below the minimum supported number. It passes versions the user has
 * not ignored to handleVersion. handleVersion picks an install dialog for an already downloaded
 * file, an update prompt, or a silent Wi-Fi download after 3 seconds. startDownload gates the
 * download on network type, and downloadApk reports progress through NotificationHelper. Only a
 * forced prompt is kept in dialog, and its positive button is relabelled as the download starts,
 * fails or finishes.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.model.VersionInfoBean;

import java.io.File;

/**
 * 应用版本更新相关
 */
public class AppUpdater {

    private static volatile AppUpdater instance;

    private boolean verbose;

    /**
     * Every call overwrites verbose on the shared instance, so the latest caller decides whether
     * checkUpdate's toasts appear. PostStartupTask passes false.
     */
    public static AppUpdater getInstance(boolean verbose) {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }
        instance.verbose = verbose;
        return instance;
    }

    private DownloadManager downloader;
    private NotificationHelper reporter;
    private AlertDialogBuilder dialog;
    /**
     * True from the start of downloadApk until onComplete or onFailure.
     */
    private boolean downloading;

    private AppUpdater() {
        downloader = DownloadManager.getInstance();
        reporter = NotificationHelper.getInstance();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 下载或更新apk
     *
     * @param canceled 为true时为后台下载，下载完成后弹出提示弹窗
     */
    private void downloadApk(final String url, final String memo, final boolean canceled) {
        downloading = true;
        downloader.download(url, getDownloadDir(), new DownloadManager.DownloadListener() {

            @Override
            public void onProgress(String flag, int current, int total) {
                // Only downloads the user started show progress notifications. The silent Wi-Fi
                // download shows none.
                if (canceled == false) {
                    //立即更新按钮下载
                    reporter.showProgressByKey(flag, "应用更新", current, total);
                }
            }

            @Override
            public void onComplete(String flag, File file) {
                downloading = false;
                reporter.cancelNotificationByKey(flag);
                reporter.showInstallNotification(file);
                // dialog is non-null only when a forced prompt was shown, so that prompt's button
                // turns into an install button. Otherwise a background download offers a
                // dismissible install dialog, and a user-started download installs at once.
                if (dialog == null) {
                    //后台下载
                    if (canceled) {
                        showUpdateDialog(file, memo, false);
                    }
                    //点击立即更新下载，直接安装，避免再次点击下载
                    else {
                        installApk(file);
                    }
                } else {
                    //下载弹窗的下载，重新绑定点击下载事件
                    UriHelper.showToast("下载完成，点击安装");
                    dialog.setPositiveText("立即安装");
                    dialog.setPositiveColor(-46517);
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            installApk(file);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String flag, String msg) {
                downloading = false;
                reporter.cancelNotificationByKey(flag);
                // A failed download gives the forced prompt its update button back, so the user
                // can retry.
                resetUpdateButton(url, memo);
            }
        });
    }

    /**
     * 安装已下载的App
     */
    private void installApk(File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file is shared through the FileProvider authority made of the package name plus
        // .fileprovider, with read permission granted to the installer.
        intent.setDataAndType(FileProvider.getUriForFile(App.getInstance(), App.getInstance().getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
        App.getInstance().startActivity(intent);
    }

    /**
     * 显示更新
     *
     * @param file 完成下载的本地安装文件
     */
    private void showUpdateDialog(final File file, final String memo, final boolean canceled) {
        // canceled here means the dialog cannot be dismissed: handleVersion passes forceUpdate and
        // onComplete passes false. Nothing is shown when no activity is current.
        Activity activity = App.getInstance().getCurrentActivity();
        if (activity != null) {
            AlertDialogBuilder installDialog = new AlertDialogBuilder(activity);
            installDialog.setMessage(Html.fromHtml(memo)).setPositiveText("立即安装").setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    installApk(file);
                }
            });

            if (canceled) {
                installDialog.setCancelable(false);
                //强制更新不许点取消按钮
                installDialog.hideNegativeButton();
            } else {
                installDialog.setNegativeText("下次再说");
            }
            installDialog.show();
        }
    }

    /**
     * 发现新版本后的处理
     *
     * @param forceUpdate 存在最小版本的限制，必须更新
     */
    private void promptUpdate(final String url, final String memo, final boolean forceUpdate) {
        Activity activity = App.getInstance().getCurrentActivity();
        if (activity == null) {
            // While there is no current activity, for example right after launch, the prompt
            // retries every 500 ms until one exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    promptUpdate(url, memo, forceUpdate);
                }
            }, 500L);
        } else {
            AlertDialogBuilder updateDialog = new AlertDialogBuilder(activity);
            updateDialog.setMessage(Html.fromHtml(memo)).setPositiveText("立即更新").setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a forced prompt is stored in dialog. Only that prompt shows the busy
                    // label and drops its listener, so a second tap cannot start another download.
                    if (dialog != null) {
                        dialog.setPositiveText("正在更新");
                        dialog.setPositiveColor(-5592406);
                        dialog.setPositiveListener(null);
                    }
                    startDownload(url, memo);
                }
            });

            if (forceUpdate) {
                dialog = updateDialog;
                updateDialog.setCancelable(false);
                //强制更新不许点取消按钮
                updateDialog.hideNegativeButton();
            } else {
                updateDialog.setNegativeText("下次再说");
            }
            updateDialog.show();
        }
    }

    /**
     * 检测下载的网络状态，如果是非wifi（4G/3G/2G），用户确认后下载
     */
    private void startDownload(final String url, final String memo) {
        final Activity activity = App.getInstance().getCurrentActivity();
        if (activity == null) {
            //防止用户不切换到其他界面，造成activity为null，导致下载执行时出现异常
            //延迟500ms后再检测activity
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDownload(url, memo);
                }
            }, 500L);
        } else {
            // A type of -1 is handled like no network: the download does not start and the
            // prompt's button is reset.
            final int type = UriHelper.getNetworkType(activity);
            if (type == ConnectivityManager.TYPE_WIFI) {
                downloadApk(url, memo, false);
            } else if (type != -1) {
                AlertDialogBuilder mobileDataDialog = new AlertDialogBuilder(activity);
                mobileDataDialog.setMessage("当前非wifi状态，是否继续下载？").setPositiveText("继续").setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadApk(url, memo, false);
                    }
                }).setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining mobile data restores the forced prompt's update button, so the
                        // user can try again.
                        if (dialog != null) {
                            dialog.setPositiveText("立即更新");
                            dialog.setPositiveColor(-46517);
                            dialog.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.setPositiveText("正在更新");
                                        dialog.setPositiveListener(null);
                                    }
                                    startDownload(url, memo);
                                }
                            });
                        }
                    }
                }).show();
            } else {
                resetUpdateButton(url, memo);
            }
        }
    }

    private void resetUpdateButton(final String url, final String memo) {
        if (dialog != null) {
            dialog.setPositiveText("立即更新");
            dialog.setPositiveColor(-46517);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.setPositiveText("正在更新");
                        dialog.setPositiveColor(-5592406);
                        dialog.setPositiveListener(null);
                    }
                    startDownload(url, memo);
                }
            });
        }
    }

    private boolean isVersionIgnored(int versionCode) {
        return AppPreferences.getInstance().isClientIgnoreUpdate(versionCode);
    }

    private File getTargetFile(String url) {
        return new File(getDownloadDir(), getFileName(url));
    }

    /**
     * 比较新版本的处理方式
     *
     * @param versionCode 新的versionCode
     */
    private void handleVersion(int versionCode, final VersionInfoBean bean) {
        File file = getTargetFile(bean.getDownloadLink());
        boolean forceUpdate = bean.isForceUpdata();
        // An APK already saved under the download URL's file name is offered for install without
        // downloading it again.
        if (file.exists()) {
            showUpdateDialog(file, bean.getMemo(), forceUpdate);
        } else if (forceUpdate || ConfigPreferences.getBoolean(App.getInstance(), "auto_updata_app", true)==false) {
            promptUpdate(bean.getDownloadLink(), bean.getMemo(), forceUpdate);
        } else if (UriHelper.getNetworkType(App.getInstance()) == ConnectivityManager.TYPE_WIFI) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadApk(bean.getDownloadLink(), bean.getMemo(), true);
                }
            }, 3000L);
        } else {
            promptUpdate(bean.getDownloadLink(), bean.getMemo(), forceUpdate);
        }
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate() {
        ApiRequests.loadVersionInfo(new ApiCallback<VersionInfoBean>() {
            @Override
            public void onAppError(AppException e) {
                // These overrides replace ApiCallback's relogin handling for this request. Errors
                // only toast when verbose is set.
                toast(e == null ? "未检测到新版本" : e.getMessage());
            }

            @Override
            public void onResponse(VersionInfoBean bean) {
                if (bean == null) {
                    toast("未检测到新版本");
                } else {
                    int versionCode = bean.getVersionCode();
                    int currentVersion = getVersionCode();
                    // getVersionCode returns -1 when the package lookup fails, so any server
                    // version of 0 or more then counts as newer.
                    if (versionCode <= currentVersion) {
                        // 新版本不比当前版本高
                        toast("当前已是最新版本");
                        return;
                    }
                    // Example: installed 10 with miniNumSupport 12 makes the update forced; with
                    // miniNumSupport 9 it stays optional.
                    bean.setForceUpdata(bean.getMiniNumSupport() > currentVersion);
                    // A version the user chose to ignore in AppPreferences is reported as no
                    // update.
                    if (!isVersionIgnored(versionCode)) {
                        handleVersion(versionCode, bean);
                    } else {
                        toast("未检测到新版本");
                    }
                }
            }

            @Override
            public void onFailure(final Throwable e) {
                toast(e == null ? "未检测到新版本" : e.getMessage());
            }
        });
    }

    private void toast(String title) {
        if (verbose) {
            UriHelper.showToast(title);
        }
    }

    private String getFileName(final String path) {
        // Takes the text after the last slash: a/b/app.apk gives app.apk, and a string with no
        // slash is used whole.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private File getDownloadDir() {
        return new File(Environment.getExternalStorageDirectory(), "taltevo/client");
    }

    private int getVersionCode() {
        App app = App.getInstance();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
