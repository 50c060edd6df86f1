package cn.zenrevik.service.remote;

/**
 * The play service the client binds first. It runs in the app's process here, like its fallback
 * PlayService, whose player it is.
 */
public class RemoteService extends PlayService {
}
