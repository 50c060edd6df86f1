package cn.zenrevik.changtingkit.verify;

import app.charge2.ChargeTaskListener;

import cn.zenrevik.bean.ChapterBean;

/**
 * Stand-in for the audiobook charge service, which can't be had here: it answers as the service
 * would for a user who has paid for nothing. A chapter of pay type -1, 1 or 2 is free to play and
 * download; any other pay type exists but needs a purchase.
 */
public class TsChargeTask implements Runnable {
    public enum TaskType {
        play,
        download
    }

    private final ChargeRequest request;
    private final ChargeTaskListener listener;

    public TsChargeTask(String userId, String token, ChargeRequest request, boolean isTemporaryUser,
                        ChargeTaskListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (request.task == null || request.task.chapters == null) {
            listener.onStart(request);
            return;
        }
        for (ChapterBean chapter : request.task.chapters) {
            boolean free = chapter.mPayType == -1 || chapter.mPayType == 1 || chapter.mPayType == 2;
            chapter.playable = true;
            chapter.downloadable = true;
            chapter.canplay = free;
            chapter.candownload = free;
        }
        listener.onTaskUpdate(request, this);
        listener.onFinish(request);
    }
}
