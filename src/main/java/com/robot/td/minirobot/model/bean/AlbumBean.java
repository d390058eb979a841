/*
 * Plain holder of one album or tutorial entry. One constructor takes a path and a title and leaves
 * type 0 and thumbnailPath null; the other takes a path, type and thumbnail and leaves title null.
 */
package com.robot.td.minirobot.model.bean;

/**
 * One photo or video file of the album, or one tutorial video. type is 0 for a photo and 1 for a
 * video, which also has a thumbnail image file. shaking marks the edit mode that offers delete.
 */
public class AlbumBean {
  public String path;
  public String title;
  public int type;
  public String thumbnailPath;
  public boolean shaking;

  public AlbumBean(String path, String title) {
    this.path = path;
    this.title = title;
  }

  public AlbumBean(String path, int type, String thumbnailPath) {
    this.path = path;
    this.type = type;
    this.thumbnailPath = thumbnailPath;
  }

  public String getPath() {
    return path;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public String getThumbnailPath() {
    return thumbnailPath;
  }

  public boolean isShaking() {
    return shaking;
  }

  /**
   * shaking is the only field with a setter; the others are public and can still be written
   * directly.
   */
  public void setShaking(boolean shaking) {
    this.shaking = shaking;
  }
}
