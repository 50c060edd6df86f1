package cn.zenrevik.service;

import events.ThreadMessageHandler;

/** The play proxy of radio (FM) programmes, beside the music one; MainService makes it once. */
public class FmPlayProxy extends PlayProxy {

    public FmPlayProxy(ThreadMessageHandler playThread) {
        super(playThread);
    }
}
