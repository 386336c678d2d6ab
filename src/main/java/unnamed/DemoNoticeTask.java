/*
 * Waits half a second, stops playback, then shows a confirm-only text dialog saying the demo plays
 * only the start of a stream, with the player instance as listener.
 */
package unnamed;

import fi.bridarex.j2me.mp3player.Mp3Player;

final class DemoNoticeTask implements Runnable {
    DemoNoticeTask(Mp3Buffer mp3buffer) {
    }

    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Mp3Player.playback.stopPlayback(false);
        Mp3Player instance = Mp3Player.instance;
        // Sized to five sixths of the main screen's width and half its height, for example 200 by
        // 160 on a 240 by 320 screen.
        Dialog demoWarning = new TextViewer("Demo version only plays the beginning of stream, purchase full version from http://vendor.example/player/ to get full functionality",
                (instance.mainScreen.getWidth() * 5) / 6, (instance.mainScreen.getHeight() * 3) / 6);
        demoWarning.setCommands(Commands.confirmCommand, null);
        demoWarning.setListener(instance);
        BaseCanvas.showDialog(demoWarning);
    }
}
