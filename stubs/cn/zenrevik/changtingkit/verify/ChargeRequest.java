package cn.zenrevik.changtingkit.verify;

import app.charge2.ChapterChargeTask;

/**
 * One charge check of a book's chapters: to play them or to download them.
 */
public class ChargeRequest {
    public final TsChargeTask.TaskType type;
    public final ChapterChargeTask task;

    public ChargeRequest(TsChargeTask.TaskType type, ChapterChargeTask task) {
        this.type = type;
        this.task = task;
    }
}
