/*
 * Declares nothing itself; all of its fields come from SongInfoQuery.
 */
package app.model4;

import model.SongInfoQuery;

public class ChartItem extends SongInfoQuery {
}
