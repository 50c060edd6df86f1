package model;

/**
 * An upgrade offered by the server: the dialog's texts and pictures, how often it may be shown,
 * whether it is forced, and the package to install.
 */
public class UpgradeInfo {
    private long id;
    private String backgroundPic, exitPic, installPic, title, text, targetVer;
    private ApkInfo apkInfo;
    private int tipNumber, tipDayNumber;
    private boolean popUp, forceUpgrade;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getBackgroundPic() { return backgroundPic; }

    public void setBackgroundPic(String backgroundPic) { this.backgroundPic = backgroundPic; }

    public String getExitPic() { return exitPic; }

    public void setExitPic(String exitPic) { this.exitPic = exitPic; }

    public String getInstallPic() { return installPic; }

    public void setInstallPic(String installPic) { this.installPic = installPic; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    /** The dialog shows the text as its content. */
    public String getContent() { return text; }

    public String getTargetVer() { return targetVer; }

    public void setTargetVer(String targetVer) { this.targetVer = targetVer; }

    public ApkInfo getApkInfo() { return apkInfo; }

    public void setApkInfo(ApkInfo apkInfo) { this.apkInfo = apkInfo; }

    public int getTipNumber() { return tipNumber; }

    public void setTipNumber(int tipNumber) { this.tipNumber = tipNumber; }

    public int getTipDayNumber() { return tipDayNumber; }

    public void setTipDayNumber(int tipDayNumber) { this.tipDayNumber = tipDayNumber; }

    public boolean isPopUp() { return popUp; }

    /** Kotlin callers name the flag popUp. */
    public boolean getPopUp() { return popUp; }

    public void setPopUp(boolean popUp) { this.popUp = popUp; }

    public boolean isForceUpgrade() { return forceUpgrade; }

    public boolean getForceUpgrade() { return forceUpgrade; }

    public void setForceUpgrade(boolean forceUpgrade) { this.forceUpgrade = forceUpgrade; }
}
