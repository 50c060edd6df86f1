/*
 * A SettingItem subclass that adds no fields or behavior of its own.
 */
package app.model;

public final class EmptySkinItem extends SettingItem {
}
