/*
 * Holds the account fields with plain getters and setters, plus constants for the values those
 * fields take. setUid also writes userId, and the session id accessors share sid. For Parcelable,
 * writeToParcel and the Parcel constructor handle the same twelve fields in the same order. The
 * fields that are not written arrive on the other side with their field defaults.
 */
package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The signed-in account as the login and VIP code keep it: ids, session, names, and the way
 * the user logged in. A new instance is the logged-out user (uid 0, no session). It crosses the
 * car-host AIDL interface without its password, session and token.
 */
public class UserInfo implements Serializable, Parcelable {

    /**
     * Values of state; a new instance is OFFLINE_STATE.
     */
    public static final int OFFLINE_STATE = 0;
    public static final int ONLINE_STATE = 1;

    public static final String LOGIN_TYPE_AUTO = "auto";
    public static final String LOGIN_TYPE_ACCOUNT = "account";
    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_SINA = "sina";
    public static final String LOGIN_TYPE_THIRD = "third";
    /**
     * Another name for LOGIN_TYPE_ACCOUNT.
     */
    public static final String NORMAL_LOGIN_TYPE = LOGIN_TYPE_ACCOUNT;

    public static final String LOGIN_STATE_NONE = "none";
    public static final String LOGIN_STATE_ANONYMOUS = "anonymous";

    public static final String VIP_TYPE_MONTH = "month";
    public static final String VIP_TYPE_YEAR = "year";
    public static final String VIP_TYPE_LONG = "long";

    /**
     * The text that setUid(0) stores as the user id.
     */
    public static final String NO_UID = "0";
    public static final String NO_SID = "";
    public static final String LOGIN_NP = "np";
    public static final String ANONYMOUS = "anonymous";
    public static final String GUEST_USER_ID = "guest";
    public static final String VISITOR_USER_ID = "visitor";
    public static final String DEFAULT_PID = "";
    public static final String DEFAULT_BIND_TYPE = "";
    public static final int ACCOUNT_TYPE_DEFAULT = 0;

    /**
     * 0 until a login sets it.
     */
    private int uid;
    private String sid;
    private String userId;
    private String username;
    private String password;
    private String nickname;
    private String headPic;
    private String loginType;
    /**
     * The initialisers here are the logged-out defaults; the Parcel constructor overwrites
     * loginState, accountType and state.
     */
    private String loginState = LOGIN_STATE_NONE;
    private String bindType = DEFAULT_BIND_TYPE;
    private String pid = DEFAULT_PID;
    private String vipType;
    private String token;
    private int accountType = ACCOUNT_TYPE_DEFAULT;
    private int userType;
    private int level;
    private int state = OFFLINE_STATE;

    public int getUid() {
        return uid;
    }

    /** Sets the uid and, with it, the user id (its text) by which the user's own lists are keyed. */
    public void setUid(int uid) {
        this.uid = uid;
        // Overwrites any user id set before; setUserId afterwards does not change uid. For
        // example, setUid(123) makes getUserId() return "123".
        this.userId = String.valueOf(uid);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /** The session id: the same value as the sid. */
    public String getSessionId() {
        return sid;
    }

    /**
     * Writes sid, the same field as setSid.
     */
    public void setSessionId(String sessionId) {
        this.sid = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginState() {
        return loginState;
    }

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public UserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. sid, password and token stay null, and
     * bindType and pid keep their field defaults, because they are never written.
     */
    protected UserInfo(Parcel in) {
        uid = in.readInt();
        userId = in.readString();
        username = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        loginType = in.readString();
        loginState = in.readString();
        vipType = in.readString();
        accountType = in.readInt();
        userType = in.readInt();
        level = in.readInt();
        state = in.readInt();
    }

    /**
     * The factory that Parcelable requires for rebuilding instances from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or moving a field means changing this order and the Parcel constructor together,
        // or every later field is read as the wrong one.
        dest.writeInt(uid);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(loginType);
        dest.writeString(loginState);
        dest.writeString(vipType);
        dest.writeInt(accountType);
        dest.writeInt(userType);
        dest.writeInt(level);
        dest.writeInt(state);
    }
}
