// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry): the type of a native library loader.
package tv.danmaku.ijk.media.player;

/**
 * Loads the player's native libraries; the stand-in has none to load.
 */
public interface IjkLibLoader {
}
