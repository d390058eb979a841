package com.robot.td.minirobot.model.bean;

/**
 * One answer option: its text and whether choosing it is right.
 */
public class PracticeBean {
  public String text;
  public boolean correct;

  public PracticeBean(String text, boolean correct) {
    this.text = text;
    this.correct = correct;
  }

  public String getText() {
    return text;
  }

  public boolean isCorrect() {
    return correct;
  }
}
