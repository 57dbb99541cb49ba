/*
 * Downloads one APK at a time into the game cache directory on a background thread, resuming from
 * a partial local file when the server honours a byte range, and reports each stage back on the
 * Handler's thread. startDownload builds a DownloadTask, stores it in mTask and only then creates
 * a WorkerT, which copies that task when it is constructed. The worker posts start, progress,
 * finish, error and cancel messages carrying its own task; mHandler turns them into callback
 * calls, status notifications and report loaders. mTask, mWorker and lastProgress are shared
 * between the caller's thread, the worker and the Handler.
 */
package com.talvaren.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.loader.LogDownloadFinishLoader;
import com.talvaren.sdk.loader.LogDownloadLoader;
import com.talvaren.sdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Message codes that the worker posts to mHandler in msg.what. ERR_NET goes in arg1 when arg2
     * carries the HTTP status code that ended the download.
     */
    private final int HANDLER_ON_ERROR = 1;
    private final int HANDLER_ON_CANCEL = 2;
    private final int HANDLER_ON_START = 3;
    private final int HANDLER_ON_FINISH = 5;
    private final int HANDLER_ON_PROGRESS = 6;
    private final int ERR_NET = 10;

    private static DownloadManager sInstance;
    private Context mContext;
    /**
     * Holds one listener at a time, and each startDownload call replaces it. Messages that arrive
     * while it is null still update notifications but call nothing.
     */
    private IDownloadCallback mCallback;

    // 当前正在执行的下载任务
    DownloadTask mTask;
    /**
     * Each startDownload or stopDownload call nulls this field after stopping the worker, so at
     * most one worker is referenced here.
     */
    WorkerT mWorker;

    /**
     * Last percentage handled by the Handler. The progress notification is only re-posted when a
     * task's percentage differs from it.
     */
    int lastProgress = 0;

    public interface IDownloadCallback {
        public void onDownloadStart(DownloadTask info);

        public void onDownloadFinish(DownloadTask info);

        public void onDownloadError(DownloadTask info, String errString);

        public void onDownloadProgress(DownloadTask info);

        public void onDownloadCancel(DownloadTask info);
    }

    /**
     * mHandler is created with the no-argument Handler constructor in a field initializer, so it
     * binds to the Looper of the thread that constructs this object, and all messages are handled
     * on that thread.
     */
    public DownloadManager(Context c) {
        mContext = c;
    }

    /**
     * Only sets the worker's stop flag. The thread ends at its next read check and can still post
     * a cancel message, which then reaches no callback.
     */
    public void onDestory() {
        this.mCallback = null;
        if (mWorker != null) {
            mWorker.stopRunning();
            mWorker = null;
        }
    }

    public void registerCallback(IDownloadCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The argument is not compared, so any call removes whichever callback is registered.
     */
    public void unRegisterCallback(IDownloadCallback callback) {
        this.mCallback = null;
    }

    /**
     * Returns -1 when there is no current task, which is the case after a finish, error or cancel
     * has been handled for it.
     */
    public int getCurrentProgress() {
        if (mTask != null) {
            return mTask.progress;
        }
        return -1;
    }

    /**
     * Returns 99 without starting anything when external storage is not mounted, and returns 0
     * otherwise, including when the same URL is already downloading.
     */
    public int startDownload(String url, String gameName, int ID, boolean needNoti, IDownloadCallback callback, Context context) {
        boolean sdExist =
                android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (!sdExist) {
            Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return 99;
        } else {
            mCallback = callback;

            // 如果同一任务，不展开动作。
            if (mWorker != null && mWorker.isWorking) {
                if (mTask != null && mTask.getUrl().equals(url)) {
                    // 相同的下载任务
                    return 0;
                }
            }

            // mTask has to be assigned before new WorkerT() below, because the worker copies this
            // field during its construction.
            mTask = new DownloadTask();
            mTask.setUrl(url);
            mTask.setID(ID);
            mTask.setNeedNotification(needNoti);
            mTask.setGameName(gameName);

            // 开始下载
            if (mWorker != null) {
                // 先停止现有的工作线程
                if (mWorker.isWorking) {
                    // Stopping is cooperative: the old thread keeps running until its next check
                    // of isWorking, and then posts a cancel for its own task.
                    mWorker.stopRunning();
                    mWorker = null;
                }
            }

            mWorker = new WorkerT();
            mWorker.start();
        }
        return 0;
    }

    /**
     * The url and callback arguments are not used. Whatever worker is running is stopped and the
     * current task is dropped at once, without waiting for its cancel message.
     */
    public void stopDownload(String url, IDownloadCallback callback) {
        if (mWorker != null && mWorker.isWorking) {
            mWorker.stopRunning();
            mWorker = null;
            mTask = null;
        }
    }

    /**
     * Runs one download for the task captured at construction and talks to the Handler only
     * through messages whose obj is that task.
     */
    public class WorkerT extends Thread {
        // 本线程自己的任务：之后的startDownload换掉mTask、stopDownload清空mTask都不影响它，消息也带着它
        final DownloadTask mTask = DownloadManager.this.mTask;
        /**
         * volatile because stopRunning is called from another thread while run polls this flag
         * between reads.
         */
        volatile boolean isWorking = true;
        public boolean deleteAfterCancel = false;

        public void stopRunning() {
            isWorking = false;
        }

        /**
         * Chooses between the finish and progress messages only by the task's stored percentage,
         * so a value of 100 is reported as finished.
         */
        private void publishProgress() {
            if (mTask.getProgress() == 100) {
                Message msg = mHandler.obtainMessage(HANDLER_ON_FINISH, mTask);
                msg.sendToTarget();
            } else {
                Message msg = mHandler.obtainMessage(HANDLER_ON_PROGRESS, mTask);
                msg.sendToTarget();
            }
        }

        @Override
        public void run() {

            // 开始下载
            Message msg = mHandler.obtainMessage(HANDLER_ON_START, mTask);
            msg.sendToTarget();

            // The copy loop reads at most 2048 bytes per call into buf.
            int bufferSize = 2048;
            BufferedInputStream bis = null;
            RandomAccessFile fos = null;
            byte[] buf = new byte[bufferSize];
            long curPosition = 0;
            int progress = 0;
            int speed = 0;
            DefaultHttpClient httpClient = new DefaultHttpClient();

            try {
                // 判断文件目录是否存在
                File path = new File(Constants.Storge.CACHE_GAME_DIR + File.separator);
                if (!path.exists()) {
                    // 创建缓存目录
                    path.mkdirs();
                }

                // 本地文件
                File file = resolveGameFile(mTask.getGameName());

                // An existing file's length is taken as the number of bytes already downloaded and
                // becomes the resume offset.
                if (file.exists()) {
                    curPosition = file.length();
                } else {
                    curPosition = 0;
                }

                // 读取网络文件
                String url = mTask.getUrl();
                LogUtil.v(TAG, "Download URL: " + url);

                HttpGet httpget = new HttpGet(url);

                HttpResponse response = httpClient.execute(httpget);
                int code = response.getStatusLine().getStatusCode();

                // Follows at most five 301 or 302 responses. Each hop takes the first Location
                // header and issues a new GET on the same client.
                int redirectTimes = 5;
                while (redirectTimes > 0 && (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP)) {
                    Header[] header = response.getHeaders("Location");
                    String newURL = "";
                    if (header.length > 0) {
                        newURL = header[0].toString();
                    }
                    LogUtil.v(TAG, "REDIRECT TO: [" + code + "]" + newURL);

                    url = newURL;
                    httpget = new HttpGet(url);
                    response = httpClient.execute(httpget);
                    code = response.getStatusLine().getStatusCode();
                    redirectTimes--;
                }

                // getContentLength returns -1 when the length is unknown, so such a response fails
                // the size check below as an error with ERR_NET.
                long totalFileSize = response.getEntity().getContentLength();
                LogUtil.v(TAG, "Code: " + code);
                LogUtil.v(TAG, "File Size: total[" + totalFileSize + "]    curPosition[" + curPosition + "]");

                // Responses whose content length is under 51200 bytes are reported as errors
                // carrying the status code in arg2, whatever that code is.
                if (totalFileSize < 51200) {
                    // 内容太小
                    msg = mHandler.obtainMessage(HANDLER_ON_ERROR, mTask);
                    msg.arg1 = ERR_NET;
                    msg.arg2 = code;
                    msg.sendToTarget();
                    return;
                } else {
                    // 301 and 302 pass this check along with 200, so a response that is still
                    // redirecting after five hops goes on to the resume logic.
                    if (code != HttpURLConnection.HTTP_OK
                            && code != HttpURLConnection.HTTP_MOVED_PERM
                            && code != HttpURLConnection.HTTP_MOVED_TEMP) {
                        msg = mHandler.obtainMessage(HANDLER_ON_ERROR, mTask);
                        msg.arg1 = ERR_NET;
                        msg.arg2 = code;
                        msg.sendToTarget();
                        return;
                    } else {
                        // When the local file already has exactly the reported size, finish is
                        // posted without downloading anything.
                        if (totalFileSize == curPosition && totalFileSize > 0) {
                            msg = mHandler.obtainMessage(HANDLER_ON_FINISH, mTask);
                            msg.sendToTarget();
                            return;
                        } else {
                            // 保存文件

                            if (curPosition > 0 && curPosition < totalFileSize) {
                                // 继续断点的下载，先放掉第一次请求的连接
                                httpget.abort();
                                // The first response's body is never read. The range request asks
                                // for bytes from curPosition to the end. For example, with
                                // 3,000,000 of 10,000,000 bytes on disk it sends "bytes=3000000-".
                                HttpGet httpget2 = new HttpGet(url);
                                httpget2.addHeader("Range", "bytes=" + curPosition + "-");
                                response = httpClient.execute(httpget2);
                                // Only 206 counts as a partial response. In any other case the
                                // body holds the whole file, so writing restarts at offset 0.
                                if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_PARTIAL) {
                                    // 服务器不支持断点，返回的是整个文件，从头写
                                    curPosition = 0;
                                }
                            }

                            // Opening in "rw" mode keeps the existing bytes, which the seek below
                            // relies on to append after them.
                            fos = new RandomAccessFile(file, "rw");
                            bis = new BufferedInputStream(response.getEntity().getContent());

                            if (curPosition > 0) {
                                fos.seek(curPosition);
                            }
                            long time = System.currentTimeMillis();
                            long blockSize = 0;
                            while (true) {
                                // A local file longer than the reported size skips resuming, seeks
                                // past totalFileSize and exits here at once, so the task is marked
                                // 100 and reported finished.
                                if (curPosition >= totalFileSize) {
                                    break;
                                }
                                if (isWorking) {
                                    int len = bis.read(buf, 0, bufferSize);
                                    if (len == -1) {
                                        break;
                                    }
                                    fos.write(buf, 0, len);
                                    curPosition += len;
                                    blockSize += len;

                                    // 每1秒更新状态
                                    long passedTime = System.currentTimeMillis() - time;
                                    // Progress and speed are published at most about once per
                                    // second, which limits how many messages reach the Handler.
                                    if (passedTime > 1000) {
                                        mTask.setCurrentSize(curPosition);
                                        mTask.setTotalSize(totalFileSize);
                                        // Integer percentage of the full file, including bytes
                                        // from before a resume. For example, 5,242,880 of
                                        // 10,485,760 bytes gives 50.
                                        progress = (int) (curPosition * 100 / totalFileSize);
                                        // Speed is bytes per millisecond over the last interval.
                                        // For example, 1,200,000 bytes in 1200 ms gives 1000.
                                        speed = (int) (blockSize / (double) passedTime);
                                        mTask.setProgress(progress);
                                        mTask.setProgressSpeed(speed);

                                        publishProgress();

                                        // 重置位置
                                        time = System.currentTimeMillis();
                                        blockSize = 0;
                                    }
                                } else {
                                    // 放弃恢复进度
                                    msg = mHandler.obtainMessage(HANDLER_ON_CANCEL, mTask);
                                    msg.sendToTarget();
                                    return;
                                }
                            }

                            // 下载完成
                            mTask.setProgress(100);
                            publishProgress();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 下载出现了异常
                msg = mHandler.obtainMessage(HANDLER_ON_ERROR, mTask);
                msg.sendToTarget();
            } finally {
                // Runs on every return inside try, including the early error, finish and cancel
                // returns, so streams and the client's connections are released on each path.
                try {
                    if (bis != null)
                        bis.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }

            super.run();
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 发出消息的工作线程的任务
            DownloadTask task = (DownloadTask) msg.obj;
            switch (msg.what) {
                case HANDLER_ON_ERROR:
                    // 下载失败
                    if (msg.arg1 == ERR_NET) {
                        String msgStr = "#" + msg.arg2 + " 网络问题，无法下载。";
                        if (mCallback != null) {
                            mCallback.onDownloadError(task, msgStr);
                        }
                    } else {
                        String msgStr = "网络问题，无法下载。";
                        if (mCallback != null) {
                            mCallback.onDownloadError(task, msgStr);
                        }
                    }
                    updateNotificationStatus(task, 4);
                    // mTask is only cleared if it is still this message's task, so a late message
                    // from a replaced worker does not drop the newer download.
                    if (mTask == task) {
                        mTask = null;
                    }
                    break;

                case HANDLER_ON_CANCEL:
                    // 取消下载
                    if (mCallback != null) {
                        mCallback.onDownloadCancel(task);
                    }
                    removeNotification(task);
                    if (mTask == task) {
                        mTask = null;
                    }
                    // Resetting lastProgress means the next task's first progress update will post
                    // a notification even if it shows the same percentage.
                    lastProgress = 0;
                    break;

                case HANDLER_ON_START:
                    // 开始下载
                    LogDownloadLoader loader = new LogDownloadLoader();
                    loader.setGameID(task.getID());
                    // The loaders send a download-start report for the task's ID. Their argument,
                    // 1 here and 2 for finish, is passed as given.
                    loader.startLoad(1);

                    if (mCallback != null) {
                        mCallback.onDownloadStart(task);
                    }
                    // Syncs lastProgress to the new task, so the next progress message updates the
                    // notification only if the percentage changes.
                    if (lastProgress != task.getProgress()) {
                        lastProgress = task.getProgress();
                    }

                    // 显示notification
                    showDownloadNotification(task);

                    break;

                case HANDLER_ON_FINISH:
                    // 下载完成
                    LogDownloadFinishLoader finishLoader = new LogDownloadFinishLoader();
                    finishLoader.setGameID(task.getID());
                    finishLoader.startLoad(2);

                    // Status 3 stands for finished and status 4 for failed. These are the only two
                    // values updateNotificationStatus acts on.
                    updateNotificationStatus(task, 3);
                    if (mCallback != null) {
                        mCallback.onDownloadFinish(task);
                    }
                    if (mTask == task) {
                        mTask = null;
                    }
                    break;

                case HANDLER_ON_PROGRESS:
                    // 下载进度
                    if (mCallback != null) {
                        mCallback.onDownloadProgress(task);
                    }
                    if (lastProgress != task.getProgress()) {
                        lastProgress = task.getProgress();
                        updateNotificationProgress(task);
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Every notification call here uses the task's ID as the notification ID, so start, progress,
     * finish and removal all target the same entry.
     */
    private void showDownloadNotification(DownloadTask task) {
        if (!task.isNeedNotification()) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentTitle("芒果玩游戏助手");
        builder.setContentText("正在下载...");
        builder.setTicker("正在下载：芒果玩游戏助手");

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(task.getID(), builder.build());
    }

    private void updateNotificationProgress(DownloadTask task) {
        if (!task.isNeedNotification()) {
            return;
        }

        int systemVer = android.os.Build.VERSION.SDK_INT;
        // From Honeycomb on, a builder shows an ongoing notification with a 0–100 progress bar.
        // Older versions get a plain Notification whose ticker text carries the percentage.
        if (systemVer >= Build.VERSION_CODES.HONEYCOMB) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            builder.setContentTitle("芒果玩游戏助手");
            builder.setContentText("正在下载，" + task.getProgress() + "%");
            builder.setProgress(100, task.getProgress(), false);
            builder.setOngoing(true);

            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(task.getID(), builder.build());
        } else {
            Notification notification = new Notification(android.R.drawable.stat_sys_download, "芒果玩游戏助手, "
                    + task.getProgress() + "%", System.currentTimeMillis());

            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(task.getID(), notification);
        }
    }

    private void updateNotificationStatus(DownloadTask task, int status) {
        if (!task.isNeedNotification()) {
            return;
        }

        // When finished, the notification is replaced with a dismissible one whose tap opens the
        // downloaded APK through ACTION_VIEW with the package-archive MIME type. Its path is built
        // the same way as resolveGameFile builds it.
        if (status == 3) {
            // 下载完成，更新
            try {
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setDataAndType(Uri.parse("file://" + Constants.Storge.CACHE_GAME_DIR + File.separator
                        + task.getGameName() + ".apk"), "application/vnd.android.package-archive");

                // NEW_TASK is added because the activity is started from a notification rather
                // than from an existing activity.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                builder.setSmallIcon(android.R.drawable.sym_def_app_icon);
                builder.setTicker("下载完成");
                builder.setContentTitle("芒果玩游戏助手");
                builder.setContentText("下载完成，点击安装");
                builder.setContentIntent(pIntent);
                builder.setOngoing(false);

                NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(task.getID(), builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status == 4) {
            // 下载失败，去掉正在下载的通知
            removeNotification(task);
        }
    }

    private void removeNotification(DownloadTask task) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(task.getID());
    }

    /**
     * Builds <cache dir>/<gameName>.apk and throws IOException unless its canonical path lies
     * inside the cache directory. For example, a name of "../x" resolves outside it and is
     * rejected.
     */
    private static File resolveGameFile(String gameName) throws IOException {
        File base = new File(Constants.Storge.CACHE_GAME_DIR + File.separator);
        File file = new File(Constants.Storge.CACHE_GAME_DIR + File.separator + gameName + ".apk");
        String basePath = base.getCanonicalPath();
        // A trailing separator is appended so that a sibling directory whose name starts with the
        // cache directory's name does not pass the prefix test.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid game file name: " + gameName);
        }
        return file;
    }
}
