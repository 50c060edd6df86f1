/*
 * Keeps a song list's metadata and its songs in one ArrayList that it exposes only for reading.
 * The List queries delegate to that array. getMusics and the iterators hand out an unmodifiable
 * view, and each List mutator throws UnsupportedOperationException, so only code that can reach
 * the protected fields changes the songs. indexOfMusic and hasMusic match songs by Music.equals,
 * while indexOfRid compares rids.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A local song list as the rest of the app reads it: its type, names, cloud identity, order
 * among the user's lists and its songs. Callers read it as a list of its songs; the list
 * manager changes it through MusicListInner, and the list's own mutators refuse.
 */
public class MusicList implements List<Music>, Serializable {

    /**
     * Fixed for the list's life; name and title can still change through the protected fields.
     */
    protected final ListType type;
    protected String name;
    protected String title;
    protected String picture;
    protected long listId;
    protected long cloudId;
    protected String cloudSign;
    protected int sortOrder;
    /**
     * The only store of the songs; size, get and the index queries read it directly.
     */
    protected final List<Music> musics = new ArrayList<>();

    public MusicList(ListType type) {
        // Takes the type's stored name, e.g. LIST_MY_FAVORITE gives "我喜欢听". Types that take their
        // own names use the two-argument constructor.
        this(type, type.getListName());
    }

    public MusicList(ListType type, String name) {
        this.type = type;
        this.name = name;
        // The title starts out equal to the name.
        this.title = name;
    }

    public ListType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The same field as getName.
     */
    public String getListName() {
        return name;
    }

    /** The name shown for the list. */
    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    /** The list's row id in the database; 0 until it is saved. */
    public long getListId() {
        return listId;
    }

    public long getCloudId() {
        return cloudId;
    }

    public String getCloudSign() {
        return cloudSign;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public int size() {
        return musics.size();
    }

    @Override
    public boolean isEmpty() {
        return musics.isEmpty();
    }

    @Override
    public Music get(int index) {
        // Throws for an index out of range, unlike getMusic, which returns null.
        return musics.get(index);
    }

    @Override
    public boolean contains(Object o) {
        return musics.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return musics.containsAll(c);
    }

    @Override
    public int indexOf(Object o) {
        return musics.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return musics.lastIndexOf(o);
    }

    @Override
    public Iterator<Music> iterator() {
        // Iterators come from the unmodifiable view, so their remove and set throw as the list's
        // own mutators do.
        return getMusics().iterator();
    }

    @Override
    public ListIterator<Music> listIterator() {
        return getMusics().listIterator();
    }

    @Override
    public ListIterator<Music> listIterator(int index) {
        return getMusics().listIterator(index);
    }

    @Override
    public Object[] toArray() {
        return musics.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return musics.toArray(a);
    }

    @Override
    public boolean add(Music music) {
        // Each mutator from here to clear throws in the same way.
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int index, Music music) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends Music> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int index, Collection<? extends Music> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Music set(int index, Music music) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Music remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    public Music getMusic(int index) {
        return index >= 0 && index < musics.size() ? musics.get(index) : null;
    }

    public List<Music> getMusics() {
        // A read-only view, not a copy: later changes to musics show through it.
        return Collections.unmodifiableList(musics);
    }

    @Override
    public List<Music> subList(int from, int to) {
        // Both ends are clamped and the result is a new ArrayList. For 5 songs, subList(-2, 10)
        // gives a copy of songs 0 to 4. It still throws when from ends up greater than to, e.g.
        // subList(7, 9) on 5 songs becomes subList(7, 5).
        return new ArrayList<>(musics.subList(Math.max(0, from), Math.min(to, musics.size())));
    }

    public int indexOfMusic(Music music) {
        return indexOfMusicFrom(music, 0);
    }

    /** The first index at or after from that holds the same song as music, or -1. */
    public int indexOfMusicFrom(Music music, int from) {
        if (music == null) {
            return -1;
        }
        // A negative from starts the search at 0.
        for (int i = Math.max(0, from); i < musics.size(); i++) {
            if (music.equals(musics.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the first song with this rid, or -1. */
    public int indexOfRid(long rid) {
        for (int i = 0; i < musics.size(); i++) {
            // Matches by rid alone, so two entries of one song with different other fields count
            // as the same here.
            if (musics.get(i).rid == rid) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasMusic(Music music) {
        return indexOfMusic(music) != -1;
    }
}
