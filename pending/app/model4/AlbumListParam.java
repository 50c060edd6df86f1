package app.model4;

import model.LikeListQuery;

public class AlbumListParam extends LikeListQuery {
}
