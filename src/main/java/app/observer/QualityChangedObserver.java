package app.observer;

import events.Listener;

/** Told on the bus (KIND_QUALITY_CHANGED) when the quality to play at was changed. */
public interface QualityChangedObserver extends Listener {

  void onQualityChanged();
}
