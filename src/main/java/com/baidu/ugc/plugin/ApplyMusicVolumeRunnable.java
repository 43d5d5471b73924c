/*
 * Runs on the main thread after PrepareMusicFilesTask: takes the accompaniment volume from the
 * start config when one is present and copies it onto the component's song data. It then hands the
 * prepared music to the presenter and sets the player's original-track switch from the song.
 */
package com.baidu.ugc.plugin;

import com.baidu.ugc.UgcSdk;

class ApplyMusicVolumeRunnable implements Runnable {
    final PrepareMusicFilesTask task;

    ApplyMusicVolumeRunnable(PrepareMusicFilesTask t) {
        task = t;
    }

    @Override
    public void run() {
        if (UgcSdk.getInstance().getStartData().mKSongConfigEntity != null) {
            task.musicData.mVolume =
                    UgcSdk.getInstance().getStartData().mKSongConfigEntity.accompanyVolume;
        }
        if (task.component.ksongData != null) {
            task.component.ksongData.mVolume = task.musicData.mVolume;
        }
        // The presenter gets the music only after its volume has been set above.
        task.component.presenter.applyMusicData(task.musicData);
        if (task.component.presenter.getKSongUiModule().getMusicPlayer() != null) {
            if (task.component.ksongData != null) {
                task.component.presenter.getKSongUiModule().getMusicPlayer().setOriginalEnabled(task.component.ksongData.mIsOriginal);
            }
        }
    }
}
