/*
 * A concrete UpgradeManager that adds nothing, so it uses only the inherited download and install
 * logic.
 */
package cn.zenrevik.autolite.upgrade;

public class DefaultUpgradeManager extends UpgradeManager {
}
