package cn.zenrevik.base.log.sevicelevel.bean;

/** Login and logout log; the login id holds the uid or the login parameters. */
public class LoginLog extends LogBase {
    public enum LogType { Login, Logout }

    private LogType logType;
    private String loginId;

    public void setLogType(LogType logType) { this.logType = logType; }

    public void setLoginId(String loginId) { this.loginId = loginId; }

    @Override
    protected String getTypeName() { return "LOGIN_" + logType; }

    @Override
    public String toLogString() { return super.toLogString() + "|LOGINID:" + loginId; }
}
