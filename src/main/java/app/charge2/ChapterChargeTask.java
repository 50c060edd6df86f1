/*
 * Base for one charge job on a book's chapters. It keeps the book, its own chapter list, a start
 * index and the charge entrance. Subclasses receive the callbacks for start, loaded chapters,
 * successful charge and errors.
 */
package app.charge2;

import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节收费任务
 */
public abstract class ChapterChargeTask {
    /**
     * 书籍
     */
    public final BookBean book;
    /**
     * 章节列表
     */
    public List<ChapterBean> chapters;
    /**
     * 起始位置，按章节列表构造时为 0
     */
    public final int startIndex;

    /**
     * 收费入口
     */
    private ChargeUtil.TsChargeEntrance entrance;

    private boolean active = true;

    public ChapterChargeTask(BookBean book, List<ChapterBean> chapters) {
        this.book = book;
        // Copies the caller's list so later changes to that list do not reach this task. A null
        // list makes addAll throw a NullPointerException.
        this.chapters = new ArrayList<>();
        this.chapters.addAll(chapters);
        this.startIndex = 0;
    }


    /**
     * The single-chapter form records where that chapter sits, while the list form always sets
     * startIndex to 0.
     */
    protected ChapterChargeTask(BookBean book, ChapterBean chapter, int startIndex) {
        this.book = book;
        this.chapters = new ArrayList<>();
        this.chapters.add(chapter);
        this.startIndex = startIndex;
    }

    public abstract void onChaptersLoaded(List<ChapterBean> downloaded);

    public List<ChapterBean> getChapters() {
        return chapters;
    }

    public ChargeUtil.TsChargeEntrance getEntrance() {
        return entrance;
    }

    public abstract void onStart();

    /**
     * @param code 异常原因
     */
    public abstract void onError(PlayDelegate.ErrorCode code);

    public abstract void onChargeSuccess(List<ChapterBean> playableChapters);

    public void setEntrance(ChargeUtil.TsChargeEntrance entrance) {
        this.entrance = entrance;
    }
}
