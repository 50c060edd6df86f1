package app.core;

import request.PersonalizedRequest;

/**
 * Personalized recommendations for a user: how many songs, for whose id and of which type, and
 * whether the whole list, free songs included, is wanted (the free list's address).
 */
public class PersonalizedMusicsRequest extends PersonalizedRequest {
    private long id;
    private String type;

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
        this.free = fetchAll;
    }
}
