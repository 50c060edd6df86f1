package logging;

/**
 * The search suggestion a search came from: the typed text (origin), the suggestion count and the
 * 1-based position clicked. The search screen sets them as query, total and rank.
 */
public class SearchLog {
    public String origin;
    public int count;
    public int position;

    public String getQuery() { return origin; }

    public void setQuery(String query) { origin = query; }

    public int getTotal() { return count; }

    public void setTotal(int total) { count = total; }

    public int getRank() { return position; }

    public void setRank(int rank) { position = rank; }
}
