/*
 * Describes a type: its owning class, parent descriptor and members.
 */
package app.meta;

import app.members.Member;

public interface TypeMeta {
    Class<?> getOwnerClass();

    TypeMeta getParent();

    Member[] getMembers();
}
