/*
 * Extends the base play manager with playing a given PlayContent, a delegate setter, a source-type
 * match check, play-log info and a pause-failed flag.
 */
package cn.zenrevik.service.remote.manager;

import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;

import delegate.PlayDelegate;

/**
 * 播放特定的内容
 */

public interface IContentPlayManager extends IBasePlayManager {

    void play(PlayContent playContent);

    void setDelegate(PlayDelegate delegate);

    boolean match(int sourceType);

    ContentPlayInfo getPlayLogInfo();

    void setPauseFailed(boolean isPauseFailed);

}
