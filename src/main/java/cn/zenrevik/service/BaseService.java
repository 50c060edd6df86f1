package cn.zenrevik.service;

import android.app.Service;

/** A service that BaseServiceConnection can bind: the play services. */
public abstract class BaseService extends Service {
}
