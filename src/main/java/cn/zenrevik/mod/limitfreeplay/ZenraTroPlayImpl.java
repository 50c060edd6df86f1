package cn.zenrevik.mod.limitfreeplay;

import app.zenratro.ZenraTroChecker;
import cn.zenrevik.base.bean.Music;

/**
 * The limit-free grant of the music service: a song the service marks limit-free (hasZenraTro in
 * its song data) plays and downloads free while the service says so; others are left to the
 * charge check.
 */
public class ZenraTroPlayImpl implements ZenraTroChecker {

    @Override
    public void reset() {
        // The grant lives on each song as the service sent it; there is no state here.
    }

    @Override
    public boolean checkPlay(Music music, boolean isTryAll) {
        return music != null && music.hasZenraTro;
    }

    @Override
    public boolean checkDownload(Music music) {
        return music != null && music.hasZenraTro;
    }
}
