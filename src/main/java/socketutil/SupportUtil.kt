package socketutil

/**
 * 传歌对端的能力: 协议版本 2 起支持长连接 (DSP); 本机能接收的音频后缀
 */
object SupportUtil {
    fun supportsDSP(serverVersion: Int): Boolean = serverVersion >= 2

    fun getAudioExtensions(): String = "mp3,flac,ape,wav,aac,m4a,ogg,wma"
}
