package cn.zenrevik.autolite.viewmodel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.facade.StandInApp;
import app.state.CommonUiState;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Search, from the app's start through the search screens' view models, KwApiV2 and the app's
 * requests and parsers, against the music-service stand-in: hot words, suggestions while typing,
 * results for songs, song lists and artists; an empty keyword asks the service nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    /**
     * A single store serves the whole test, so each view-model type is created once and any later
     * get of that type returns the same instance.
     */
    private final ViewModelStore store = new ViewModelStore();

    @Before
    public void startApp() throws Exception {
        StandInApp.start();
    }

    private <T extends androidx.lifecycle.ViewModel> T viewModel(ViewModelProvider.Factory factory, Class<T> type) {
        return new ViewModelProvider(store, factory).get(type);
    }

    @Test
    public void hotWordsSuggestionsAndResults() {
        SearchViewModel search = viewModel(SearchViewModel.Companion.createFactory(), SearchViewModel.class);
        // The hot words come back in the service's order; assertEquals on lists compares element
        // by element, so any reordering fails.
        search.fetchSearchHotWords();
        assertEquals(List.of("Morning Song", "Mira Vale", "Road Trip", "River Waltz", "Jazz", "Summer Tide", "Otto Lind", "Night"),
                StandInApp.settle(search, search.getHotWords()).getData());

        search.fetchSearchAssociation("road");
        CommonUiState<List<String>> typed = StandInApp.settle(search, search.getAssociationStateFlow());
        assertEquals(List.of("Road Blue", "Road Run", "Road Trip"), typed.getData());
        // An empty keyword must leave the flow alone. After the main looper idles, the flow still
        // holds the very same state object, so no new state was emitted.
        search.fetchSearchAssociation("");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(typed, search.getAssociationStateFlow().getValue());

        SearchResultMusicVM songs = viewModel(SearchResultMusicVM.Companion.factory(), SearchResultMusicVM.class);
        songs.searchMusic("summer");
        List<String> songNames = new ArrayList<>();
        // The settled state's data is a KwList whose list holds the found Music items. Only their
        // names are compared, in order.
        for (Music music : StandInApp.settle(songs, songs.getSearMusicFlow()).getData().getList()) {
            songNames.add(music.name);
        }
        assertEquals(List.of("Summer Fire", "Summer Hearts", "Summer Letters"), songNames);

        SearchResultMusicListVM lists = viewModel(SearchResultMusicListVM.Companion.createFactory(), SearchResultMusicListVM.class);
        lists.searchSongList("road");
        KwList<SongListInfo> found = StandInApp.settle(lists, lists.getSearSongListFlow()).getData();
        // The size check shows that "road" matches no song list other than Road Trip.
        assertEquals(1, found.getList().size());
        assertEquals("Road Trip", found.getList().get(0).getName());

        SearchResultArtistVM artists = viewModel(SearchResultArtistVM.Companion.createFactory(), SearchResultArtistVM.class);
        artists.searchArtist("vale");
        KwList<ArtistInfo> singers = StandInApp.settle(artists, artists.getSearArtistFlow()).getData();
        // Only the first artist for "vale" is checked.
        assertEquals("Mira Vale", singers.getList().get(0).getName());
    }
}
