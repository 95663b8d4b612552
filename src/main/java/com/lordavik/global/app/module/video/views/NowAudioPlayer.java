/*
 * Audio variant of NowMediaPlayer with no video surface. After each UI state change applied by the
 * base class, it forces the bottom bar and start button back to visible, so the controls stay on
 * screen where the base would hide them. It also fills the play-next panel from article metadata
 * and hides the countdown, so the next item starts only when the cover is tapped.
 */
package com.lordavik.global.app.module.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.article.detail.data.ArticleMeta;
import com.lordavik.global.app.module.article.detail.data.ArticleType;
import com.lordavik.global.app.module.support.utils.NowImageLoader;

public class NowAudioPlayer extends NowMediaPlayer {
    public NowAudioPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NowAudioPlayer(Context context) {
        super(context);
    }

    public NowAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Forces the playing UI straight after switching, so the controls show as soon as the track
     * changes.
     */
    @Override
    public void switchToPlay(String url, String tittle) {
        super.switchToPlay(url, tittle);
        changeUiToPlayingShow();
    }

    /**
     * Left empty so no rendering surface is attached, since audio has no picture.
     */
    @Override
    protected void addTextureView() {

    }

    /**
     * The base hides every widget first, then the controls are restored.
     */
    protected void hideAllWidget() {
        super.hideAllWidget();
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();

        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    /**
     * The play-next panel is hidden in the complete state and is shown only through showNextPlay.
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(mLyPlayNext, GONE);
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(mBottomContainer, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();

    }

    /**
     * Also writes the seek target into the current-time label while dragging, so the text follows
     * the gesture.
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        mCurrentTimeTextView.setText(seekTime);
    }

    @Override
    public int getLayoutId() {
        return R.layout.now_audio_player;
    }

    /**
     * Fills the panel from the given meta: the video icon is used for ArticleType.VIDEO and the
     * large audio icon for any other type.
     */
    @Override
    public void showNextPlay(ArticleMeta currentMeta) {
        mLyPlayNext.setVisibility(VISIBLE);
        TextView nextTitle = mLyPlayNext.findViewById(R.id.tv_play_next_title);
        TextView nextAuthor = mLyPlayNext.findViewById(R.id.tv_play_next_author);
        ImageView nextTypeIcon = mLyPlayNext.findViewById(R.id.icon_next_play_type);

        nextTitle.setText(currentMeta.getTitle());
        nextAuthor.setText(currentMeta.getAuthorStr());
        nextTypeIcon.setImageResource(currentMeta.articleType() == ArticleType.VIDEO ?
                R.drawable.now_common_media_play_icon :
                R.drawable.now_common_audio_icon_large_black);

        ImageView cover = mLyPlayNext.findViewById(R.id.img_play_next);
        // The countdown is hidden, so the next item plays only when the cover is tapped.
        mNextPlayDownCount.setVisibility(GONE);
        NowImageLoader.INSTANCE.loadImageMedia(getContext(), cover, currentMeta.getCover());
        cover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on tap if no play-next handler is set.
                if (playNextMedia != null) {
                    playNextMedia.onPlayNext();
                }
            }
        });
    }
}
