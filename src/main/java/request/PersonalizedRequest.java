package request;

import core.PersonalizedQuery;

public class PersonalizedRequest extends PersonalizedQuery {
    private boolean free;

    public boolean isFree() {
        return free;
    }
}
