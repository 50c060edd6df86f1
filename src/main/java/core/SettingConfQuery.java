/*
 * A SettingConfRequest in the core package that adds no members.
 */
package core;

import request.SettingConfRequest;

public class SettingConfQuery extends SettingConfRequest {
}
