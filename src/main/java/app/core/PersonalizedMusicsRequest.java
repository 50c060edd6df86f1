package app.core;

import core.PersonalizedQuery;

/**
 * Personalized recommendations for a user: how many songs, for whose id and of which type, and
 * whether the whole list is wanted.
 */
public class PersonalizedMusicsRequest extends PersonalizedQuery {
    private long id;
    private String type;
    private boolean fetchAll;

    public PersonalizedMusicsRequest(int num) {
        setNum(num);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFetchAll(boolean fetchAll) {
        this.fetchAll = fetchAll;
    }
}
