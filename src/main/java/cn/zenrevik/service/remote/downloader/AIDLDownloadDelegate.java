package cn.zenrevik.service.remote.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * What a download tells the one who asked for it. The downloads run in the app's process here,
 * so the delegate is handed over as it is; Stub makes it a binder all the same.
 */
public interface AIDLDownloadDelegate extends IInterface {

    /** The file is being fetched from src (a DataSrc ordinal) into path; url is where from. */
    void DownloadDelegate_Start(int taskId, int downType, String url, String path, int total, int downloaded,
                                int bitrate, int src, long antiStealingTime, long connectTime) throws RemoteException;

    void DownloadDelegate_Progress(int taskId, int downType, int total, int downloaded, float speed)
            throws RemoteException;

    /** error is a DownloadDelegate.ErrorCode ordinal; path is the finished file. */
    void DownloadDelegate_Finish(int taskId, int downType, int error, String path, int bitrate, ErrorExtraInfo info)
            throws RemoteException;

    void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo info) throws RemoteException;

    void AntiStealing_InvalidSid(int type, int engineType) throws RemoteException;

    abstract class Stub extends Binder implements AIDLDownloadDelegate {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
