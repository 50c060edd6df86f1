package cn.zenrevik.service;

import events.ThreadMessageHandler;

/** The play proxy of radio (FM) programmes, beside the music one; MainService makes it once. */
public class ResourceDimens extends PlayProxy {

    public ResourceDimens(ThreadMessageHandler playThread) {
        super(playThread);
    }
}
