/*
 * Holds one saved mode record as public fields with matching getters and setters, split into a
 * left group and a right group. Each group has an icon number, four numbered slots, and one
 * overall switch; each slot is a mode string, an orientation string and a Boolean switch. Records
 * are filled all at once through the long constructor or piece by piece through setters.
 * updateLeftData and updateRightData overwrite one group from a JSON object: its "type" becomes
 * the icon and its "interface" array fills slots one to three.
 */
package com.robot.td.minirobot.model.db.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeBean {

    /**
     * Boxed types are used throughout, so every field except totalSwitch is null until something
     * assigns it.
     */
    public Long id;

    public String name;


    public Integer icon;

    public String iconStr;

    public String verticalProgram;

    public String horizontalProgram;

    public String aiProgram;

    /**
     * Set from the JSON "type" integer by updateLeftData; the constructor takes it together with
     * rightIcon, straight after aiProgram.
     */
    public Integer leftIcon;

    /**
     * First of four left slots; updateLeftData writes slots one to three from the matching
     * "interface" entries, and slot four changes only through the constructor or its setters.
     */
    public String interMode1;


    /**
     * Kept as the string "true" or "false", not a Boolean; updateLeftData writes "true" when the
     * JSON orientation number is 0 and "false" for any other number.
     */
    public String interOrient1;


    /**
     * updateLeftData only ever sets this to true, for a non-empty entry; an empty entry leaves the
     * previous value, so turning a slot off takes setInterSwitch1 or the constructor.
     */
    public Boolean interSwitch1;


    public String interMode2;


    public String interOrient2;


    public Boolean interSwitch2;


    public String interMode3;


    public String interOrient3;


    public Boolean interSwitch3;


    public String interMode4;


    public String interOrient4;


    public Boolean interSwitch4;

    /**
     * Starts as true for objects built with the no-argument constructor; the full constructor
     * replaces it with whatever is passed, including null.
     */
    public Boolean totalSwitch = true;

    /**
     * Right-side counterpart of leftIcon, written by updateRightData from "type".
     */
    public Integer rightIcon;

    /**
     * The right slots mirror the left ones field for field; updateRightData fills Right1 to Right3
     * by the same rules, and Right4 is set only by the constructor or its setters.
     */
    public String interModeRight1;


    public String interOrientRight1;


    public Boolean interSwitchRight1;


    public String interModeRight2;


    public String interOrientRight2;


    public Boolean interSwitchRight2;


    public String interModeRight3;


    public String interOrientRight3;


    public Boolean interSwitchRight3;


    public String interModeRight4;


    public String interOrientRight4;


    public Boolean interSwitchRight4;

    /**
     * Unlike totalSwitch it has no initial value, so it stays null after the no-argument
     * constructor.
     */
    public Boolean totalSwitchRight;

    /**
     * The parameter order differs from the field declarations: rightIcon comes right after
     * leftIcon, before the left slots, so positional callers must follow this list and not the
     * field list.
     */
    public ModeBean(Long id, String name, Integer icon, String iconStr,
                    String verticalProgram, String horizontalProgram, String aiProgram,
                    Integer leftIcon, Integer rightIcon, String interMode1, String interOrient1,
                    Boolean interSwitch1, String interMode2, String interOrient2,
                    Boolean interSwitch2, String interMode3, String interOrient3,
                    Boolean interSwitch3, String interMode4, String interOrient4,
                    Boolean interSwitch4, Boolean totalSwitch, String interModeRight1,
                    String interOrientRight1, Boolean interSwitchRight1, String interModeRight2,
                    String interOrientRight2, Boolean interSwitchRight2, String interModeRight3,
                    String interOrientRight3, Boolean interSwitchRight3, String interModeRight4,
                    String interOrientRight4, Boolean interSwitchRight4, Boolean totalSwitchRight) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.iconStr = iconStr;
        this.verticalProgram = verticalProgram;
        this.horizontalProgram = horizontalProgram;
        this.aiProgram = aiProgram;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.interMode1 = interMode1;
        this.interOrient1 = interOrient1;
        this.interSwitch1 = interSwitch1;
        this.interMode2 = interMode2;
        this.interOrient2 = interOrient2;
        this.interSwitch2 = interSwitch2;
        this.interMode3 = interMode3;
        this.interOrient3 = interOrient3;
        this.interSwitch3 = interSwitch3;
        this.interMode4 = interMode4;
        this.interOrient4 = interOrient4;
        this.interSwitch4 = interSwitch4;
        this.totalSwitch = totalSwitch;
        this.interModeRight1 = interModeRight1;
        this.interOrientRight1 = interOrientRight1;
        this.interSwitchRight1 = interSwitchRight1;
        this.interModeRight2 = interModeRight2;
        this.interOrientRight2 = interOrientRight2;
        this.interSwitchRight2 = interSwitchRight2;
        this.interModeRight3 = interModeRight3;
        this.interOrientRight3 = interOrientRight3;
        this.interSwitchRight3 = interSwitchRight3;
        this.interModeRight4 = interModeRight4;
        this.interOrientRight4 = interOrientRight4;
        this.interSwitchRight4 = interSwitchRight4;
        this.totalSwitchRight = totalSwitchRight;
    }

    /**
     * Leaves every field null except totalSwitch, which keeps its initial true; the fields are
     * then filled by setters or by the update methods.
     */
    public ModeBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcon() {
        return this.icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getVerticalProgram() {
        return this.verticalProgram;
    }

    public void setVerticalProgram(String verticalProgram) {
        this.verticalProgram = verticalProgram;
    }

    public String getHorizontalProgram() {
        return this.horizontalProgram;
    }

    public void setHorizontalProgram(String horizontalProgram) {
        this.horizontalProgram = horizontalProgram;
    }

    public String getAiProgram() {
        return this.aiProgram;
    }

    public void setAiProgram(String aiProgram) {
        this.aiProgram = aiProgram;
    }

    public Integer getLeftIcon() {
        return this.leftIcon;
    }

    public void setLeftIcon(Integer leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getInterMode1() {
        return this.interMode1;
    }

    public void setInterMode1(String interMode1) {
        this.interMode1 = interMode1;
    }

    public String getInterOrient1() {
        return this.interOrient1;
    }

    public void setInterOrient1(String interOrient1) {
        this.interOrient1 = interOrient1;
    }

    public Boolean getInterSwitch1() {
        return this.interSwitch1;
    }

    public void setInterSwitch1(Boolean interSwitch1) {
        this.interSwitch1 = interSwitch1;
    }

    public String getInterMode2() {
        return this.interMode2;
    }

    public void setInterMode2(String interMode2) {
        this.interMode2 = interMode2;
    }

    public String getInterOrient2() {
        return this.interOrient2;
    }

    public void setInterOrient2(String interOrient2) {
        this.interOrient2 = interOrient2;
    }

    public Boolean getInterSwitch2() {
        return this.interSwitch2;
    }

    public void setInterSwitch2(Boolean interSwitch2) {
        this.interSwitch2 = interSwitch2;
    }

    public String getInterMode3() {
        return this.interMode3;
    }

    public void setInterMode3(String interMode3) {
        this.interMode3 = interMode3;
    }

    public String getInterOrient3() {
        return this.interOrient3;
    }

    public void setInterOrient3(String interOrient3) {
        this.interOrient3 = interOrient3;
    }

    public Boolean getInterSwitch3() {
        return this.interSwitch3;
    }

    public void setInterSwitch3(Boolean interSwitch3) {
        this.interSwitch3 = interSwitch3;
    }

    public String getInterMode4() {
        return this.interMode4;
    }

    public void setInterMode4(String interMode4) {
        this.interMode4 = interMode4;
    }

    public String getInterOrient4() {
        return this.interOrient4;
    }

    public void setInterOrient4(String interOrient4) {
        this.interOrient4 = interOrient4;
    }

    public Boolean getInterSwitch4() {
        return this.interSwitch4;
    }

    public void setInterSwitch4(Boolean interSwitch4) {
        this.interSwitch4 = interSwitch4;
    }

    public String getIconStr() {
        return iconStr;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    public Integer getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(Integer rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getInterModeRight1() {
        return interModeRight1;
    }

    public void setInterModeRight1(String interModeRight1) {
        this.interModeRight1 = interModeRight1;
    }

    public String getInterOrientRight1() {
        return interOrientRight1;
    }

    public void setInterOrientRight1(String interOrientRight1) {
        this.interOrientRight1 = interOrientRight1;
    }

    public Boolean getInterSwitchRight1() {
        return interSwitchRight1;
    }

    public void setInterSwitchRight1(Boolean interSwitchRight1) {
        this.interSwitchRight1 = interSwitchRight1;
    }

    public String getInterModeRight2() {
        return interModeRight2;
    }

    public void setInterModeRight2(String interModeRight2) {
        this.interModeRight2 = interModeRight2;
    }

    public String getInterOrientRight2() {
        return interOrientRight2;
    }

    public void setInterOrientRight2(String interOrientRight2) {
        this.interOrientRight2 = interOrientRight2;
    }

    public Boolean getInterSwitchRight2() {
        return interSwitchRight2;
    }

    public void setInterSwitchRight2(Boolean interSwitchRight2) {
        this.interSwitchRight2 = interSwitchRight2;
    }

    public String getInterModeRight3() {
        return interModeRight3;
    }

    public void setInterModeRight3(String interModeRight3) {
        this.interModeRight3 = interModeRight3;
    }

    public String getInterOrientRight3() {
        return interOrientRight3;
    }

    public void setInterOrientRight3(String interOrientRight3) {
        this.interOrientRight3 = interOrientRight3;
    }

    public Boolean getInterSwitchRight3() {
        return interSwitchRight3;
    }

    public void setInterSwitchRight3(Boolean interSwitchRight3) {
        this.interSwitchRight3 = interSwitchRight3;
    }

    public String getInterModeRight4() {
        return interModeRight4;
    }

    public void setInterModeRight4(String interModeRight4) {
        this.interModeRight4 = interModeRight4;
    }

    public String getInterOrientRight4() {
        return interOrientRight4;
    }

    public void setInterOrientRight4(String interOrientRight4) {
        this.interOrientRight4 = interOrientRight4;
    }

    public Boolean getInterSwitchRight4() {
        return interSwitchRight4;
    }

    public void setInterSwitchRight4(Boolean interSwitchRight4) {
        this.interSwitchRight4 = interSwitchRight4;
    }

    /**
     * Returns the Boolean object, so a caller that unboxes it must handle null when the full
     * constructor was given null.
     */
    public Boolean getTotalSwitch() {
        return totalSwitch;
    }

    public void setTotalSwitch(Boolean totalSwitch) {
        this.totalSwitch = totalSwitch;
    }

    public Boolean getTotalSwitchRight() {
        return totalSwitchRight;
    }

    public void setTotalSwitchRight(Boolean totalSwitchRight) {
        this.totalSwitchRight = totalSwitchRight;
    }

    // Each entry of "interface" is [mode, orientation]; orientation 0 is stored as "true".
    public void updateLeftData(JSONObject handleJson) {
        // Neither totalSwitch nor slot four is written here.
        try {
            // Assigned before the array is read, so the icon is updated even when "interface" is
            // missing and the rest of the method is skipped.
            leftIcon = handleJson.getInt("type");
            // Only indexes 0 to 2 are read; a fourth or later entry is ignored.
            JSONArray jsonArray = handleJson.getJSONArray("interface");

            // getJSONArray throws when the index is absent or not an array, so an "interface" with
            // fewer than three entries stops at the first missing one, and slots already written
            // keep their new values.
            JSONArray modeOne = jsonArray.getJSONArray(0);
            // An empty entry skips the slot entirely, leaving its mode, orientation and switch as
            // they were.
            if (modeOne.length() > 0) {
                // The switch is turned on before the entry is read, so if reading the mode or
                // orientation fails, the switch is already true while the other slot fields keep
                // their old values.
                interSwitch1 = true;

                interMode1 = modeOne.getString(0);
                interOrient1 = modeOne.getInt(1) == 0 ? "true" : "false";
            }

            JSONArray modeTwo = jsonArray.getJSONArray(1);
            if (modeTwo.length() > 0) {
                interSwitch2 = true;

                interMode2 = modeTwo.getString(0);
                interOrient2 = modeTwo.getInt(1) == 0 ? "true" : "false";
            }

            // Example: an "interface" of [["a",0],[],["b",1]] gives slot one mode "a" with
            // orientation "true", leaves slot two unchanged, and gives slot three mode "b" with
            // orientation "false".
            JSONArray modeThree = jsonArray.getJSONArray(2);
            if (modeThree.length() > 0) {
                interSwitch3 = true;

                interMode3 = modeThree.getString(0);
                interOrient3 = modeThree.getInt(1) == 0 ? "true" : "false";
            }

        } catch (JSONException e) {
            // A JSONException is only printed; the method returns normally and the caller gets no
            // sign that the update stopped partway.
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as updateLeftData, applied to rightIcon and the Right1 to Right3 fields; Right4
     * and totalSwitchRight are never touched.
     */
    public void updateRightData(JSONObject handleJson) {
        try {
            rightIcon = handleJson.getInt("type");
            JSONArray jsonArray = handleJson.getJSONArray("interface");

            JSONArray modeOne = jsonArray.getJSONArray(0);
            if (modeOne.length() > 0) {
                interSwitchRight1 = true;

                interModeRight1 = modeOne.getString(0);
                interOrientRight1 = modeOne.getInt(1) == 0 ? "true" : "false";
            }

            JSONArray modeTwo = jsonArray.getJSONArray(1);
            if (modeTwo.length() > 0) {
                interSwitchRight2 = true;

                interModeRight2 = modeTwo.getString(0);
                interOrientRight2 = modeTwo.getInt(1) == 0 ? "true" : "false";
            }

            JSONArray modeThree = jsonArray.getJSONArray(2);
            if (modeThree.length() > 0) {
                interSwitchRight3 = true;

                interModeRight3 = modeThree.getString(0);
                interOrientRight3 = modeThree.getInt(1) == 0 ? "true" : "false";
            }

        } catch (JSONException e) {
            // Failures are handled as in updateLeftData: the exception is printed and fields
            // written before it keep their values.
            e.printStackTrace();
        }
    }
}
