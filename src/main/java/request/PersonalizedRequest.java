/*
 * Extends PersonalizedQuery with a protected free flag that subclasses can set and isFree() reads.
 */
package request;

import core.PersonalizedQuery;

public class PersonalizedRequest extends PersonalizedQuery {
    protected boolean free;

    public boolean isFree() {
        return free;
    }
}
