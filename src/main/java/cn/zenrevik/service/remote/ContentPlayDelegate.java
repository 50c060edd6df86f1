package cn.zenrevik.service.remote;

import cn.zenrevik.service.PlayDelegate;

/**
 * The play callbacks as the play service holds them: the client hands one in with setDelegate
 * (ServiceDelegate), and the service's player reports through it.
 */
public interface ContentPlayDelegate extends PlayDelegate {
}
