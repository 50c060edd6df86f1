package app.stats3

import android.os.Bundle
import api.facade.LogFacade
import player.PlayerManager
import app.servicelog.LogReporter
import app.servicelog.ServiceLogger
import app.dorvolia.DorvoLia
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.SearchConvertLog
import cn.zenrevik.base.log.SearchFrom
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog
import cn.zenrevik.statistics.SourceType
import logging.Logger2
import logging.SearchLog

/**
 * 处理播放、下载、列表点击等通用业务打点
 */
object StatReporter {
    /**
     * 音质点击打点
     * @param curQuality Int?
     * @param fileId String?
     * @param srcType SourceType?
     * @param srcPath String?
     */
    fun logQualityClick(
        curQuality: Int?,
        fileId: String?,
        srcType: SourceType?,
        srcPath: String?,
    ) {
        // Null inputs become "Unknown" and -1, so page_id and QUALITY are always present.
        val finalFileId = fileId ?: "Unknown"
        val finalQuality = curQuality ?: -1
        // With no srcType the path is an empty string, not null. The same value is sent both as
        // the PSRC param and as the page source.
        val psrc = srcType?.appendChild(srcPath)?.generatePath() ?: ""
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        // In this event page_id holds the fileId.
        temBundle["page_id"] = finalFileId
        temBundle["elem_id"] = "quality"
        temBundle["QUALITY"] = finalQuality.toString()
        temBundle["PSRC"] = psrc
        sendLog(pageSource = psrc, message = null, extendedParams = temBundle)
    }

    /**
     * 页面状态打点
     * @param pagePath String?
     * @param elemId String?
     * @param pageId String?
     * @param pageNum Int? 大于-1时才写入
     * @param pageStatus Int? 大于-1时才写入
     */
    fun logPageStatus(
        pagePath: String?,
        elemId: String?,
        pageId: String?,
        pageNum: Int? = -1,
        pageStatus: Int? = -1,
    ) {
        val finalPageId = pageId ?: "Unknown"
        val temElemId = elemId ?: ""
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = temElemId
        // PAGE and page_status are written only when non-null and zero or more. The -1 defaults
        // leave them out, while 0 writes "0".
        pageNum?.let {
            if (it > -1) {
                temBundle["PAGE"] = it.toString()
            }
        }
        pageStatus?.let {
            if (it > -1) {
                temBundle["page_status"] = it.toString()
            }
        }
        sendLog(pageSource = pagePath, message = null, extendedParams = temBundle)
    }

    /**
     * 标签点击打点
     * @param pageId String
     * @param pagePath String
     */
    fun logTabClick(
        pageId: String,
        pagePath: String,
    ) {
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = pageId
        temBundle["elem_id"] = "click_tab"
        sendLog(pageSource = pagePath, message = null, extendedParams = temBundle)
    }


    /**
     * 发送打点
     * @param pageSource String?
     * @param message String?
     * @param extendedParams Map<String, String>?
     */
    fun sendLog(
        pageSource: String?,
        message: String?,
        extendedParams: Map<String, String>?,
    ) {
        val logTrans = CommonTraceLog().apply {
            setTransExtra(pageSource)
            setTransMessage(message)
            this.extendedParams = extendedParams
        }
        // Common fields are filled before enqueueing, so the queued entry already holds them.
        LogReporter.fillCommonFields(logTrans)
        ServiceLogger.enqueue(logTrans)
    }

    /**
     * 专辑播放点击打点
     * @param albumRid Long
     * @param curPageId String?
     * @param curSource String?
     * @param searchNo String?
     */
    fun logPlayClick(
        albumRid: Long,
        curPageId: String?,
        curSource: String?,
        searchNo: String?
    ) {
        val finalPageId = curPageId ?: "Unknown"
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = "play"
        temBundle["AL"] = albumRid.toString()
        // SEARCHNO is left out when null or empty.
        if (!searchNo.isNullOrEmpty()) {
            temBundle["SEARCHNO"] = searchNo
        }
        sendLog(pageSource = curSource, message = null, extendedParams = temBundle)
    }

    /**
     * 添加到播放列表打点
     * @param music Music?
     * @param curPageId String?
     * @param curSource String?
     */
    fun logAddList(
        music: Music?,
        curPageId: String?,
        curSource: String?,
    ) {
        logMusicElem(music, "addlist", curPageId, curSource)
    }

    /**
     * 播放全部(或“播放歌单全部”)
     * @param searchNo String?
     * @param curPageId String?
     * @param curPageSource String?
     */
    fun logPlayAll(
        searchNo: String?,
        curPageId: String?,
        curPageSource: String?,
    ) {
        val finalPageId = curPageId ?: "Unknown"
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = "play_all"
        // Unlike logPlayClick, only null is dropped here, so an empty search number is still sent.
        searchNo?.let {
            temBundle["SEARCHNO"] = it
        }
        sendLog(pageSource = curPageSource, message = null, extendedParams = temBundle)
    }

    /**
     * 下载打点
     * @param curQuality Int?
     * @param curPageId String?
     * @param srcType SourceType?
     * @param srcPath String?
     */
    fun logDownloadClick(
        curQuality: Int?,
        curPageId: String?,
        srcType: SourceType?,
        srcPath: String?,
    ) {
        val finalPageId = curPageId ?: "Unknown"
        val finalQuality = curQuality ?: -1
        val psrc = srcType?.appendChild(srcPath)?.generatePath() ?: ""
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = "download"
        temBundle["QUALITY"] = finalQuality.toString()
        temBundle["PSRC"] = psrc
        sendLog(pageSource = psrc, message = null, extendedParams = temBundle)
    }

    /**
     * 列表歌单点赞打点
     * @param like Boolean
     * @param songList SongListInfo?
     * @param curPageId String?
     * @param curPageSource String?
     */
    fun logSongListLike(
        like: Boolean,
        songList: SongListInfo?,
        curPageId: String?,
        curPageSource: String?,
    ) {
        // A null songList sends nothing. The list id goes under the "AL" key, with elem_id
        // like_list or unlike_list.
        songList?.let {
            val listLongId = songList.id
            logListElemClick(
                if (like) "like_list" else "unlike_list",
                curPageId, curPageSource,
                "AL",
                listLongId
            )
        }
    }

    /**
     * 歌手点击打点
     * @param curArtistId Long?
     * @param curPageId String?
     * @param srcType SourceType?
     * @param srcPath String?
     * @param extendStr String?
     */
    fun logSingerClick(
        curArtistId: Long?,
        curPageId: String?,
        srcType: SourceType?,
        srcPath: String?,
        extendStr: String? = null
    ) {
        val finalPageId = curPageId ?: "Unknown"
        // A null artist id is sent as "-1". tab_type appears only when extendStr is non-null.
        val finalArtistId = curArtistId ?: -1L
        val source = srcType?.appendChild(srcPath)?.generatePath() ?: ""
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId

        temBundle["elem_id"] = "singer"
        temBundle["AR"] = finalArtistId.toString()
        extendStr?.let { temBundle["tab_type"] = it }
        sendLog(pageSource = source, message = null, extendedParams = temBundle)
    }

    /**
     * 歌手列表点击打点
     * @param artistId Long
     * @param curPageId String?
     * @param curSource String?
     * @param searchNo String?
     */
    fun logArtistClick(
        artistId: Long,
        curPageId: String?,
        curSource: String?,
        searchNo: String?,
    ) {
        logListClick("AR", artistId, curPageId, curSource, searchNo)
    }

    /**
     * 歌曲点赞打点
     * @param music Music?
     * @param psrc String?
     * @param pageId String?
     * @param isLike Boolean
     */
    fun logLikeOperation(
        music: Music?,
        psrc: String?,
        pageId: String?,
        isLike: Boolean,
    ) {
        // A null music sends nothing. This path uses MusicTraceLog, so the music fields are
        // written by that class instead of a params map.
        if (music == null) return
        val logMusic = MusicTraceLog()
        if (isLike) {
            logMusic.setOperationType(cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog.OperationType.Like)
        } else {
            logMusic.setOperationType(cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog.OperationType.UnLike)
        }
        logMusic.setPsrc(psrc)
        logMusic.setPageId(pageId)
        logMusic.setMusic(music)
        //填充固定字段信息
        LogReporter.fillCommonFields(logMusic)
        ServiceLogger.enqueue(logMusic)
    }

    /**
     * like_rec 元素点击打点
     * @param music Music
     * @param pageId String
     * @param psrc String
     */
    fun logLikeRec(
        music: Music?,
        pageId: String?,
        psrc: String?
    ) {
        logMusicElem(music, "like_rec", pageId, psrc)
    }

    /**
     * 歌曲播放点击打点
     * @param music Music?
     * @param pageId String?
     * @param psrc String?
     */
    fun logPlay(
        music: Music?,
        pageId: String?,
        psrc: String?
    ) {
        logMusicElem(music, "play", pageId, psrc)
    }

    /**
     * 当前播放歌曲元素点击打点
     * @param curPageId String?
     */
    fun logCurrentPlay(curPageId: String?, srcType: SourceType?, srcPath: String?, elemId: String?) {
        val pm = PlayerManager.getInstance()
        val music = pm.getCurrentMusic()
        // Unlike the other helpers, a missing srcType leaves the path null rather than empty. If
        // getCurrentMusic returns null, logMusicElem sends nothing.
        val psrc = srcType?.appendChild(srcPath)?.generatePath()
        logMusicElem(music, elemId ?: "", curPageId, psrc)
    }

    /**
     * 弹窗拦截元素打点
     * @param elemId String
     */
    fun logPopupElem(
        elemId: String,
    ) {
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["elem_id"] = elemId
        // This event carries only elem_id, with no page_id and no page source.
        val logElement = PopupBlockerLog().apply {
            setExtras(temBundle)
        }
        LogReporter.fillCommonFields(logElement)
        ServiceLogger.enqueue(logElement)
    }

    /**
     * 元素点击打点
     * @param elemId String
     */
    fun logBlockerClick(
        elemId: String,
    ) {
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["elem_id"] = elemId
        // The params go to CommVoicePlayLog, not to PopupBlockerLog as in logPopupElem.
        val logElement = CommVoicePlayLog().apply {
            setParams(temBundle)
        }
        LogReporter.fillCommonFields(logElement)
        ServiceLogger.enqueue(logElement)
    }

    /**
     * 列表元素点击
     * @param elemId String
     * @param pageId String?
     * @param pageSource String?
     */
    fun logElemClick(
        elemId: String,
        pageId: String?,
        pageSource: String?
    ) {
        val finalPageId = pageId ?: "Unknown"
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = elemId
        sendLog(pageSource = pageSource, message = null, extendedParams = temBundle)
    }

    /**
     * 带来源路径的元素点击
     * @param pageId String?
     * @param srcType SourceType?
     * @param srcPath String?
     * @param elemId String
     */
    fun logSourceElemClick(
        pageId: String?,
        srcType: SourceType?,
        srcPath: String?,
        elemId: String,
    ) {
        val finalPageId = pageId ?: "Unknown"
        val psrc = srcType?.appendChild(srcPath)?.generatePath() ?: ""
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = elemId
        sendLog(pageSource = psrc, message = null, extendedParams = temBundle)
    }

    /**
     * 列表点击，专辑，歌手,歌单点击
     * @param listIdName String
     * @param listLongId Long
     * @param curPageId String?
     * @param curSource String?
     * @param searchNo String?
     */
    fun logListClick(
        listIdName: String,
        listLongId: Long,
        curPageId: String?,
        curSource: String?,
        searchNo: String?,
    ) {
        val finalPageId = curPageId ?: "Unknown"
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        //Params属性
        temBundle[listIdName] = listLongId.toString()
        if (!searchNo.isNullOrEmpty()) temBundle["SEARCHNO"] = searchNo
        sendLog(pageSource = curSource, message = null, extendedParams = temBundle)
    }

    /**
     * 列表元素点击
     * @param elemId String
     * @param pageId String?
     * @param pageSource String?
     * @param listIdName String
     * @param listLongId Long
     */
    fun logListElemClick(
        elemId: String,
        pageId: String?,
        pageSource: String?,
        listIdName: String,
        listLongId: Long,
    ) {
        val finalPageId = pageId ?: "Unknown"
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = elemId
        //Params属性
        temBundle[listIdName] = listLongId.toString()
        sendLog(pageSource = pageSource, message = null, extendedParams = temBundle)
    }

    /**
     * 元素内容点击
     * @param pageId String
     * @param pagePath String
     * @param elemId String
     * @param content String
     */
    fun logElemContent(
        pageId: String,
        pagePath: String,
        elemId: String,
        content: String,
    ) {
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = pageId
        temBundle["elem_id"] = elemId
        //Params属性
        temBundle["elem_content"] = content
        sendLog(pageSource = pagePath, message = null, extendedParams = temBundle)
    }

    /**
     * 歌曲元素点击
     * @param music Music?
     * @param elemId String
     * @param pageId String?
     * @param pageSource String?
     */
    fun logMusicElem(
        music: Music?,
        elemId: String,
        pageId: String?,
        pageSource: String?
    ) {
        // A null music sends nothing. MUSIC is always the rid. SEARCHNO and TRACEID are added only
        // when non-null and non-empty.
        if (music == null) return
        val finalPageId = pageId ?: "Unknown"
        //Params属性
        val temBundle: MutableMap<String, String> = mutableMapOf()
        temBundle["page_id"] = finalPageId
        temBundle["elem_id"] = elemId
        temBundle["MUSIC"] = music.rid.toString()
        music.searchNO?.let { searchNoStr ->
            if (searchNoStr.isNotEmpty())
                temBundle["SEARCHNO"] = searchNoStr   //搜索号
        }
        music.dbInfo?.let { traceIdStr ->
            if (traceIdStr.isNotEmpty())
                temBundle["TRACEID"] = traceIdStr //traceid
        }

        sendLog(pageSource = pageSource, message = null, extendedParams = temBundle)
    }

    /**
     * 发送TransEvent
     * @param log DorvoLia
     */
    fun report(log: DorvoLia) {
        LogReporter.fillCommonFields(log)
        // The debug line is built after fillCommonFields, so it shows the string with the common
        // fields already filled.
        Logger2.i("SendLogUtils", "report: ${log::class.java.simpleName} ${log.toLogString()}")
        ServiceLogger.enqueue(log)
    }

    /**
     * 填充歌曲信息
     * @param qukuItem BaseQukuItem
     * @param musics KwList<Music>?
     * @param psrcCode String?
     * @param listLnum String?
     */
    fun fillMusicTraceInfo(
        qukuItem: BaseQukuItem,
        musics: KwList<Music>?,
        psrcCode: String? = null,
        listLnum: String? = null,
    ) {
        // Without picUrl, no item is changed at all.
        if (qukuItem.picUrl == null) {
            return
        }
        musics?.list?.forEach {
            // Each non-null item is changed in place, overwriting its old values: picUrl goes to
            // year, smallPicUrl to genre, bigPicUrl to searchNO and shareUrl to pageTag. psrcCode
            // and imageUrl change only when the matching argument is non-null.
            it?.year = qukuItem.picUrl
            it?.genre = qukuItem.smallPicUrl
            it?.searchNO = qukuItem.bigPicUrl
            it?.pageTag = qukuItem.shareUrl
            psrcCode?.let { code ->
                it?.psrcCode = code
            }
            listLnum?.let { ln ->
                it?.imageUrl = ln
            }
        }
    }

    /**
     * 处理搜索打点
     * @param args Bundle?
     */
    fun handleSearchBundle(args: Bundle?) {
        // A null bundle logs nothing.
        args?.run {
            val key = getString("key", "")
            // A missing key becomes "". A missing or null key_from becomes SearchFrom.active. A
            // stored value of another type throws ClassCastException.
            val from = getSerializable("key_from") as SearchFrom? ?: SearchFrom.active

            LogFacade.logSearch(key, from)
        }
    }

    /**
     * 扫码登录打点
     */
    fun logQrLogin() {
        // The params are a fixed query-style string, and login_ok is always true here.
        val paramsStr = "login_type=扫码登录&login_ok=true"
        LogReporter.reportLogin(LoginLog.LogType.Login, paramsStr)
    }

    /**
     * 打点搜索提示信息
     * @param searchLog SearchLog
     */
    fun logSearchTips(searchLog: SearchLog?) {
        SearchConvertLog.getInstance().setTipsInfo(searchLog)
    }
}
