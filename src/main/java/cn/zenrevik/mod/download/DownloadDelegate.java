/*
 * Adapts the AIDL download callback stub into typed callbacks. The final Start and Finish methods
 * turn the raw int source and error code into DataSrc and ErrorCode by ordinal and forward them to
 * the abstract onDownloadStart and onDownloadFinish. Progress stays abstract, and the invalid-sid
 * and notify-result callbacks default to doing nothing.
 */
package cn.zenrevik.mod.download;

import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

/**
 * 下载代理类
 */
public abstract class DownloadDelegate extends AIDLDownloadDelegate.Stub {

    public abstract void onDownloadStart(int taskId, int downType, String url, String path, int total, int downloaded, int bitrate, DataSrc src, long antiStealingTime, long connectTime);

    // 下载过程中被通知
    @Override
    public abstract void DownloadDelegate_Progress(int taskId, int downType, int total, int downloaded, float speed);

    public abstract void onDownloadFinish(int taskId, int downType, ErrorCode errcode, String path, int bitrate, ErrorExtraInfo errinfo);

    @Override
    public void AntiStealing_InvalidSid(int Sid, int version) throws RemoteException {
    }

    @Override
    public void DownloadDelegate_NotifyResult(int taskId, ErrorExtraInfo errorExtraInfo) {
    }

    @Override
    public final void DownloadDelegate_Finish(int taskId, int downType, int errcode, String path, int bitrate, ErrorExtraInfo errinfo) {
        // errcode is an ErrorCode ordinal, so 0 maps to SUCCESS and 6 to NO_NET; any value outside
        // 0 to 14 throws ArrayIndexOutOfBoundsException before onDownloadFinish runs.
        onDownloadFinish(taskId, downType, ErrorCode.values()[errcode], path, bitrate, errinfo);

    }


    @Override
    public final void DownloadDelegate_Start(int taskId, int downType, String url, String path, int total, int downloaded, int bitrate, int src, long antiStealingTime, long connectTime) {

        // src is a DataSrc ordinal: 0 is NET, 1 LOCAL_PART and 2 LOCAL_FULL; other values throw
        // ArrayIndexOutOfBoundsException.
        onDownloadStart(taskId, downType, url, path, total, downloaded, bitrate, DataSrc.values()[src], antiStealingTime, connectTime);

    }


    /**
     * Constant order is the integer encoding received in DownloadDelegate_Start, so reordering or
     * inserting constants changes how incoming values map.
     */
    public enum DataSrc {
        /** 数据来源—网络*/
        NET,
        /** 数据来源—本地Part*/
        LOCAL_PART,
        /** 数据来源—本地Full*/
        LOCAL_FULL,
    }

    /**
     * Positions are the error codes received in DownloadDelegate_Finish; new codes must go at the
     * end to keep existing numbers meaning the same thing.
     */
    public enum ErrorCode {
        /** 下载成功*/
        SUCCESS,
        /** 反盗版失败*/
        ANTISTEALING_FAILED,
        /** 验证token失败*/
        CHECK_TOKEN_FAILED,
        /** 海外无版权*/
        OVERSEAS_NOCOPYRIGHT,
        /** 反盗版停播*/
        ANTISTEAL_DISABLEPLAYED,
        /** 无效SID*/
        CHECK_INVALID_SID,
        /** 无网络*/
        NO_NET,
        /** 网络错误*/
        NET_ERROR,
        /** IO错误*/
        IO_ERROR,
        /** 无SDCard*/
        NO_SDCARD,
        /** 空间不足*/
        NOSPACE,
        /** 余量不足*/
        LIMIT_SPACE,
        /** 非WIFI网络*/
        ONLYWIFI,
        /** 文件读写错误*/
        FILE_IO_ERROR,
        /** 其它错误*/
        OTHERS
    }

}
