package com.robot.td.minirobot.model.bean;

/**
 * One practice level: its label and whether it is still locked.
 */
public class PracticeBean {
  public String text;
  public boolean locked;

  public PracticeBean(String text, boolean locked) {
    this.text = text;
    this.locked = locked;
  }

  public String getText() {
    return text;
  }

  public boolean isLocked() {
    return locked;
  }
}
