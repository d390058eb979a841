/*
 * Holds the data for one list item: an icon id or bitmap, a name, an optional key and JSON
 * payload, a checked flag and several optional text fields. The mode number picks which button
 * labels the item carries. setLabelsForMode fills either a left and right pair or only the center
 * label, taking most texts from string resources and some language names as literal strings.
 * Constructors chain into one another. Only those that receive a mode, plus the ten-argument one
 * that fixes mode 27, call setLabelsForMode, so the rest leave all three labels null. The getters
 * for hint, note, detail, remark and subtitle report an empty string as null.
 */
package com.robot.td.minirobot.model.bean;

import android.graphics.Bitmap;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.ResUtils;

import org.json.JSONObject;

public class ModelBean {
  public int iconId;
  public String name;
  public boolean checked;
  public Bitmap bitmap;
  public String key;
  /**
   * Stays null for beans built without a payload; isJsonMissing reports this case.
   */
  public JSONObject json = null;
  /**
   * Read only by setLabelsForMode, so assigning it directly leaves the three labels unchanged
   * until setLabelsForMode is called again.
   */
  public int mode;
  public String subtitle = null;
  public String tag;
  /**
   * Set by setLabelsForMode; each of the three is null when the mode uses no label in that slot.
   */
  public String leftText;
  public String centerText;
  public String rightText;
  public String footer;
  public String hint; // 提示
  public String note; // 注释
  public String detail; // 详情
  public String remark; // 备注

  /**
   * Sets the left, center and right labels for the current mode.
   */
  public final void setLabelsForMode() {
    // Modes 0, 5, 8 and 27 fill the left and right labels and clear the center; every other listed
    // mode fills only the center and clears both sides. A mode outside 0 to 27 matches no case, so
    // the three labels keep what they held before, which is null for a freshly built bean.
    // Example: mode 27 puts the program text on the left and the control text on the right.
    switch (this.mode) {
      case 0:
        leftText = ResUtils.getString(R.string.itemBtn_build);
        centerText = null;
        rightText = ResUtils.getString(R.string.itemBtn_control);
        break;
      case 1:
        leftText = null;
        centerText = ResUtils.getString(R.string.itemBtn_build);
        rightText = null;
        break;
      case 2:
        leftText = null;
        centerText = ResUtils.getString(R.string.itemBtn_select);
        rightText = null;
        break;
      case 3:
        leftText = null;
        centerText = ResUtils.getString(R.string.itemBtn_control);
        rightText = null;

        break;
      case 4:
        leftText = null;
        centerText = ResUtils.getString(R.string.program);
        rightText = null;
        break;
      case 5:
        // The literal language names here and in modes 10, 11, 14 to 23 and 26 are not read from
        // resources, so they do not change with the resource lookup that the other labels go
        // through.
        leftText = "中文";
        centerText = null;
        rightText = "English";
        break;
      case 6:
        leftText = null;
        centerText = ResUtils.getString(R.string.settings);
        rightText = null;

        break;
      case 7:
        leftText = null;
        centerText = ResUtils.getString(R.string.link);
        rightText = null;

        break;
      case 8:
        leftText = ResUtils.getString(R.string.scratch_video);
        centerText = null;
        rightText = ResUtils.getString(R.string.teach_textAttribute);
        break;

      case 9:
        leftText = null;
        centerText = ResUtils.getString(R.string.practice);
        rightText = null;
        break;
      case 10:

        leftText = null;
        centerText = "中文";
        rightText = null;

        break;
      case 11:

        leftText = null;
        centerText = "English";
        rightText = null;
        break;

      case 12:

        leftText = null;
        centerText = ResUtils.getString(R.string.mine);
        rightText = null;

        break;
      case 13:
        leftText = null;
        centerText = ResUtils.getString(R.string.language);
        rightText = null;
        break;
      case 14:

        leftText = null;
        centerText = "繁體";
        rightText = null;

        break;
      case 15:
        leftText = null;
        centerText = "简体";
        rightText = null;
        break;

      case 16:
        leftText = null;
        centerText = "Español";
        rightText = null;
        break;
      case 17:
        leftText = null;
        centerText = "Português";
        rightText = null;
        break;
      case 18:
        leftText = null;
        centerText = "Français";
        rightText = null;
        break;
      case 19:
        leftText = null;
        centerText = "Italiano";
        rightText = null;
        break;
      case 20:
        leftText = null;
        centerText = "日本語";
        rightText = null;
        break;
      case 21:
        leftText = null;
        centerText = "Polski";
        rightText = null;
        break;
      case 22:
        leftText = null;
        centerText = "Deutsch";
        rightText = null;
        break;
      case 23:
        leftText = null;
        centerText = "ខ្មែរ";
        rightText = null;
        break;
      case 24:
        leftText = null;
        centerText = ResUtils.getString(R.string.scratch_video);
        rightText = null;

        break;
      case 25:
        leftText = null;
        centerText = ResUtils.getString(R.string.itemBtn_buy);
        rightText = null;

        break;
      case 26:
        leftText = null;
        centerText = "русский";
        rightText = null;
        break;
      case 27:
        leftText = ResUtils.getString(R.string.program);
        centerText = null;
        rightText = ResUtils.getString(R.string.itemBtn_control);
        break;

    }
  }

  /**
   * Base of the constructor chain: leaves mode at 0, json null and all labels null, since
   * setLabelsForMode is not called.
   */
  public ModelBean(int iconId, String name) {
    this.iconId = iconId;
    this.name = name;
  }

  public ModelBean(int iconId, String name, int mode) {
    this(iconId, name);
    // The mode must be stored before setLabelsForMode runs, because the switch reads this field.
    this.mode = mode;
    setLabelsForMode();
  }

  /**
   * iconId is always 0 here.
   */
  public ModelBean(Bitmap bitmap, String name, int mode) {
    this(0, name, mode);
    this.bitmap = bitmap;
  }

  /**
   * Key and json are set after the labels are chosen; the labels do not depend on them, so this
   * order does not matter.
   */
  public ModelBean(String key, String name, int mode, JSONObject json) {
    this(0, name, mode);
    this.key = key;
    this.json = json;
  }

  /**
   * Chains to the two-argument constructor, so no labels are set and mode stays 0; calling
   * setLabelsForMode later would give the mode 0 pair.
   */
  public ModelBean(String key, String name, JSONObject json) {
    this(0, name);
    this.key = key;
    this.json = json;
  }

  public ModelBean(String key, String name, String tag, JSONObject json) {
    this(key, name, json);
    this.tag = tag;
  }

  public ModelBean(String key, String name, String tag, String footer, JSONObject json) {
    this(key, name, tag, json);
    this.footer = footer;
  }

  public ModelBean(String key, String name, String tag, String footer, JSONObject json,
      String remark) {
    this(key, name, tag, footer, json);
    this.remark = remark;
  }

  public ModelBean(String key, String name, String tag, String footer, String subtitle,
      String detail, String hint, String note, String universalName, JSONObject json) {
    this(key, name, tag, footer, json);
    this.subtitle = subtitle;
    this.detail = detail;
    this.hint = hint;
    this.note = note;
    // Mode is forced to 27 after the chain, which sets no mode, so this bean always gets the
    // program and control pair.
    this.mode = 27;
    setLabelsForMode();
  }

  public void setChecked(boolean isChecked) {
    this.checked = isChecked;
  }

  public String getHint() {
    // Null and the empty string both come back as null, so callers need only a null check;
    // getRemark, getDetail, getNote and getSubtitle follow the same rule.
    if (hint == null || hint.length() == 0) {
      return null;
    }
    return hint;
  }

  public String getRemark() {
    if (remark == null || remark.length() == 0) {
      return null;
    }
    return remark;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public JSONObject getJson() {
    return json;
  }

  public int getIconId() {
    return iconId;
  }

  public String getLeftText() {
    return leftText;
  }

  public String getDetail() {
    if (detail == null || detail.length() == 0) {
      return null;
    }
    return detail;
  }

  public String getKey() {
    return key;
  }

  public String getFooter() {
    return footer;
  }

  public String getRightText() {
    return rightText;
  }

  public String getNote() {
    if (note == null || note.length() == 0) {
      return null;
    }
    return note;
  }

  public String getName() {
    return name;
  }

  public int getMode() {
    return mode;
  }

  public boolean isJsonMissing() {
    // True for beans from the icon-id or bitmap constructors, and for any constructor that was
    // given a null json.
    return json == null;
  }

  public boolean isChecked() {
    return checked;
  }

  public String getTag() {
    return tag;
  }

  /**
   * @return the subtitle
   */
  public String getSubtitle() {
    if (subtitle == null || subtitle.length() == 0) {
      return null;
    }
    return subtitle;
  }

  public String getCenterText() {
    return centerText;

  }

}
