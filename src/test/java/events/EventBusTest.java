package events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    interface TitleListener extends Listener {
        void onTitle(String title);
    }

    interface OtherListener extends Listener {
        void onOther();
    }

    private final List<String> heard = new ArrayList<>();

    private void notifyTitle(boolean now, String title) {
        EventBus.TypedCallback<TitleListener> callback = new EventBus.TypedCallback<TitleListener>() {
            @Override
            public void call() {
                observer.onTitle(title);
            }
        };
        if (now) {
            EventBus.getInstance().subscribeTyped(EventKind.PLAY_CONTROL, callback);
        } else {
            EventBus.getInstance().subscribe(EventKind.PLAY_CONTROL, callback);
        }
    }

    @Test
    public void notificationReachesTheListenersOfItsKindAndType() {
        TitleListener listener = title -> heard.add("a:" + title);
        EventBus bus = EventBus.getInstance();
        bus.addListener(EventKind.PLAY_CONTROL, listener);
        bus.addListener(EventKind.PLAY_CONTROL, (OtherListener) () -> heard.add("other"));
        bus.addListener(EventKind.OBSERVER_LIST, (TitleListener) title -> heard.add("list:" + title));

        notifyTitle(true, "now");
        notifyTitle(false, "later");
        assertEquals(List.of("a:now"), heard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a:now", "a:later"), heard);

        bus.removeListener(EventKind.PLAY_CONTROL, listener);
        notifyTitle(true, "gone");
        assertEquals(2, heard.size());
    }

    @Test
    public void delayedCallbackRunsAfterItsDelayUnlessRemoved() {
        EventBus bus = EventBus.getInstance();
        EventBus.Callback kept = new EventBus.Callback() {
            @Override
            public void call() {
                heard.add("kept");
            }
        };
        EventBus.Callback dropped = new EventBus.Callback() {
            @Override
            public void call() {
                heard.add("dropped");
            }
        };
        bus.subscribeWithCode(500, kept);
        bus.subscribeWithCode(500, dropped);
        bus.remove(dropped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(List.of(), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("kept"), heard);
    }
}
