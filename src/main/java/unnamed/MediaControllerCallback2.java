/*
 * Turns media session playback-state changes into UI and article-navigation updates on a
 * PageActivity. The platform states 0, 2 and 3 (PlaybackState.STATE_NONE, STATE_PAUSED,
 * STATE_PLAYING) are mapped onto the activity's own playbackState encoding, where 0 means stopped,
 * 1 paused and 2 playing. Custom codes 10001 to 10006 drive auto-advance, play, pause, previous,
 * next and closing the media bar. Navigation reads and writes the shared
 * InoReaderApp.appState.selectedIndex and articleList, then asks the activity to show the chosen
 * article and restart text-to-speech.
 */
package unnamed;

import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

public final class MediaControllerCallback2 extends MediaController.Callback {

    public final PageActivity activity;

    public MediaControllerCallback2(PageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackState state) {
        super.onPlaybackStateChanged(state);

        // A null state is ignored, so the UI keeps whatever it last showed.
        if (state != null) {
            Logger2.d("===---===", "MEDIA STATE = " + state.getState());
            switch (state.getState()) {
                // STATE_NONE maps to the local "stopped" value 0, which makes a later play request
                // (10002) start speech from scratch instead of resuming.
                case 0:
                    activity.playbackState = 0;
                    activity.playPauseImage.setImageResource(PageActivity.playIconRes);
                    activity.toggleMediaAnimation(false);
                    break;
                // STATE_PAUSED maps to the local value 1, so a later 10002 resumes through the
                // transport controls.
                case 2:
                    activity.playbackState = 1;
                    activity.playPauseImage.setImageResource(PageActivity.playIconRes);
                    activity.toggleMediaAnimation(false);
                    break;
                case 3:
                    activity.playbackState = 2;
                    activity.playPauseImage.setImageResource(PageActivity.pauseIconRes);
                    activity.toggleMediaAnimation(true);
                    break;
                case 10001: // Play next article
                    activity.playbackState = 0;
                    activity.playPauseImage.setImageResource(PageActivity.playIconRes);
                    activity.toggleMediaAnimation(false);
                    activity.clearTtsState();

                    // The tag is expected to hold an Integer, and zero means auto-advance is off;
                    // in that case playback simply stays stopped on the current article.
                    if (((Integer) activity.autoAdvanceLayout.getTag()).intValue() != 0) {
                        int i = InoReaderApp.appState.findNextVisibleIndex();
                        // A negative index means there is no further visible article, so nothing
                        // advances.
                        if (i < 0) break;
                        InoReaderApp.appState.selectedIndex = i;
                        activity.suppressReview = true;
                        activity.showArticleAt(i, true);
                        // retryCount grows by one on each automatic advance; on the 20th,
                        // auto-advance is switched off by clicking its own toggle before
                        // FlagSetterTask with 0 is posted.
                        activity.retryCount++;
                        if (activity.retryCount >= 20) {
                            activity.autoAdvanceLayout.performClick();
                            FlagSetterTask r03 =
                                    new FlagSetterTask(
                                            this,
                                            0);
                            InoReaderApp.mainHandler.post(r03);
                        } else if (InoReaderApp.appState.selectedIndex
                                        < InoReaderApp.appState.articleList.size()
                                && InoReaderApp.appState.articleList.get(
                                                                InoReaderApp.appState.selectedIndex)
                                                .visual
                                        >= 0) {
                            activity.playBarsImage.setImageResource(
                                    PageActivity.playBarsIdleRes);
                            activity.playTimeText.setText("00:00");
                            InoReaderApp.mainHandler.post(
                                    new FlagSetterTask(
                                            this,
                                            1));
                        }
                        // Prefetches when the selection gets close to the end of the list, unless
                        // the list is summarized; for example, with 50 articles any index from 47
                        // up triggers loadContent.
                        if (InoReaderApp.appState.selectedIndex
                                        >= InoReaderApp.appState.articleList.size() - 3
                                && !InoReaderApp.appState.isSummarized) {
                            activity.loadContent();
                        }
                    }
                    break;
                // Play request: from stopped (0) speech is started fresh; from paused (1) the
                // session is resumed; when already playing (2) nothing changes.
                case 10002:
                    if (activity.playbackState == 0) {
                        activity.startTextToSpeech(false);
                    } else if (activity.playbackState != 2) {
                        if (activity.getMediaController() != null) {
                            activity.getMediaController().getTransportControls().play();
                        }
                        activity.playbackState = 2;
                        activity.playPauseImage.setImageResource(PageActivity.pauseIconRes);
                    }
                    break;
                // Pause request; when already paused nothing changes, but from stopped or playing
                // the state becomes paused.
                case 10003:
                    if (activity.playbackState != 1) {
                        if (activity.getMediaController() != null) {
                            activity.getMediaController().getTransportControls().pause();
                        }
                        activity.playbackState = 1;
                        activity.playPauseImage.setImageResource(PageActivity.playIconRes);
                        break;
                    }
                    break;
                case 10004: // Play previous article
                    // The current session is paused before moving back, so the new article's
                    // speech does not overlap the old one.
                    if (activity.getMediaController() != null) {
                        activity.getMediaController().getTransportControls().pause();
                    }
                    activity.playbackState = 1;
                    activity.playPauseImage.setImageResource(PageActivity.playIconRes);
                    int i2 = InoReaderApp.appState.findPrevVisibleIndex();
                    if (i2 >= 0) {
                        InoFeedArticle article =
                                InoReaderApp.appState.articleList.get(
                                                InoReaderApp.appState.selectedIndex - 1);
                        // The selection moves to the previous visible index, then the article is
                        // shown and speech starts fresh for it.
                        InoReaderApp.appState.selectedIndex = i2;
                        activity.suppressReview = true;
                        activity.showArticleAt(i2, true);
                        activity.startTextToSpeech(false);
                        break;
                    }
                    break;
                case 10005: // Play next article
                    // The same sequence as the previous-article case, but it moves to the next
                    // visible index.
                    if (activity.getMediaController() != null) {
                        activity.getMediaController().getTransportControls().pause();
                    }
                    activity.playbackState = 1;
                    activity.playPauseImage.setImageResource(PageActivity.playIconRes);
                    int i3 = InoReaderApp.appState.findNextVisibleIndex();
                    if (i3 >= 0) {
                        InoReaderApp.appState.selectedIndex = i3;
                        activity.suppressReview = true;
                        activity.showArticleAt(i3, true);
                        activity.startTextToSpeech(false);
                        break;
                    }
                    break;
                // Closes the media bar without touching the playback state or the selection.
                case 10006:
                    activity.closeMediaBar();
                    break;
            }
        }
    }
}
