/*
 * Runnable that rewrites the video loading dialog's text to "Buffering..." followed by the
 * percent, formatted with the video activity's percentFormat.
 */
package com.cyvotia.app413792.activity;

final class BufferingProgressUpdater implements Runnable {

    private VideoBufferListener task;
    private float percent;

    BufferingProgressUpdater(VideoBufferListener task, float percent) {
        this.task = task;
        this.percent = percent;
    }

    public final void run() {
        task.videoHolder.dialog.setMessage("Buffering... " +
                task.videoHolder.videoActivity.percentFormat.format(percent) + "%");
    }
}
