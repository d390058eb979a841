/*
 * Plain storage row for one shortcut: nine boxed fields, three per interface slot, set through the
 * full constructor or one setter per field. After the empty constructor, every slot is null.
 */
package com.robot.td.minirobot.model.db.bean;

/**
 * One of the six shortcut buttons of a stored mode, linked to the mode by name. Each of its three
 * interface slots holds a gear (3, 6, 9 or 12), an orientation (true = positive) and an on/off
 * switch; null means the slot was never set.
 */
public class ShortcutBean {

    /**
     * Boxed so that it can be null, as the empty constructor leaves it.
     */
    public Long id;

    public String name;

    /**
     * DataInteractionPresenter turns the gear of slot 1 into a speed as gear * 100 / 12 with
     * integer division, so 3 gives 25, 6 gives 50, 9 gives 75 and 12 gives 100; a null gear counts
     * as 3.
     */
    public Integer interGear1;

    /**
     * Only false reverses the speed; true and null both leave it positive.
     */
    public Boolean interOrient1;

    /**
     * Only true lets this shortcut drive interface 1; false and null leave that interface to the
     * sticks.
     */
    public Boolean interSwitch1;

    /**
     * Same rules as interGear1, for interface 2.
     */
    public Integer interGear2;

    public Boolean interOrient2;

    public Boolean interSwitch2;

    /**
     * Same rules as interGear1, for interface 3.
     */
    public Integer interGear3;

    public Boolean interOrient3;

    public Boolean interSwitch3;

    public ShortcutBean(Long id, String name, Integer interGear1, Boolean interOrient1,
                        Boolean interSwitch1, Integer interGear2, Boolean interOrient2,
                        Boolean interSwitch2, Integer interGear3, Boolean interOrient3,
                        Boolean interSwitch3) {
        this.id = id;
        this.name = name;
        this.interGear1 = interGear1;
        this.interOrient1 = interOrient1;
        this.interSwitch1 = interSwitch1;
        this.interGear2 = interGear2;
        this.interOrient2 = interOrient2;
        this.interSwitch2 = interSwitch2;
        this.interGear3 = interGear3;
        this.interOrient3 = interOrient3;
        this.interSwitch3 = interSwitch3;
    }

    public ShortcutBean() {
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

    public Integer getInterGear1() {
        return this.interGear1;
    }

    public void setInterGear1(Integer interGear1) {
        this.interGear1 = interGear1;
    }

    public Boolean getInterOrient1() {
        return this.interOrient1;
    }

    public void setInterOrient1(Boolean interOrient1) {
        this.interOrient1 = interOrient1;
    }

    public Boolean getInterSwitch1() {
        return this.interSwitch1;
    }

    public void setInterSwitch1(Boolean interSwitch1) {
        this.interSwitch1 = interSwitch1;
    }

    public Integer getInterGear2() {
        return this.interGear2;
    }

    public void setInterGear2(Integer interGear2) {
        this.interGear2 = interGear2;
    }

    public Boolean getInterOrient2() {
        return this.interOrient2;
    }

    public void setInterOrient2(Boolean interOrient2) {
        this.interOrient2 = interOrient2;
    }

    public Boolean getInterSwitch2() {
        return this.interSwitch2;
    }

    public void setInterSwitch2(Boolean interSwitch2) {
        this.interSwitch2 = interSwitch2;
    }

    public Integer getInterGear3() {
        return this.interGear3;
    }

    public void setInterGear3(Integer interGear3) {
        this.interGear3 = interGear3;
    }

    public Boolean getInterOrient3() {
        return this.interOrient3;
    }

    public void setInterOrient3(Boolean interOrient3) {
        this.interOrient3 = interOrient3;
    }

    public Boolean getInterSwitch3() {
        return this.interSwitch3;
    }

    public void setInterSwitch3(Boolean interSwitch3) {
        this.interSwitch3 = interSwitch3;
    }
}
