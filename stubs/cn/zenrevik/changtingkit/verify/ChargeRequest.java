package cn.zenrevik.changtingkit.verify;

import app.charge2.ChapterChargeTask;

/**
 * Part of the stand-in for the audiobook charge service (the long-audio SDK's verify package,
 * which can't be had here; see TsChargeTask): one charge check of a book's chapters, to play them
 * or to download them, as the app hands it to TsChargeTask and gets it back in its listener.
 */
public class ChargeRequest {
    public final TsChargeTask.TaskType type;
    public final ChapterChargeTask task;

    public ChargeRequest(TsChargeTask.TaskType type, ChapterChargeTask task) {
        this.type = type;
        this.task = task;
    }
}
