/*
 * Declares the music-control operations exposed across processes and implements the receiving side
 * of their Binder protocol. AutoSdkAidlStub checks the interface token and switches on the
 * transaction code. Each case reads its arguments from data in a fixed order, calls the matching
 * abstract method, and writes a no-exception header followed by the result into reply. Booleans
 * travel as ints 1 or 0, and Parcelable results and lists go through ParcelHelper's presence and
 * length prefixes. Any code the stub does not recognise is passed on to Binder; the numeric codes
 * at the end must match those used by callers.
 */
package cn.zenrevik.autosdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;
import java.util.Map;

/**
 * 对外提供的音乐播放接口
 */
public interface AutoSdkAidlInterface extends IInterface {

    /**
     * The result is a single string that the stub writes with writeString, so null and empty both
     * cross the boundary as given.
     */
    public String getFavoriteMusics() throws RemoteException;

    /**
     * Each of the four playback commands takes one string and returns a boolean that the stub
     * sends as 1 or 0.
     */
    public boolean startAutoSdkPlay(String result) throws RemoteException;

    public boolean pausePlay(String result) throws RemoteException;

    public boolean addFromOther(String result) throws RemoteException;

    public boolean playFromOther(String result) throws RemoteException;

    public boolean isPlaying() throws RemoteException;

    public boolean isLoggedIn() throws RemoteException;

    /**
     * Returns an int status that the stub writes unchanged, so callers can tell several outcomes
     * apart.
     */
    public int addCurrentToFavorites() throws RemoteException;

    /**
     * Takes a key and a parameter, which the stub reads in that order, and answers with a boolean.
     */
    public boolean isUnsupported(String key, String param) throws RemoteException;

    public int getCurrentPos() throws RemoteException;

    public Music getCurrentMusic() throws RemoteException;

    public int getUnusedValue() throws RemoteException;

    public int getPlayMode() throws RemoteException;

    public int getPlayListSize() throws RemoteException;

    public List<Music> getPlayingList() throws RemoteException;

    public int getMusicDuration() throws RemoteException;

    /**
     * The map crosses the process boundary through readHashMap and writeMap, so keys and values
     * must be types Parcel can write, such as strings, numbers, lists or nested maps.
     */
    public Map execute(Map params) throws RemoteException;

    public int getApiVersion() throws RemoteException;

    /**
     * Returns a Parcelable that the stub writes behind a presence marker, so null is allowed.
     */
    public UserInfo getUserInfo() throws RemoteException;

    /**
     * The returned list is sent with a -1 marker for null, otherwise its size followed by each
     * element.
     */
    public List<VipUserInfo> getVipUserInfos() throws RemoteException;

    public void logout2() throws RemoteException;

    /**
     * 获取使用状态
     *
     * @return 1 前台，0 后台
     */
    public int isAppInForeground() throws RemoteException;

    /**
     * 检查是否隐私协议已同意
     */
    boolean isPrivacyAgreed() throws RemoteException;

    /**
     * No arguments and no result; the stub writes only the exception header.
     */
    void placeholder() throws RemoteException;

    /**
     * Takes one string argument and returns nothing; onStopRequest works the same way, and for
     * both the reply carries only the no-exception header.
     */
    void onPauseRequest(String result) throws RemoteException;

    void onStopRequest(String result) throws RemoteException;

    /**
     * 拖动进度
     */
    void seekTo(int pos) throws RemoteException;

    /**
     * 注册播放监听
     */
    void registerListener() throws RemoteException;

    /**
     * Takes a single string read from the call data and returns nothing.
     */
    void onReservedEvent(String eventName) throws RemoteException;

    /**
     * Encodes nullable Parcelables and lists with small int prefixes, so the reader can tell null
     * from empty before reading any body.
     */
    public static class ParcelHelper {
        /**
         * Writes 1 and then the object's own fields, or just 0 for null; a reader must read the
         * int first and unparcel only when it is 1.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Writes -1 for a null list, otherwise the size and then each element through
         * writeParcelable. For example, three items whose middle one is null give 3, 1 plus body,
         * 0, 1 plus body.
         */
        private static <T extends Parcelable> void writeList(Parcel parcel, List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
            } else {
                int size = list.size();
                parcel.writeInt(size);

                for (int i = 0; i < size; ++i) {
                    T parcelable = list.get(i);
                    writeParcelable(parcel, parcelable, flags);
                }
            }
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class AutoSdkAidlStub extends Binder implements cn.zenrevik.autosdk.AutoSdkAidlInterface {
        /**
         * Interface token checked on each call; callers must write exactly this string first, and
         * INTERFACE_TRANSACTION returns it.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.autosdk.IAutoSdkAidlInterface";

        public AutoSdkAidlStub() {
            // Registers this object under DESCRIPTOR, so a same-process caller that queries the
            // binder for this token gets this object directly instead of going through
            // transactions.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming call. Each case must read arguments in the order the caller wrote
         * them, and must write writeNoException before any result, because the caller reads the
         * exception header first.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            //code在1-0xFFFFFF之间时校验接口描述符
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                // enforceInterface reads the token at the start of data and throws
                // SecurityException when it differs from DESCRIPTOR; codes outside the range, such
                // as INTERFACE_TRANSACTION, carry no token and skip this check.
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the system's descriptor query with the token alone, with no
                    // exception header.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case isLoggedIn: {
                    boolean _result = this.isLoggedIn();
                    reply.writeNoException();
                    // Booleans are sent as int 1 for true and 0 for false; every boolean result
                    // below uses the same encoding.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case getPlayMode: {
                    int _result = this.getPlayMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case startAutoSdkPlay: {
                    // Reads one string argument and passes it on as-is; it is null if the caller
                    // wrote a null string.
                    final String packageName = data.readString();
                    boolean _result = this.startAutoSdkPlay(packageName);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case getCurrentMusic: {
                    Music result = this.getCurrentMusic();
                    reply.writeNoException();
                    // A null Music becomes a single 0 in the reply; otherwise 1 followed by its
                    // fields, written with the return-value flag.
                    ParcelHelper.writeParcelable(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case getPlayingList: {
                    List<Music> result = this.getPlayingList();
                    reply.writeNoException();
                    // Uses ParcelHelper's -1 or size prefix, so the reader can tell an empty list
                    // from a null one.
                    ParcelHelper.writeList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case getCurrentPos: {
                    int _result = this.getCurrentPos();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case getMusicDuration: {
                    int _result = this.getMusicDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case isUnsupported: {
                    // key is read before param, matching the order of the method's parameters.
                    final String key = data.readString();
                    final String param = data.readString();
                    boolean _result = this.isUnsupported(key, param);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case logout: {
                    // The logout code dispatches to logout2, and nothing follows the header.
                    this.logout2();
                    reply.writeNoException();
                    return true;
                }
                case pausePlay: {
                    String packageName = data.readString();
                    boolean _result = this.pausePlay(packageName);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case addFromOther: {
                    String packageName = data.readString();
                    boolean _result = this.addFromOther(packageName);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case playFromOther: {
                    String packageName = data.readString();
                    boolean _result = this.playFromOther(packageName);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case execute: {
                    // Reads an untyped map, using this class's loader to resolve any Parcelable
                    // values it contains.
                    java.util.HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    Map _result = this.execute(params);
                    reply.writeNoException();
                    reply.writeMap(_result);
                    return true;
                }
                case addCurrentToFavorites: {
                    int _result = this.addCurrentToFavorites();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case getPlayListSize: {
                    int _result = this.getPlayListSize();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case UNUSE_FLAG: {
                    // The UNUSE_FLAG code dispatches to getUnusedValue and returns its int.
                    int _result = this.getUnusedValue();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case getFavoriteMusics: {
                    String _result = this.getFavoriteMusics();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case getApiVersion: {
                    int _result = this.getApiVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case getUserInfo: {
                    UserInfo _result = this.getUserInfo();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case getVipInfo: {
                    // The getVipInfo code dispatches to getVipUserInfos and sends the list with
                    // ParcelHelper's prefixes.
                    List<VipUserInfo> _result = this.getVipUserInfos();
                    reply.writeNoException();
                    ParcelHelper.writeList(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case isAppInForeground: {
                    int _result = this.isAppInForeground();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case isPrivacyAgreed: {
                    boolean result = this.isPrivacyAgreed();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case isPlaying: {
                    boolean result = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case placeholder0: {
                    this.placeholder();
                    reply.writeNoException();
                    return true;
                }
                case onPause: {
                    final String pkgName = data.readString();
                    // The onPause code maps to onPauseRequest, and onStop below maps to
                    // onStopRequest.
                    this.onPauseRequest(pkgName);
                    reply.writeNoException();
                    return true;
                }
                case onStop: {
                    final String pkgName = data.readString();
                    this.onStopRequest(pkgName);
                    reply.writeNoException();
                    return true;
                }
                case seekToPosition: {
                    // The position is a single int, handed to seekTo without validation here.
                    final int pos = data.readInt();
                    this.seekTo(pos);
                    reply.writeNoException();
                    return true;
                }
                case registerListener: {
                    this.registerListener();
                    reply.writeNoException();
                    return true;
                }
                case onReservedEvent: {
                    final String name = data.readString();
                    this.onReservedEvent(name);
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes not matched above, including other system codes, fall to Binder's default
            // onTransact, which returns false for ones it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so getPlayMode is 1 and isPlaying is
         * 29. Renumbering or reordering them breaks callers built against the current numbers, and
         * the next free offset is 29.
         */
        static final int getPlayMode = FIRST_CALL_TRANSACTION + 0;
        static final int getApiVersion = FIRST_CALL_TRANSACTION + 1;
        static final int getCurrentMusic = FIRST_CALL_TRANSACTION + 2;
        static final int getPlayingList = FIRST_CALL_TRANSACTION + 3;
        static final int getCurrentPos = FIRST_CALL_TRANSACTION + 4;
        static final int getMusicDuration = FIRST_CALL_TRANSACTION + 5;
        static final int startAutoSdkPlay = FIRST_CALL_TRANSACTION + 6;
        static final int pausePlay = FIRST_CALL_TRANSACTION + 7;
        static final int playFromOther = FIRST_CALL_TRANSACTION + 8;
        static final int addFromOther = FIRST_CALL_TRANSACTION + 9;
        static final int isUnsupported = FIRST_CALL_TRANSACTION + 10;
        static final int getPlayListSize = FIRST_CALL_TRANSACTION + 11;
        static final int onPause = FIRST_CALL_TRANSACTION + 12;
        static final int seekToPosition = FIRST_CALL_TRANSACTION + 13;
        static final int registerListener = FIRST_CALL_TRANSACTION + 14;
        static final int getFavoriteMusics = FIRST_CALL_TRANSACTION + 15;
        static final int isLoggedIn = FIRST_CALL_TRANSACTION + 16;
        static final int addCurrentToFavorites = FIRST_CALL_TRANSACTION + 17;
        static final int getUserInfo = FIRST_CALL_TRANSACTION + 18;
        static final int execute = FIRST_CALL_TRANSACTION + 19;
        static final int UNUSE_FLAG = FIRST_CALL_TRANSACTION + 20;
        static final int onStop = FIRST_CALL_TRANSACTION + 21;
        static final int logout = FIRST_CALL_TRANSACTION + 22;
        static final int isAppInForeground = FIRST_CALL_TRANSACTION + 23;
        static final int onReservedEvent = FIRST_CALL_TRANSACTION + 24;
        static final int placeholder0 = FIRST_CALL_TRANSACTION + 25;
        static final int getVipInfo = FIRST_CALL_TRANSACTION + 26;
        static final int isPrivacyAgreed = FIRST_CALL_TRANSACTION + 27;
        static final int isPlaying = FIRST_CALL_TRANSACTION + 28;
    }
}
