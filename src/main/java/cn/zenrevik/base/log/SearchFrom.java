package cn.zenrevik.base.log;

/** How a search was started: typed, a hot word, a suggestion, the history or elsewhere. */
public enum SearchFrom {
    active,
    hotword,
    suggestion,
    history,
    others
}
